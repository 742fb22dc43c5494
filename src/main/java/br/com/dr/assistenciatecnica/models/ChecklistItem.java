/*
 * Maps one row of the local ast_checklist_item table: a described maintenance item linked to a kit
 * (astkit_id) and a checklist (astchec_id).
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

/**
 * Classe que implementa os itens de manutencao para o modelo de um kit
 *
 */
@Table(name =  "ast_checklist_item")
public class ChecklistItem extends ActiveRecord {

    public ChecklistItem(Context context) {
        super(context);
    }

    /**
     * Local primary key; the server id is kept apart in id.
     */
    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;
    @Column(name = "id")
    public long id;
    @Column(name = "astkit_id")
    public long astkit_id;
    @Column(name = "astchec_id")
    public long astchec_id;
    @Column(name = "desc_item")
    public String desc_item;

}
