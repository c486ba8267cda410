package app.core;

public final class RewardTypeSwitchMap {
	
    /**
     * The array is indexed by RewardType ordinal. Constants not set below map to 0.
     */
    public static final int[] $SwitchMap$app$core$RewardType = new int[RewardType.values().length];

    static  {
    	$SwitchMap$app$core$RewardType[RewardType.POINTS.ordinal()]  = 1;
    	$SwitchMap$app$core$RewardType[RewardType.CREDITS.ordinal()] = 2;
    }
}
