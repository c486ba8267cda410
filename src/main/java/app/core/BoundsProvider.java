package app.core;

import android.graphics.Rect;

public abstract class BoundsProvider {

    public abstract Rect computeBounds (LegalActivity.AspectRatio ratio, LegalActivity.AspectRatio targetRatio);

    /**
     * The default gives every pair 0.5, so WeightComparator ranks all ratios equal unless
     * overridden.
     */
    protected float getWeight (final LegalActivity.AspectRatio currentRatio,
                               final LegalActivity.AspectRatio targetRatio) {
        return 0.5F;
    }
}
