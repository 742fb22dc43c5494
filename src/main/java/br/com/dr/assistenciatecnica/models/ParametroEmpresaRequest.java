/*
 * Holds company parameters returned by a request, and turns them into a ParametroEmpresa record on
 * request.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import java.io.Serializable;

/**
 * Categoria de parametros relacionadas a empresa.
 *
 */
public class ParametroEmpresaRequest implements Serializable {

    public Long id;

    public Long astempr_id;

    public String desc_foto_veiculo;

    public Long numr_minuto_agendamento;

    /**
     * Copies all four fields into a new ParametroEmpresa.
     */
    public ParametroEmpresa getActiveRecord(Context context){

        ParametroEmpresa mParametroEmpresa = new ParametroEmpresa(context);
        mParametroEmpresa.id = this.id;
        mParametroEmpresa.astempr_id = this.astempr_id;
        mParametroEmpresa.desc_foto_veiculo = this.desc_foto_veiculo;
        mParametroEmpresa.numr_minuto_agendamento = this.numr_minuto_agendamento;

        return mParametroEmpresa;

    }

}
