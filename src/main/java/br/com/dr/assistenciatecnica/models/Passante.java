/*
 * Maps one row of the ast_passante table to an ActiveRecord object and turns it into a plain
 * PassanteRequest for sending elsewhere. The annotated public fields are the columns, and
 * getRequest reads them directly, so any value set on a field before the call ends up in the
 * request.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

@Table(name = "ast_passante")
public class Passante extends ActiveRecord {

    /**
     * Local key of the row, kept apart from id: getRequest copies id, while this one stays behind.
     */
    @PrimaryKey
    @Column(name = "id_local")
    public int id_local;

    @Column(name = "id")
    public long id;

    @Column(name = "dthr_agendamento")
    public String dthr_agendamento;

    @Column(name = "astmode_id")
    public long astmode_id;

    @Column(name = "nome_razao_social")
    public String nome_razao_social;

    @Column(name = "fone_contato")
    public String fone_contato;

    @Column(name = "numr_licenca")
    public String numr_licenca;

    @Column(name = "desc_veiculo")
    public String desc_veiculo;

    @Column(name = "astusua_id_consultor")
    public long astusua_id_consultor;

    @Column(name = "indr_envia")
    public String indr_envia;

    @Column(name = "astempr_id")
    public long astempr_id;

    public Passante(Context context) {
        super(context);
    }

    /**
     * Builds a new request on each call by copying field by field; id_local and indr_envia are not
     * copied, so indr_envia stays null in the request.
     */
    public PassanteRequest getRequest() {
        PassanteRequest mPassanteRequest = new PassanteRequest();

        mPassanteRequest.id = id;
        mPassanteRequest.dthr_agendamento = dthr_agendamento;
        mPassanteRequest.nome_razao_social = nome_razao_social;
        mPassanteRequest.fone_contato = fone_contato;
        mPassanteRequest.astmode_id = astmode_id;
        mPassanteRequest.numr_licenca = numr_licenca;
        mPassanteRequest.desc_veiculo = desc_veiculo;
        mPassanteRequest.astusua_id_consultor = astusua_id_consultor;
        mPassanteRequest.astempr_id = astempr_id;

        return mPassanteRequest;
    }
}
