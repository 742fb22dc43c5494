/*
 * Maps one row of the local ast_consultor table, linking a user (astusua_id) to the schedule they
 * are attending (astagen_id). statusAtendimento derives a status label by looking that schedule
 * up, while getUsuario and getAgendamento load the linked records on every call and let lookup
 * errors reach the caller.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;
import android.util.Log;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.Criteria;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;
import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;

/**
 * Classe que implementa o consultor comercial ou mecanico
 *
 */
@Table(name =  "ast_consultor")
public class Consultor extends ActiveRecord {

    public Consultor(Context context) {
        super(context);
    }

    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;
    @Column(name = "id")
    public Long id;
    @Column(name = "astagen_id")
    public long astagen_id;
    @Column(name = "astusua_id")
    public long astusua_id;

    // Metodo que retorna o status de atendimento do consultor
    public String statusAtendimento(){

        // Stays empty when either caught exception occurs, so callers can get "" as well as the
        // two status labels.
        String mReturnStatus = "";

        try {

            Agendamento mAgendamento = new Agendamento(this.context);
            Criteria mCriteria = new Criteria();
            // astagen_id is a primitive, so the condition always holds a number, for example "id =
            // 0" when it is unset.
            mCriteria.addCondition("id = " + this.astagen_id);
            mAgendamento.criteria = mCriteria;
            mAgendamento.findByAttributes();

            // A zero id_local after the lookup is read as no matching schedule, giving "Livre";
            // any other value gives "Em atendimento".
            if(mAgendamento.id_local == 0)
                mReturnStatus = "Livre";
            else
                mReturnStatus = "Em atendimento";

        }catch (ActiveRecordException a){
            Log.d("ConsultorException",a.getMessage());
        }catch (IllegalAccessException a){
            Log.d("ConsultorException",a.getMessage());
        }

        return  mReturnStatus;

    }

    /**
     * Looks the user up by setting the server id on a fresh record; the result is not cached.
     */
    public Usuario getUsuario()throws ActiveRecordException,IllegalAccessException {

        Usuario mReturnUsuario = new Usuario(this.context);
        mReturnUsuario.id = this.astusua_id;
        mReturnUsuario.findByAttributes();

        return mReturnUsuario;
    }

    /**
     * Looks the schedule up by its id in the same way as getUsuario; unlike statusAtendimento,
     * exceptions propagate.
     */
    public Agendamento getAgendamento()throws ActiveRecordException,IllegalAccessException {

        Agendamento mReturnAgendamento = new Agendamento(this.context);
        mReturnAgendamento.id = this.astagen_id;
        mReturnAgendamento.findByAttributes();

        return mReturnAgendamento;
    }

}
