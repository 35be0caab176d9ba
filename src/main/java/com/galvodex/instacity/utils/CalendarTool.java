package com.galvodex.instacity.utils;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.PersianCalendar;

/**
 * A Gregorian date (month 1-12) told as its Jalali (Persian) date and weekday.
 */
public class CalendarTool {
    private static final String[] WEEK_DAYS = {"یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
    private final PersianCalendar persian;

    public CalendarTool(int year, int month, int day) {
        GregorianCalendar gregorian = new GregorianCalendar(year, month - 1, day, 12, 0, 0);
        persian = new PersianCalendar(gregorian.getTimeZone());
        persian.setTime(gregorian.getTime());
    }

    /** The Jalali date as "year/month/day", e.g. "1402/5/3". */
    public String getIranianDate() {
        return persian.get(Calendar.YEAR) + "/" + (persian.get(Calendar.MONTH) + 1) + "/" + persian.get(Calendar.DAY_OF_MONTH);
    }

    /** The Persian name of the weekday, e.g. "شنبه". */
    public String getIranianWeekDayStr() {
        return WEEK_DAYS[persian.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
