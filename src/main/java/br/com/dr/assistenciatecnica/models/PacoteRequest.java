package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import java.io.Serializable;

/**
 * Implementa uma classe com os dados de uma requisição de serviços para 
 * um Agendamento.
 */
public class PacoteRequest implements Serializable {

    /**
     * All fields are primitive, so values missing from the response arrive as 0.
     */
    public long id;

    public String desc_pacote;

    public long astmode_id;

    public long astempr_id;

    public int numr_sequencia;

    /**
     * Copies every field into a new Pacote; the same type is also held by Agendamento.pacote and
     * AgendamentoRequest.pacote.
     */
    public Pacote getActiveRecord(Context context){

        Pacote mPacote = new Pacote(context);
        mPacote.id = this.id;
        mPacote.astmode_id = this.astmode_id;
        mPacote.desc_pacote = this.desc_pacote;
        mPacote.astempr_id = this.astempr_id;
        mPacote.numr_sequencia = this.numr_sequencia;

        return mPacote;
    }


}
