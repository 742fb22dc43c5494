/*
 * Plain holder for model data, with seven public fields and no conversion to a local record.
 */
package br.com.dr.assistenciatecnica.models;

public class ModeloRequest {

    public long id;

    public String desc_modelo;

    public String codg_modelo;

    public String id_integracao;

    public long astempr_id;

    public String astchec;

    public String checklist;

}
