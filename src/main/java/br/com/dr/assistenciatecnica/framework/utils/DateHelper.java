package br.com.dr.assistenciatecnica.framework.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Auxilia no tratamento de datas de uma forma geral
 *
 */
public class DateHelper {

    /**
     * The constructor holds no state; every method is static and builds its formatter on each
     * call, since SimpleDateFormat instances are not thread-safe to share.
     */
    public DateHelper(){

    }

    // Metodo que obtem o dia completo atual(Data e Hora)
    public static String getCurrentTimestamp()
    {
        // No seconds in this pattern, e.g. "05/03/2014 09:07", so its output cannot be fed back to
        // getTimeFromTimestamp, which expects seconds.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return dateFormat.format(new Date());
    }

    // Metodo que obtem o dia atual
    public static String getCurrentDate(){

        // Gives day/month/year only, e.g. "05/03/2014"; Agendamento appends the clock times to
        // build the start and end of the day.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(new Date());

    }

    // Obtem hora e minutos de um timestamp (ex.: 01/01/2014 23:38:00 => 23:38)
    // Em caso de falha na leitura, retorna a data atual
    public static String getTimeFromTimestamp(String pTimestamp){

        String retorno = "";

        try {

            // A null input returns an empty string and never reaches the parser.
            if (pTimestamp == null)
                retorno = "";
            else {
                Date mDate;
                // The input must carry seconds; "01/01/2014 23:38" without ":00" fails to parse.
                DateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                mDate = mDateFormat.parse(pTimestamp);
                DateFormat mTimeFormat = new SimpleDateFormat("HH:mm");
                retorno = mTimeFormat.format(mDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            retorno = getCurrentDate();
        }

        return retorno;
    }



}
