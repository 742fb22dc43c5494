/*
 * Maps one row of the local ast_agendamento_kit table, tying a kit and its package to a schedule,
 * with a sale value and flags for sending and for being optional.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

/**
 * Classe que implementa a tabela local de kits vinculados a um agendamento.
 *
 */
@Table(name =  "ast_agendamento_kit")
public class AgendamentoKit extends ActiveRecord {

    /**
     * Local primary key, distinct from the server id.
     */
    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;
    @Column(name = "id")
    public Long id;
    @Column(name = "astagen_id")
    public Long astagen_id;
    /**
     * The link fields are nullable Long objects, unlike the primitive long links in
     * AgendamentoCampanha and AgendamentoPertence.
     */
    @Column(name = "astpaco_id")
    public Long astpaco_id;
    @Column(name = "astkit_id")
    public Long astkit_id;
    @Column(name = "astchit_id")
    public Long astchit_id;
    @Column(name = "valr_venda")
    public String valr_venda;
    @Column(name = "indr_envia")
    public String indr_envia;
    @Column(name = "indr_opcional")
    public String indr_opcional;

    public AgendamentoKit(Context context) {
        super(context);
    }
}
