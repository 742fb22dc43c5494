/*
 * Carries a schedule as a Serializable request object: the schedule's own columns, nested client,
 * vehicle and consultant requests, package and campaign lists, and extra contact and payment
 * fields. getActiveRecord turns it back into an Agendamento, which is the reverse of
 * Agendamento.getRequest, but only the schedule columns plus indr_status and indr_envia cross
 * over.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

/**
 * Classe que implementa uma requisição/transação das informações de um serviço ou tarefa
 * agendado
 *
 */
public class AgendamentoRequest implements Serializable {

    // Atributos comuns a todos os modelos
    public Long id;
    /**
     * A Long object here, while Agendamento keeps id_local as an int; getActiveRecord does not
     * copy it.
     */
    public Long id_local;
    public String indr_envia;

    // Atributos do modelo
    public Long astempr_id;
    public Long astusua_id_consultor;
    public String dthr_agendamento;
    public Long astentd_id;
    public Long astveic_id;
    public String desc_km;
    /**
     * Kept as text; getActiveRecord parses it into Agendamento's Long astpaco_id.
     */
    public String astpaco_id;
    public String desc_assinatura;
    public String desc_observacao;
    public String dthr_atendimento_recepcao;
    public String dthr_atendimento_consultor;
    public String desc_campanha;


    // Campos adicionais da requisição
    public EntidadeRequest cliente;
    public VeiculoRequest veiculo;
    public UsuarioRequest consultor;
    public String indr_status;
    public String indr_tipo;
    public String valr_pago;
    public String valr_a_pagar;
    public String numr_licenca;
    public String dthr_agendamento_finalizado;
    public String empresa;
    public List<PacoteRequest> pacotes;
    public List<CampanhaRequest> campanhas;
    public PacoteRequest pacote;
    public PacoteKitRequest pacoteKit;
    public String campanha;

    public String nome_razao_social;
    public String desc_telefone;
    public String desc_ddd;
    public String desc_email;

    /**
     * Not copied by getActiveRecord, even though Agendamento has a matching column.
     */
    public String desc_combustivel;

    // Metodos Utilitarios
    public Agendamento getActiveRecord(Context context){

        // The Context goes to the new Agendamento, which needs it for its own lookups.
        Agendamento mAgendamento = new Agendamento(context);
        mAgendamento.id = this.id;
        mAgendamento.astempr_id = this.astempr_id;
        mAgendamento.astusua_id_consultor = this.astusua_id_consultor;
        mAgendamento.dthr_agendamento = this.dthr_agendamento;
        mAgendamento.astentd_id = this.astentd_id;
        mAgendamento.astveic_id = this.astveic_id;
        mAgendamento.desc_km = this.desc_km;
        // Only a null value is skipped; a non-numeric or empty string makes Long.parseLong throw
        // NumberFormatException out of this method.
        if (this.astpaco_id != null)
            mAgendamento.astpaco_id = Long.parseLong(this.astpaco_id);
        mAgendamento.desc_assinatura = this.desc_assinatura;
        mAgendamento.desc_observacao = this.desc_observacao;
        mAgendamento.dthr_atendimento_recepcao = this.dthr_atendimento_recepcao;
        mAgendamento.dthr_atendimento_consultor = this.dthr_atendimento_consultor;
        mAgendamento.indr_status = this.indr_status;
        mAgendamento.indr_envia = this.indr_envia;
        mAgendamento.desc_campanha = this.desc_campanha;

        return mAgendamento;
    }
}
