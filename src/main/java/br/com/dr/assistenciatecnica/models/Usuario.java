/*
 * Maps a user row of ast_usuario and finds the user's current and next Agendamento by the ids
 * stored in astagen_id_atual and astagen_id_proximo. Each finder builds a fresh Agendamento with
 * this record's context, gives it a Criteria on id, runs findByAttributes and returns that same
 * object.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.Criteria;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;
import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;

@Table(name = "ast_usuario")
public class Usuario extends ActiveRecord {

	@PrimaryKey
	@Column(name = "id_local")
	public int id_local;

	@Column(name = "id")
	public Long id;

	@Column(name = "id_integracao")
	public String id_integracao;

	@Column(name = "nome_usuario")
	public String nome_usuario;

	@Column(name = "nome_rede_usuario")
	public String nome_rede_usuario;

	@Column(name = "desc_senha")
	public String desc_senha;

	@Column(name = "astempr_id")
	public String astempr_id;

	@Column(name = "indr_cargo")
	public String indr_cargo;

	@Column(name = "perc_desconto")
	public String perc_desconto;

	@Column(name = "astagen_id_atual")
	public long astagen_id_atual;

	public Long parempr_id;
	public String desc_login;
	public String desc_ip;
	public String desc_uid;

	@Column(name = "astagen_id_proximo")
	public long astagen_id_proximo;

	public Usuario(Context context) {
		super(context);
	}

	public Agendamento getAgendamentoAtual() throws ActiveRecordException,
			IllegalAccessException {
		Agendamento mAgendamento = new Agendamento(context);

		mAgendamento.criteria = new Criteria();
		// The id is joined into the condition text, so astagen_id_atual at 42 gives id = 42, and
		// the unset default 0 gives id = 0.
		mAgendamento.criteria.addCondition("id = " + this.astagen_id_atual);
		mAgendamento.findByAttributes();

		return mAgendamento;
	}

	public Agendamento getProximoAgendamento() throws ActiveRecordException,
			IllegalAccessException {
		Agendamento mAgendamento = new Agendamento(context);

		mAgendamento.criteria = new Criteria();
		// Same lookup as getAgendamentoAtual, keyed on astagen_id_proximo instead.
		mAgendamento.criteria.addCondition("id = " + this.astagen_id_proximo);
		mAgendamento.findByAttributes();

		return mAgendamento;
	}
}
