/*
 * Maps one row of the local ast_agendamento_campanha table, linking a schedule (astagen_id) to a
 * campaign (astcamp_id) with a sale value and an approval flag.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

/**
 * Classe que implementa uma ação do cliente que define que sim ou não o serviço será prestado.
 *
 */
@Table(name =  "ast_agendamento_campanha")
public class AgendamentoCampanha extends ActiveRecord {

    /**
     * Local primary key; the server id is kept apart in id, and both are primitives that default
     * to 0.
     */
    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;
    @Column(name = "id")
    public long id;
    @Column(name = "astagen_id")
    public long astagen_id;
    @Column(name = "astcamp_id")
    public long astcamp_id;
    /**
     * The sale value is kept as text, not as a number.
     */
    @Column(name = "valr_venda")
    public String valr_venda;
    @Column(name = "indr_aprovado")
    public String indr_aprovado;
    @Column(name = "indr_envia")
    public String indr_envia;

    public AgendamentoCampanha(Context context) {
        super(context);
    }
}
