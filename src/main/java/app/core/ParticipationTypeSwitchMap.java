package app.core;

public final class ParticipationTypeSwitchMap {
	
    /**
     * The array is indexed by ParticipationType ordinal. Constants not set below map to 0.
     */
    public static final int[] SWITCH_MAP = new int[ParticipationType.values().length];

    static  {
    	SWITCH_MAP[ParticipationType.POINTS.ordinal()]  = 1;
    	SWITCH_MAP[ParticipationType.CREDITS.ordinal()] = 2;
    }
}
