/*
 * Carries a client record as the API sends it and turns it into an Entidade row for the local
 * database.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import java.io.Serializable;

/**
 * Dados de um cliente (entidade) vindos da API.
 */
public class EntidadeRequest implements Serializable {

    public Long id;
    public Long id_local;
    public String nome_razao_social;
    public String nome_fantasia;
    public Long numr_cgc;
    public String fone_contato;
    public String nome_email;
    public String id_integracao;

    /**
     * Every field except id_local is copied, so the returned row keeps Entidade's default local
     * key until the caller sets one before insert or update.
     */
    public Entidade getActiveRecord(Context context) {
        Entidade mEntidade = new Entidade(context);
        mEntidade.id = this.id;
        mEntidade.nome_razao_social = this.nome_razao_social;
        mEntidade.nome_fantasia = this.nome_fantasia;
        mEntidade.numr_cgc = this.numr_cgc;
        mEntidade.fone_contato = this.fone_contato;
        mEntidade.nome_email = this.nome_email;
        mEntidade.id_integracao = this.id_integracao;
        return mEntidade;
    }
}
