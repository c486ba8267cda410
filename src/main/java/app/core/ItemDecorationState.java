/*
 * Bundles a reusable bounds rectangle with the orientation provider and a DecorationHelper. The
 * public constructor creates a fresh helper, so callers pass only the orientation provider.
 */
package app.core;

import android.graphics.Rect;

public final class ItemDecorationState {
    public final Rect bounds;
    private DecorationHelper decorationHelper;
    public final OrientationProvider layoutManager;

    private ItemDecorationState(OrientationProvider recyclerSpanPolicy, DecorationHelper decorationHelper) {
        bounds = new Rect();
        layoutManager = recyclerSpanPolicy;
        this.decorationHelper = decorationHelper;
    }

    public ItemDecorationState(OrientationProvider recyclerSpanPolicy) {
        this(recyclerSpanPolicy, new DecorationHelper());
    }
}
