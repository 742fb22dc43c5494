/*
 * Carries a user as returned by the login call and converts it into a Usuario record.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

public class UsuarioRequest
{
    public String status;
    public String desc_login;
    public String desc_senha;
    public String desc_ip;
    public String desc_uid;
    public Long id;
    public Long parempr_id;
    public String nome_usuario;
    public String nome_rede_usuario;
    public String indr_cargo;
    public String perc_desconto;
    public String astempr_id;
    public String id_integracao;
    public AgendamentoRequest atendimento_atual;
    public AgendamentoRequest proximo_agendamento;
    
    /**
     * Creates a new Usuario bound to the given context and copies the login and identity fields.
     * status, id_integracao and the two AgendamentoRequest fields are not copied, so
     * astagen_id_atual and astagen_id_proximo stay 0.
     */
    public Usuario getActiveRecord(final Context context) {

    	Usuario mUsuario = new Usuario(context);
    	mUsuario.desc_login = desc_login;
    	mUsuario.desc_senha = desc_senha;
    	mUsuario.desc_ip = desc_ip;
    	mUsuario.desc_uid = desc_uid;
    	mUsuario.id = id;
    	mUsuario.parempr_id = parempr_id;
    	mUsuario.nome_usuario = nome_usuario;
    	mUsuario.nome_rede_usuario = nome_rede_usuario;
    	mUsuario.indr_cargo = indr_cargo;
    	mUsuario.perc_desconto = perc_desconto;
    	mUsuario.astempr_id = astempr_id;
    	
        return mUsuario;
    }
}
