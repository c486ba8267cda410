package app.core;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Orientation and direction of a list laid out by a LinearLayoutManager.
 */
public final class StickyHeaderOrientation implements OrientationProvider {

    /** LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0). */
    @Override
    public int getOrientation(RecyclerView recyclerView) {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
    }

    /** True for a reversed layout. */
    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).getReverseLayout();
    }
}
