/*
 * Maps one row of the local ast_agendamento_pertence table, linking a schedule (astagen_id) to a
 * belonging (astpert_id), with a flag for sending.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

/**
 * Classe que implementa a tabela local de pertences vinculados a um agendamento.
 *
 */
@Table(name =  "ast_agendamento_pertence")
public class AgendamentoPertence extends ActiveRecord {

    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;
    /**
     * These primitive long fields default to 0 when they are not set.
     */
    @Column(name = "id")
    public long id;
    @Column(name = "astagen_id")
    public long astagen_id;
    @Column(name = "astpert_id")
    public long astpert_id;
    @Column(name = "indr_envia")
    public String indr_envia;

    public AgendamentoPertence(Context context) {
        super(context);
    }
}
