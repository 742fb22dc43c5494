/*
 * Maps a row of ast_veiculo onto annotated public fields, one per column, with no behaviour beyond
 * what ActiveRecord provides.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;

@Table(name = "ast_veiculo")
public class Veiculo extends ActiveRecord {

	@PrimaryKey
	@Column(name = "id_local")
	public int id_local;

	/**
	 * Boxed Long, as are astempr_id and astmode_id, so these can hold null, while the int id_local
	 * key cannot.
	 */
	@Column(name = "id")
	public Long id;

	@Column(name = "id_integracao")
	public String id_integracao;

	@Column(name = "numr_licenca")
	public String numr_licenca;

	@Column(name = "codg_chassis")
	public String codg_chassis;

	@Column(name = "desc_veiculo")
	public String desc_veiculo;

	@Column(name = "astempr_id")
	public Long astempr_id;

	@Column(name = "astmode_id")
	public Long astmode_id;

	public Veiculo(Context context) {
		super(context);
	}
}
