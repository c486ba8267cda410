package app.core;

import java.util.Calendar;
import java.util.Date;

/** Date helpers. */
public final class DateUtil {

    /** Checks on a range of dates. */
    public static final class Range {

        /** True when date lies between start and end, both included; a null bound is open. */
        public static boolean isWithin(Date start, Date end, Date date) {
            return (start == null || !date.before(start)) && (end == null || !date.after(end));
        }

        /** True when both calendars fall on the same calendar day. */
        public static boolean isSameDay(Calendar first, Calendar second) {
            return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                    && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
        }
    }
}
