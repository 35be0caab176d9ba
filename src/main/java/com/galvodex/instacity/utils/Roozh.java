/*
 * Turns a Jalali year, month and day into Gregorian ones with ICU's PersianCalendar and keeps the
 * result in three fields. Call persianToGregorian before the getters, which return 0 until then.
 * Months are 1-12 on both sides.
 */
package com.galvodex.instacity.utils;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.PersianCalendar;

/**
 * Converts a Jalali (Persian) date to the Gregorian one; read it with getYear/getMonth/getDay
 * (month 1-12).
 */
public class Roozh {
    private int year, month, day;

    public void persianToGregorian(int persianYear, int persianMonth, int persianDay) {
        PersianCalendar persian = new PersianCalendar();
        // Clears the current time that a new calendar starts with, so minutes, seconds and
        // milliseconds come out zero.
        persian.clear();
        // ICU months start at 0, so Jalali month 1 is set as 0. Setting the hour to noon keeps a
        // one-hour daylight-saving shift from moving the instant into another day.
        persian.set(persianYear, persianMonth - 1, persianDay, 12, 0, 0);
        GregorianCalendar gregorian = new GregorianCalendar(persian.getTimeZone());
        gregorian.setTime(persian.getTime());
        year = gregorian.get(Calendar.YEAR);
        // Converts back to 1-12: a Gregorian MONTH of 2 becomes 3.
        month = gregorian.get(Calendar.MONTH) + 1;
        day = gregorian.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
