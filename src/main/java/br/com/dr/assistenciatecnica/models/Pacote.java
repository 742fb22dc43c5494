/*
 * Maps one row of the local ast_pacote table: a described service package for a model (astmode_id)
 * and company (astempr_id), with a sequence number.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

/**
 * Classe que implementa a tabela local de pacotes de servços do usuario durante o uso da 
 * Aplicação
 *
 */
@Table(name =  "ast_pacote")
public class Pacote extends ActiveRecord {

    public Pacote(Context context) {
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
    @Column(name = "astmode_id")
    public long astmode_id;
    @Column(name = "desc_pacote")
    public String desc_pacote;
    @Column(name = "astempr_id")
    public long astempr_id;
    /**
     * An int that defaults to 0 when it is not set; PacoteRequest copies it across.
     */
    @Column(name = "numr_sequencia")
    public int numr_sequencia;

}
