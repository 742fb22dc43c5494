/*
 * Maps a campaign row of ast_campanha to public fields that the inherited record methods read and
 * write through the column annotations. id_local is the local primary key and is kept apart from
 * the server's id.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

@Table(name = "ast_campanha")
public class Campanha extends ActiveRecord {

    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;
    /**
     * The remote ids here are primitive longs, so they read 0 when unset and can never be null.
     */
    @Column(name = "id")
    public long id;
    @Column(name = "astempr_id")
    public long astempr_id;
    @Column(name = "desc_campanha")
    public String desc_campanha;
    @Column(name = "desc_descricao")
    public String desc_descricao;
    @Column(name = "astmode_id")
    public long astmode_id;
    @Column(name = "codg_fabrica")
    public String codg_fabrica;

    public Campanha(Context context) {
        super(context);
    }
}
