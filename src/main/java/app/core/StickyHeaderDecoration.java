/*
 * RecyclerView decoration that reserves room before each item that starts a header group and
 * paints header views over the items after they are drawn. A header whose item has reached the
 * leading edge counts as sticky and is drawn at bounds computed for that case. Layout direction
 * and reverse layout come from one orientation provider, shared with the bounds calculator and the
 * clip state.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds one rectangle per adapter position, created on first draw and reused in later frames.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<>();
    private final Rect tempRect = new Rect();
    private final ItemAdapter adapter;
    private final HeaderBounds headerBounds;
    private final ItemDecorationState clipState;
    private final DecorationHelper rectUtil;
    private final ItemViewCreator headerProvider;
    private final OrientationProvider positionResolver;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // -1 is RecyclerView.NO_POSITION, used for views without an adapter position, and these
        // get no offset.
        if (position != -1) {
            if (this.headerBounds.isHeader(position, this.positionResolver.isReverseLayout(parent))) {
                View header = this.headerProvider.getHeaderView(parent, position);
                int orientation = this.positionResolver.getOrientation(parent);
                DecorationHelper.getDecoratedBounds(this.tempRect, header);
                int headerSpace;
                if (orientation == 1) {
                    outRect.top = header.getHeight() + this.tempRect.top + this.tempRect.bottom;
                } else {
                    headerSpace = header.getWidth() + this.tempRect.left + this.tempRect.right;
                    outRect.left = headerSpace;
                }

            }
        }
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        // Nothing is drawn for an empty list or for an adapter with no items.
        if (childCount > 0 && this.adapter.getItemCount() > 0) {
            for (int i = 0; i < childCount; ++i) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                if (position != -1) {
                    boolean sticky = false;
                    // headerTop holds the orientation first and is then overwritten with the
                    // child's top or left edge.
                    int headerTop = this.positionResolver.getOrientation(parent);
                    DecorationHelper.getDecoratedBounds(this.headerBounds.rect, view);
                    int headerBottom;
                    if (headerTop == 1) {
                        headerTop = view.getTop();
                        headerBottom = this.headerBounds.rect.top;
                    } else {
                        headerTop = view.getLeft();
                        headerBottom = this.headerBounds.rect.left;
                    }

                    // A child is sticky when its edge is not past its decorated edge and it has a
                    // header id of 0 or more.
                    if (headerTop <= headerBottom && this.headerBounds.provider.getHeaderId(position) >= 0L) {
                        sticky = true;
                    }

                    if (sticky || this.headerBounds.isHeader(position, this.positionResolver.isReverseLayout(parent))) {
                        View header = this.headerProvider.getHeaderView(parent, position);
                        Rect headerRect = this.headerRects.get(position);
                        if (headerRect == null) {
                            headerRect = new Rect();
                            this.headerRects.put(position, headerRect);
                        }

                        this.headerBounds.computeBounds(headerRect, parent, header, view, sticky);
                        ItemDecorationState state1 = this.clipState;
                        // save and restore bracket the clip and the translation so that neither
                        // carries over to the next header.
                        canvas.save();
                        if (parent.getLayoutManager().getClipToPadding()) {
                            Rect clipRect = state1.bounds;
                            DecorationHelper.getDecoratedBounds(clipRect, header);
                            if (state1.layoutManager.getOrientation(parent) == 1) {
                                // For vertical layouts the clip is the padded area with its right
                                // edge pulled in by the header's decorated right value; width
                                // 1080, right padding 16 and value 0 give 1064. Horizontal layouts
                                // pull in the bottom edge instead.
                                clipRect.set(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight() - clipRect.right, parent.getHeight() - parent.getPaddingBottom());
                            } else {
                                clipRect.set(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom() - clipRect.bottom);
                            }

                            canvas.clipRect(this.clipState.bounds);
                        }

                        canvas.translate((float) headerRect.left, (float) headerRect.top);
                        header.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }

    }

    private StickyHeaderDecoration(ItemAdapter adapter, ItemDecorationState clipState, OrientationProvider positionResolver, DecorationHelper rectUtil, ItemViewCreator headerProvider, HeaderBounds headerBounds) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.positionResolver = positionResolver;
        this.clipState = clipState;
        this.rectUtil = rectUtil;
        this.headerBounds = headerBounds;
    }

    private StickyHeaderDecoration(ItemAdapter adapter, OrientationProvider positionResolver, DecorationHelper rectUtil, ItemDecorationState clipState, ItemViewCreator headerProvider) {
        // The bounds calculator gets the same adapter, header provider and orientation provider,
        // so offsets and drawing agree.
        this(adapter, clipState, positionResolver, rectUtil, headerProvider, new HeaderBounds(adapter, headerProvider, positionResolver, rectUtil));
    }

    private StickyHeaderDecoration(ItemAdapter adapter, OrientationProvider orientationStrategy, DecorationHelper rectUtil) {
        this(adapter, orientationStrategy, rectUtil, new ItemDecorationState(orientationStrategy), new ViewHolderCache(adapter, orientationStrategy));
    }

    /**
     * Default wiring uses a StickyHeaderOrientation and a ViewHolderCache as the header provider,
     * both tied to the given adapter.
     */
    public StickyHeaderDecoration(ItemAdapter adapter) {
        this(adapter, new StickyHeaderOrientation(), new DecorationHelper());
    }
}
