/*
 * Maps a row of ast_checklist, with each public field tied to a column by its annotation. id_local
 * is the local key that the record layer finds and updates by. The Long fields can hold null when
 * a value is absent.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

@Table(name = "ast_checklist")
public class Checklist extends ActiveRecord {

    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;
    @Column(name = "id")
    public Long id;
    @Column(name = "codg_checklist")
    public String codg_checklist;
    @Column(name = "desc_checklist")
    public String desc_checklist;
    @Column(name = "astempr_id")
    public Long astempr_id;
    @Column(name = "astmode_id")
    public Long astmode_id;

    public Checklist(Context context) {
        super(context);
    }
}
