package br.com.dr.assistenciatecnica.models;

import android.content.Context;

import java.io.Serializable;

/**
 * Implementa uma classe com os dados de um kit de um pacote de serviços.
 */
public class PacoteKitRequest implements Serializable{

    public Long id;

    public Long astpaco_id;

    public Long astkit_id;

    /**
     * Copies three fields into a new PacoteKit. id_local is not part of the request.
     */
    public PacoteKit getActiveRecord(Context context){

        PacoteKit mPacoteKit = new PacoteKit(context);
        mPacoteKit.id = this.id;
        mPacoteKit.astpaco_id = this.astpaco_id;
        mPacoteKit.astkit_id = this.astkit_id;
        
        return mPacoteKit;
    }

}
