package app.core;

/**
 * The request type map
 *
 */
public final class RequestTypeSwitchMap {
    public static final int[] SWITCH_MAP = new int[PointsRequest.RequestType.values().length];

    static {
        SWITCH_MAP[PointsRequest.RequestType.INITIAL_POINTS.ordinal()] = 1;
        SWITCH_MAP[PointsRequest.RequestType.GET_USER.ordinal()] = 2;
    }
}
