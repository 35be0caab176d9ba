// Stand-in for persiandatepicker's PersianCalendar (ir.hamsaa.persiandatepicker.util): a day read
// and set as a Jalali date (months 1-12), backed by icu4j's PersianCalendar.
package ir.hamsaa.persiandatepicker.util;

import java.util.Calendar;

public class PersianCalendar {
    private final com.ibm.icu.util.PersianCalendar calendar = new com.ibm.icu.util.PersianCalendar();

    public void setPersianDate(int year, int month, int day) {
        calendar.set(year, month - 1, day);
    }

    public int getPersianYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getPersianMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getPersianDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
