package app.core;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tells where a section starts and where its header is drawn, pushing a stuck header up (or left)
 * when the next section's header reaches it.
 */
final class HeaderBounds {
    final ItemAdapter provider;
    /** Scratch rectangle, also used by StickyHeaderDecoration. */
    final Rect rect = new Rect();
    private final Rect rect2 = new Rect();
    private final ItemViewCreator headers;
    private final OrientationProvider orientation;

    HeaderBounds(ItemAdapter adapter, ItemViewCreator headers, OrientationProvider orientation, DecorationHelper margins) {
        this.provider = adapter;
        this.headers = headers;
        this.orientation = orientation;
    }

    /**
     * True when the row at position starts a section: it has a header and is the first row, or
     * the row before it (after it in a reversed layout) has another header.
     */
    boolean isHeader(int position, boolean reversed) {
        if (outOfBounds(position) || provider.getHeaderId(position) < 0) {
            return false;
        }
        int previous = position + (reversed ? 1 : -1);
        long previousId = outOfBounds(previous) ? -1 : provider.getHeaderId(previous);
        int first = reversed ? provider.getItemCount() - 1 : 0;
        return position == first || provider.getHeaderId(position) != previousId;
    }

    private boolean outOfBounds(int position) {
        return position < 0 || position >= provider.getItemCount();
    }

    /**
     * Puts into bounds where header goes: just before firstView, but not before the list's start.
     * A stuck header is moved out of the way of the next section's header.
     */
    void computeBounds(Rect bounds, RecyclerView parent, View header, View firstView, boolean sticky) {
        boolean vertical = orientation.getOrientation(parent) == 1;
        DecorationHelper.getDecoratedBounds(rect, header);
        ViewGroup.LayoutParams params = firstView.getLayoutParams();
        int leftMargin = 0;
        int topMargin = 0;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            leftMargin = ((ViewGroup.MarginLayoutParams) params).leftMargin;
            topMargin = ((ViewGroup.MarginLayoutParams) params).topMargin;
        }
        int x;
        int y;
        if (vertical) {
            x = firstView.getLeft() - leftMargin + rect.left;
            y = Math.max(firstView.getTop() - topMargin - header.getHeight() - rect.bottom, listStart(parent, true) + rect.top);
        } else {
            y = firstView.getTop() - topMargin + rect.top;
            x = Math.max(firstView.getLeft() - leftMargin - header.getWidth() - rect.right, listStart(parent, false) + rect.left);
        }
        bounds.set(x, y, x + header.getWidth(), y + header.getHeight());
        if (!sticky) {
            return;
        }
        View next = firstUnobscured(parent, header, vertical);
        int nextPosition = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
        if (nextPosition > 0 && isHeader(nextPosition, orientation.isReverseLayout(parent))) {
            View nextHeader = headers.getHeaderView(parent, nextPosition);
            DecorationHelper.getDecoratedBounds(rect, nextHeader);
            DecorationHelper.getDecoratedBounds(rect2, header);
            if (vertical) {
                int start = listStart(parent, true) + rect2.top + rect2.bottom;
                int shift = next.getTop() - nextHeader.getHeight() - rect.bottom - rect.top - header.getHeight() - start;
                if (shift < start) {
                    bounds.top += shift;
                }
            } else {
                int start = listStart(parent, false) + rect2.left + rect2.right;
                int shift = next.getLeft() - nextHeader.getWidth() - rect.right - rect.left - header.getWidth() - start;
                if (shift < start) {
                    bounds.left += shift;
                }
            }
        }
    }

    /** The first row (last in a reversed layout) that the stuck header does not cover. */
    private View firstUnobscured(RecyclerView parent, View header, boolean vertical) {
        boolean reversed = orientation.isReverseLayout(parent);
        int step = reversed ? -1 : 1;
        for (int i = reversed ? parent.getChildCount() - 1 : 0; i >= 0 && i < parent.getChildCount(); i += step) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || headers.getHeaderView(parent, position) != header) {
                return child;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            DecorationHelper.getDecoratedBounds(rect, header);
            if (vertical ? child.getTop() - params.topMargin >= listStart(parent, true) + header.getBottom() + rect.bottom + rect.top
                    : child.getLeft() - params.leftMargin >= listStart(parent, false) + header.getRight() + rect.right + rect.left) {
                return child;
            }
        }
        return null;
    }

    /** The list's top (or left) padding when it clips to its padding, else 0. */
    private static int listStart(RecyclerView parent, boolean vertical) {
        if (!parent.getLayoutManager().getClipToPadding()) {
            return 0;
        }
        return vertical ? parent.getPaddingTop() : parent.getPaddingLeft();
    }
}
