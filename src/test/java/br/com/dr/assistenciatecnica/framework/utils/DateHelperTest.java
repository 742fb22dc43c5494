/*
 * getTimeFromTimestamp turns a dd/MM/yyyy HH:mm:ss value into HH:mm and gives an empty string for
 * null. When the seconds are missing it returns getCurrentDate() instead.
 */
package br.com.dr.assistenciatecnica.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateHelperTest {

    @Test
    public void timeFromTimestampNeedsSecondsAndFallsBackToToday() {
        assertEquals("23:38", DateHelper.getTimeFromTimestamp("01/01/2014 23:38:00"));
        assertEquals("", DateHelper.getTimeFromTimestamp(null));
        assertEquals(DateHelper.getCurrentDate(), DateHelper.getTimeFromTimestamp("01/01/2014 23:38"));
    }
}
