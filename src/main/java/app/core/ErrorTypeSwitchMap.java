/*
 * Maps each ErrorFragment.ErrorType ordinal to a case number: INITIAL_POINTS gives 1, GET_USER
 * gives 2, and every other type stays 0.
 */
package app.core;

/**
 * The error type map
 *
 */
public final class ErrorTypeSwitchMap {
    public static final int[] SWITCH_MAP = new int[ErrorFragment.ErrorType.values().length];

    static {
        SWITCH_MAP[ErrorFragment.ErrorType.INITIAL_POINTS.ordinal()] = 1;
        SWITCH_MAP[ErrorFragment.ErrorType.GET_USER.ordinal()] = 2;
    }
}
