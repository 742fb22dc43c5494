/*
 * Maps the company settings row of ast_parametro, which the sync fills from the parameter object
 * nested in each company record. numr_minuto_agendamento and desc_foto_veiculo carry the values
 * the server sends, and id_local is the local key.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

@Table(name = "ast_parametro")
public class ParametroEmpresa extends ActiveRecord {

    @Column(name = "id_local")
    @PrimaryKey
    public long id_local;

    @Column(name = "id")
    public Long id;

    @Column(name = "astempr_id")
    public Long astempr_id;

    @Column(name = "desc_foto_veiculo")
    public String desc_foto_veiculo;

    @Column(name = "numr_minuto_agendamento")
    public Long numr_minuto_agendamento;

    public ParametroEmpresa(Context context) {
        super(context);
    }
}
