/*
 * Maps one row of the local ast_entidade table, a client record with names, a tax number, contact
 * details and an integration id. Agendamento.getEntidade loads it by setting id and calling
 * findByAttributes.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

/**
 * Classe que implementa um usuario final - Tipo cliente.
 */
@Table( name = "ast_entidade")
public class Entidade extends ActiveRecord{

    // Colunas comuns entre entidades
    @Column(name = "id")
    public Long id;

    /**
     * Local primary key; the server id is kept apart in id.
     */
    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;

    @Column(name = "nome_razao_social")
    public String nome_razao_social;

    @Column(name = "nome_fantasia")
    public String nome_fantasia;

    /**
     * Held as a Long, so any leading zeros in the tax number are not kept.
     */
    @Column(name = "numr_cgc")
    public Long numr_cgc;

    /**
     * Stored as free text, not as a number.
     */
    @Column(name = "fone_contato")
    public String  fone_contato;

    @Column(name = "nome_email")
    public String nome_email;

    @Column(name = "id_integracao")
    public String id_integracao;

    public Entidade(Context context) {
        super(context);
    }
}
