/*
 * Maps the company row of ast_empresa. id_local is the local key and id is the server's id. The
 * code, CGC, name and integration fields are the text the sync stores from the server, read and
 * written through the column annotations.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

@Table(name = "ast_empresa")
public class Empresa extends ActiveRecord {

    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;

    @Column(name = "id")
    public Long id;

    @Column(name = "codg_empresa")
    public String codg_empresa;

    @Column(name = "numr_cgc_empresa")
    public String numr_cgc_empresa;

    @Column(name = "nome_razao_empresa")
    public String nome_razao_empresa;

    @Column(name = "id_integracao")
    public String id_integracao;

    public Empresa(Context context) {
        super(context);
    }
}
