/*
 * Holds kit data for a schedule as a Serializable object, and turns it into an AgendamentoKit
 * record on request.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import java.io.Serializable;

/**
 * Implementa uma classe com os dados de um kit de um Agendamento
 *
 */
public class AgendamentoKitRequest implements Serializable{

    public Long id;

    public Long astkit_id;

    public String valr_venda;

    public Long astpaco_id;

    public Long astagen_id;

    public Long astchit_id;

    /**
     * Copies the six fields into a new AgendamentoKit; id_local, indr_envia and indr_opcional stay
     * at their default values.
     */
    public AgendamentoKit getActiveRecord(Context context){

        AgendamentoKit mAgendamentoKit = new AgendamentoKit(context);
        mAgendamentoKit.id = this.id;
        mAgendamentoKit.astkit_id = this.astkit_id;
        mAgendamentoKit.valr_venda = this.valr_venda;
        mAgendamentoKit.astagen_id = this.astagen_id;
        mAgendamentoKit.astpaco_id = this.astpaco_id;
        mAgendamentoKit.astchit_id = this.astchit_id;
        return mAgendamentoKit;

    }

}
