/*
 * Maps one row of the local ast_agendamento table onto public fields through the ActiveRecord
 * annotations, with id_local as the local primary key and id holding the server id. The related
 * client, vehicle and consultant are taken from the ForeignKey fields when already set, or else
 * loaded on demand by building a new record and calling findByAttributes. getRequest copies the
 * stored columns into an AgendamentoRequest, and getListToRecepcao queries the current day's
 * schedules for one company that have no reception time yet.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;
import android.util.Log;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.Criteria;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.ForeignKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;
import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;
import br.com.dr.assistenciatecnica.framework.utils.DateHelper;

import java.io.Serializable;
import java.util.ArrayList;

@Table( name = "ast_agendamento")
public class Agendamento extends ActiveRecord implements Serializable{

    // Colunas comuns á todas as entidades
    @Column(name = "id")
    public Long id;

    /**
     * Local key, separate from the server id; Consultor.statusAtendimento reads an id_local of 0
     * after a lookup as "no schedule found".
     */
    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;

    @Column(name = "indr_envia")
    public String indr_envia;

    @Column(name = "astusua_id_consultor")
    public Long astusua_id_consultor;

    @Column(name = "astentd_id")
    public Long astentd_id;

    @Column(name = "astveic_id")
    public Long astveic_id;

    /**
     * Kept as text; getHoraAgendamento parses it as "dd/MM/yyyy HH:mm:ss", and getListToRecepcao
     * compares it against strings in the same layout.
     */
    @Column(name = "dthr_agendamento")
    public String dthr_agendamento;

    @Column(name = "desc_km")
    public String desc_km;

    /**
     * A Long here but a String in AgendamentoRequest; getRequest and
     * AgendamentoRequest.getActiveRecord convert between the two forms.
     */
    @Column(name = "astpaco_id")
    public Long astpaco_id;

    @Column(name = "desc_observacao")
    public String desc_observacao;

    @Column(name = "desc_assinatura")
    public String desc_assinatura;

    @Column(name = "dthr_atendimento_recepcao")
    public String dthr_atendimento_recepcao;

    @Column(name = "dthr_atendimento_consultor")
    public String dthr_atendimento_consultor;

    @Column(name = "astempr_id")
    public Long astempr_id;

    @Column(name = "desc_campanha")
    public String desc_campanha;

    @Column(name = "desc_combustivel")
    public String desc_combustivel;

    /**
     * indr_status and the fields below it carry no Column annotation;
     * AgendamentoRequest.getActiveRecord fills indr_status.
     */
    public String indr_status;

    public String campanha;

    public PacoteRequest pacote;

    public Entidade cliente;

    public Veiculo veiculo;

    public Usuario consultor;

    // Objetos trazidos a partir dos ids(foreign key)
    @ForeignKey(name = "astentd_id")
    public Entidade mEntidade;

    @ForeignKey(name = "astveic_id")
    public Veiculo mVeiculo;

    @ForeignKey(name = "astusua_id_consultor")
    public Usuario mUsuario;



    public Agendamento(Context context){
        super(context);
    }

    // Metodo que retorna apenas a hora do agendamento
    public String getHoraAgendamento(){
        // Delegates to DateHelper, so "05/03/2014 14:30:00" gives "14:30", a null value gives "",
        // and an unparseable value gives today's date in dd/MM/yyyy instead of a time.
        return DateHelper.getTimeFromTimestamp(this.dthr_agendamento);
    }

    // Metodo que retorna a entidade de um agendamento vinculado
    // pelo id
    public Entidade getEntidade() throws ActiveRecordException, IllegalAccessException {

        Entidade mReturnEntity;
        // An already filled mEntidade is returned without a query.
        if (this.mEntidade != null)
            mReturnEntity = this.mEntidade;
        else {

            // Otherwise a fresh Entidade with only the server id set is looked up; the result is
            // not stored back into mEntidade, so each such call queries again.
            mReturnEntity = new Entidade(this.context);
            mReturnEntity.id = this.astentd_id;
            mReturnEntity.findByAttributes();

        }

        return mReturnEntity;
    }

    // Metodo que retorna o veiculo de um agendamento vinculado
    // pelo id
    public Veiculo getVeiculo() throws ActiveRecordException, IllegalAccessException {

        Veiculo mReturnEntity;
        // Same pattern as getEntidade: the filled mVeiculo wins, or else a new Veiculo is looked
        // up by astveic_id on every call.
        if (this.mVeiculo != null)
            mReturnEntity = this.mVeiculo;
        else {

            mReturnEntity = new Veiculo(this.context);
            mReturnEntity.id = this.astveic_id;
            mReturnEntity.findByAttributes();

        }

        return mReturnEntity;

    }

    // Metodo que retorna o usuario de um agendamento vinculado
    // pelo id
    public Usuario getUsuario() throws ActiveRecordException, IllegalAccessException {

        Usuario mReturnUser;
        if (this.mUsuario != null)
            mReturnUser = this.mUsuario;
        else {

            mReturnUser = new Usuario(this.context);
            // Unlike the other two getters, the lookup uses an explicit Criteria built by string
            // concatenation, so a null astusua_id_consultor produces the condition "id = null".
            mReturnUser.criteria = new Criteria();
            mReturnUser.criteria.addCondition("id = " + this.astusua_id_consultor);
            mReturnUser.findByAttributes();

        }

        return mReturnUser;
    }


    /**
     * Copies only stored schedule columns; id_local, indr_envia, desc_campanha and
     * desc_combustivel are not carried over.
     */
    public AgendamentoRequest getRequest(){
        AgendamentoRequest mRequest = new AgendamentoRequest();
        mRequest.id = this.id;
        mRequest.astempr_id = this.astempr_id;
        mRequest.astusua_id_consultor = this.astusua_id_consultor;
        mRequest.dthr_agendamento = this.dthr_agendamento;
        mRequest.astentd_id = this.astentd_id;
        mRequest.astveic_id = this.astveic_id;
        mRequest.desc_km = this.desc_km;
        // A null or zero package id leaves the request's astpaco_id null; for example, 12 becomes
        // "12" and 0 stays unset.
        if (this.astpaco_id != null && this.astpaco_id != 0)
            mRequest.astpaco_id = String.valueOf(this.astpaco_id);
        mRequest.desc_assinatura = this.desc_assinatura;
        mRequest.desc_observacao = this.desc_observacao;
        mRequest.dthr_atendimento_recepcao = this.dthr_atendimento_recepcao;
        mRequest.dthr_atendimento_consultor = this.dthr_atendimento_consultor;
        return mRequest;
    }

    // Lista de agendamentos do dia
    public ArrayList<ActiveRecord> getListToRecepcao(long pIdEmpresa){

        // The conditions select company pIdEmpresa and rows with no reception time, and the
        // results are ordered by schedule time.
        ArrayList<ActiveRecord> mReturnListAgendamentos;
        try {

            // A separate Agendamento carries the query, so this instance's own criteria are left
            // unchanged.
            Agendamento mAgendamento = new Agendamento(this.context);
            Criteria mCriteria = new Criteria();
            mCriteria.addCondition("astempr_id = " + pIdEmpresa);
            mCriteria.addCondition("dthr_atendimento_recepcao is null");
            mCriteria.addOrder("dthr_agendamento");
            // For example, on 05/03/2014 the range runs from '05/03/2014 00:00:00' to '05/03/2014
            // 23:59:59'.
            mCriteria.addCondition("dthr_agendamento between " +
                    "'" + DateHelper.getCurrentDate()+" 00:00:00' " +
                    "and " +
                    "'" + DateHelper.getCurrentDate()+" 23:59:59'");

            mAgendamento.criteria = mCriteria;
            mReturnListAgendamentos = mAgendamento.findAllByAttributes();

        }catch (Exception e){
            // Any exception is logged by its message and replaced by an empty list, so the caller
            // does not get the exception.
            Log.d("AgendamentoAdapter",e.getMessage());
            mReturnListAgendamentos = new ArrayList<ActiveRecord>();
        }

        return mReturnListAgendamentos;

    }



}
