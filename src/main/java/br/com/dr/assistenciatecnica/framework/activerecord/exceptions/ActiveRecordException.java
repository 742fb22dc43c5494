/*
 * Checked error raised by the record layer, for example by delete without a criteria.
 */
package br.com.dr.assistenciatecnica.framework.activerecord.exceptions;

public class ActiveRecordException extends Exception {

    public ActiveRecordException(String message) {
        super(message);
    }
}
