package app.core;

public final class DataSourceSwitchMap {
	
    /**
     * The array is indexed by DataSource ordinal. Constants not set below map to 0.
     */
    public static final int[] SWITCH_MAP = new int[DataSource.values().length];

    static  {
    	SWITCH_MAP[DataSource.POINTS.ordinal()]  = 1;
    	SWITCH_MAP[DataSource.CREDITS.ordinal()] = 2;
    }
}
