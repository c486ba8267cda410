/*
 * Builds header views for a RecyclerView and caches them by header id, so items that share a
 * header id get the same view. On a cache miss the adapter creates and binds a holder. The view is
 * then measured against the parent according to orientation, laid out at the origin, and stored.
 */
package app.core;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public final class ViewHolderCache implements ItemViewCreator {
    private final LongSparseArray<View> viewCache = new LongSparseArray();
    private final ItemAdapter adapter;
    private final OrientationProvider orientationSource;

    public ViewHolderCache(ItemAdapter itemAdapter, OrientationProvider recyclerSpanPolicy) {
        adapter = itemAdapter;
        orientationSource = recyclerSpanPolicy;
    }

    @Override
    public View getHeaderView(RecyclerView parent, int itemIndex) {
        // The cache key is the header id, not the item index. A header is bound with whichever
        // index first produced that id, and is never rebound.
        long itemId = adapter.getHeaderId(itemIndex);
        View view = viewCache.get(itemId);
        if (view == null) {
            RecyclerView.ViewHolder holder = adapter.createHeaderViewHolder(parent);
            adapter.bindHeader(holder, itemIndex);
            view = holder.itemView;
            if (view.getLayoutParams() == null) {
                // Measurement below reads width and height from the layout params, so wrap-content
                // defaults are supplied when none are set.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int childWidth;
            int childHeight;
            // Orientation 1 fixes the width to the parent and leaves the height free; otherwise
            // the height is fixed and the width free.
            if (orientationSource.getOrientation(parent) == 1) {
                childWidth = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                childHeight = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                childWidth = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                childHeight = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }
            // getChildMeasureSpec subtracts the parent's padding and applies the layout params.
            // For example, an exact width of 1080 with 16 left and 16 right padding and
            // MATCH_PARENT yields exactly 1048.
            view.measure(ViewGroup.getChildMeasureSpec(childWidth, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width), ViewGroup.getChildMeasureSpec(childHeight, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height));
            // Laid out at 0,0 with its measured size; positioning when drawing is left to the
            // caller.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            viewCache.put(itemId, view);
        }
        return view;
    }
}
