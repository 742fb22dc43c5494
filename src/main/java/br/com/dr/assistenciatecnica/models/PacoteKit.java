/*
 * Maps a row of ast_pacote_kit that holds the pair astpaco_id and astkit_id. id_local is the local
 * key and id is the server's id, all read and written through the column annotations.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

@Table(name = "ast_pacote_kit")
public class PacoteKit extends ActiveRecord {

    @Column(name = "id_local")
    @PrimaryKey
    public int id_local;
    @Column(name = "id")
    public Long id;
    @Column(name = "astpaco_id")
    public Long astpaco_id;
    @Column(name = "astkit_id")
    public Long astkit_id;

    public PacoteKit(Context context) {
        super(context);
    }
}
