package saman.zamani.persiandate;

/**
 * Stand-in for the PersianDate library's formatter (not the library). Pattern letters: j day of
 * month, F month name, Y year; any other character is copied.
 */
public class PersianDateFormat {
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            switch (ch) {
                case 'j': out.append(date.shDay); break;
                case 'F': out.append(MONTH_NAMES[date.shMonth - 1]); break;
                case 'Y': out.append(date.shYear); break;
                default: out.append(ch);
            }
        }
        return out.toString();
    }
}
