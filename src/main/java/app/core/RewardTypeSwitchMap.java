package app.core;

public final class RewardTypeSwitchMap {
	
    /**
     * The array is indexed by DataSource ordinal. Constants not set below map to 0.
     */
    public static final int[] $SwitchMap$app$core$RewardType = new int[DataSource.values().length];

    static  {
    	$SwitchMap$app$core$RewardType[DataSource.POINTS.ordinal()]  = 1;
    	$SwitchMap$app$core$RewardType[DataSource.CREDITS.ordinal()] = 2;
    }
}
