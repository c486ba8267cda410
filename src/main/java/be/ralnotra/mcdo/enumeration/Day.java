package be.ralnotra.mcdo.enumeration;

public enum Day {
    SUNDAY(1),
    MONDAY(2),
    TUESDAY(3),
    WEDNESDAY(4),
    THURSDAY(5),
    FRIDAY(6),
    SATURDAY(7);

    private int code;

    Day(final int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Codes run from 1 (SUNDAY) to 7 (SATURDAY). Any other value returns null.
     */
    public static Day lookupFromCode(final int code) {
        for (final Day day : Day.values()) {
            if (day.getCode() == code) {
                return day;
            }
        }

        return null;
    }

    /**
     * Method to lookup the previous day.
     *
     * @param day
     *
     * @return The previous day of the day passed in the param, null if not found.
     */
    public static Day lookupPreviousDay(final Day day) {
        // Wraps the week. Otherwise SUNDAY would look up code 0 and get null. A null day throws
        // NullPointerException below.
        if (day == SUNDAY) {
            return SATURDAY;
        }

        return lookupFromCode(day.getCode() - 1);
    }

    /**
     * Method to lookup the next day.
     *
     * @param day
     *
     * @return The next day of the day passed in the param, null if not found.
     */
    public static Day lookupNextDay(final Day day) {
        // Wraps the week. Otherwise SATURDAY would look up code 8 and get null.
        if (day == SATURDAY) {
            return SUNDAY;
        }

        return lookupFromCode(day.getCode() + 1);
    }
}
