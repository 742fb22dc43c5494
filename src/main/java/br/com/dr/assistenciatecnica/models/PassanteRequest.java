/*
 * Plain holder with the same fields as Passante except id_local, filled by Passante.getRequest and
 * carrying no database mapping.
 */
package br.com.dr.assistenciatecnica.models;

public class PassanteRequest {
    public long id;
    public String dthr_agendamento;
    public long astmode_id;
    public String nome_razao_social;
    public String fone_contato;
    public String numr_licenca;
    public String desc_veiculo;
    public long astusua_id_consultor;
    public String indr_envia;
    public long astempr_id;
}
