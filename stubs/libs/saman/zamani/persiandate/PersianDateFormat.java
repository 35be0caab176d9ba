// Stand-in for the persiandate library's PersianDateFormat: writes a PersianDate by a pattern of
// Y (year), m/d (two-digit month/day), F (month name), H/i/s (two-digit hour/minute/second).
package saman.zamani.persiandate;

public class PersianDateFormat {
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private final String pattern;

    public PersianDateFormat() {
        this("Y/m/d H:i:s");
    }

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        int[] f = date.fields();
        StringBuilder out = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            switch (ch) {
                case 'Y': out.append(f[0]); break;
                case 'm': out.append(two(f[1])); break;
                case 'd': out.append(two(f[2])); break;
                case 'F': out.append(MONTHS[f[1] - 1]); break;
                case 'H': out.append(two(f[3])); break;
                case 'i': out.append(two(f[4])); break;
                case 's': out.append(two(f[5])); break;
                // Any other character is copied unchanged, so pattern letters the library reads
                // beyond these seven come out as the plain letter.
                default: out.append(ch);
            }
        }
        return out.toString();
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
