/*
 * Holds checklist data and turns it into a Checklist record on request; it is not Serializable,
 * unlike most request classes here.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

/**
 * Implementa uma classe com os dados de um Checklist
 *
 */
public class ChecklistRequest {

    public Long id;

    public String codg_checklist;

    public String desc_checklist;

    public  Long astempr_id;

    public Long astmode_id;

    /**
     * Copies all five fields into a new Checklist.
     */
    public  Checklist getActiveRecord(Context context){

        Checklist mChecklist = new Checklist(context);
        mChecklist.id = this.id;
        mChecklist.codg_checklist = this.codg_checklist;
        mChecklist.desc_checklist = this.desc_checklist;
        mChecklist.astempr_id = this.astempr_id;
        mChecklist.astmode_id = this.astmode_id;

        return mChecklist;
    }
}
