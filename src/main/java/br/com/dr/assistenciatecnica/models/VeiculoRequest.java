/*
 * Carries a vehicle record as the API sends it and converts it to a Veiculo row.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import java.io.Serializable;

/**
 * Dados de um veículo vindos da API.
 */
public class VeiculoRequest implements Serializable {

    public Long id;
    public Long id_local;
    public String id_integracao;
    public String numr_licenca;
    public String codg_chassis;
    public String desc_veiculo;
    public Long astempr_id;
    public Long astmode_id;

    /**
     * Every field except id_local is copied, so the row keeps Veiculo's default local key, and the
     * caller must give it one before insert.
     */
    public Veiculo getActiveRecord(Context context) {
        Veiculo mVeiculo = new Veiculo(context);
        mVeiculo.id = this.id;
        mVeiculo.id_integracao = this.id_integracao;
        mVeiculo.numr_licenca = this.numr_licenca;
        mVeiculo.codg_chassis = this.codg_chassis;
        mVeiculo.desc_veiculo = this.desc_veiculo;
        mVeiculo.astempr_id = this.astempr_id;
        mVeiculo.astmode_id = this.astmode_id;
        return mVeiculo;
    }
}
