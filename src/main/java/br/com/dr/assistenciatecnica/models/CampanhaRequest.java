/*
 * Holds campaign data returned by a request, and turns it into a Campanha record on request.
 */
package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import java.io.Serializable;

/**
 * Esta classe utiliza as informações de retorno da requisição de campanha para
 * gerar o objeto Campanha
 */
public class CampanhaRequest implements Serializable {

    public long id;
    public long astempr_id;
    public String desc_campanha;
    public String desc_descricao;
    public long astmode_id;
    public String codg_fabrica;

    /**
     * Copies all six fields into a new Campanha bound to the given Context.
     */
    public Campanha getActiveRecord(Context context){
        Campanha mCamapanha = new Campanha(context);
        mCamapanha.id = this.id;
        mCamapanha.astempr_id = this.astempr_id;
        mCamapanha.desc_campanha = this.desc_campanha;
        mCamapanha.desc_descricao = this.desc_descricao;
        mCamapanha.astmode_id = this.astmode_id;
        mCamapanha.codg_fabrica = this.codg_fabrica;
        return mCamapanha;
    }
}
