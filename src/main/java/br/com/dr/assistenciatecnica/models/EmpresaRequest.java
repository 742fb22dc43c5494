/*
 * Holds company data returned by a request, with nested parameters, and turns it into an Empresa
 * record on request.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import java.io.Serializable;

/**
 * Esta classe utiliza as informações de retorno da requisição de Empresas para
 * gerar o objeto Empresa
 */
public class EmpresaRequest implements Serializable {


    public Long id;
    public Long id_local;

    public String codg_empresa;

    public String numr_cgc_empresa;
    public String nome_razao_empresa;
    public String id_integracao;
    public String parempr_id;

    public String empresa;
    public ParametroEmpresaRequest parametro;

    /**
     * Copies only id, codg_empresa, numr_cgc_empresa, nome_razao_empresa and id_integracao;
     * id_local, parempr_id, empresa and parametro are left out.
     */
    public Empresa getActiveRecord(Context context)
    {
        Empresa mEmpresa = new Empresa(context);
        mEmpresa.id = this.id;
        mEmpresa.codg_empresa = this.codg_empresa;
        mEmpresa.numr_cgc_empresa = this.numr_cgc_empresa;
        mEmpresa.nome_razao_empresa = this.nome_razao_empresa;
        mEmpresa.id_integracao = this.id_integracao;

        return mEmpresa;
    }

}
