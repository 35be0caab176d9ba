// Stand-in for the persiandate library (saman.zamani.persiandate): a moment read as a Jalali
// date; the calendar math is icu4j's PersianCalendar.
package saman.zamani.persiandate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PersianDate {
    private final Date date;

    public PersianDate() {
        this(new Date());
    }

    public PersianDate(Date date) {
        this.date = date;
    }

    /** Gregorian year, month (1-12), day to Jalali {year, month (1-12), day}. */
    public int[] toJalali(int year, int month, int day) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        GregorianCalendar g = new GregorianCalendar(utc);
        g.clear();
        g.set(year, month - 1, day, 12, 0);
        return fields(g.getTime(), utc);
    }

    /** {year, month (1-12), day, hour, minute, second} of this moment in the device's zone. */
    int[] fields() {
        return fields(date, TimeZone.getDefault());
    }

    private static int[] fields(Date d, TimeZone zone) {
        com.ibm.icu.util.PersianCalendar c = new com.ibm.icu.util.PersianCalendar(
                com.ibm.icu.util.TimeZone.getTimeZone(zone.getID()));
        c.setTime(d);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }
}
