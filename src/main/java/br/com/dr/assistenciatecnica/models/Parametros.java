/*
 * Maps the par_parametros table of app-wide settings: an update timer value and an API address.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

/**
 * Tabela que define parametros padrões para uso na estruturação do aplicativo.
 * 
 *
 */

@Table(name =  "par_parametros")
public class Parametros extends ActiveRecord {

    public Parametros(Context context) {
        super(context);
    }

    /**
     * Unlike the other models here, the primary key is id itself, not id_local.
     */
    @Column(name = "id")
    @PrimaryKey
    public int id;
    /**
     * The field names timer and api differ from their column names, which are given in the
     * annotations.
     */
    @Column(name = "numr_timer_atualizacao")
    public int timer;
    @Column(name = "desc_api_url")
    public String api;


}
