package app.core;

import android.graphics.Rect;

public final class ItemDecorationState {
    public final Rect bounds;
    private DecorationHelper decorationHelper;
    public final RecyclerSpanPolicy layoutManager;

    private ItemDecorationState(RecyclerSpanPolicy recyclerSpanPolicy, DecorationHelper decorationHelper) {
        bounds = new Rect();
        layoutManager = recyclerSpanPolicy;
        this.decorationHelper = decorationHelper;
    }

    public ItemDecorationState(RecyclerSpanPolicy recyclerSpanPolicy) {
        this(recyclerSpanPolicy, new DecorationHelper());
    }
}
