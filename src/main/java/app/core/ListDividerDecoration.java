/*
 * Draws the theme's list divider beneath every visible item and reserves matching space below each
 * one through getItemOffsets, so the divider sits in that gap instead of covering the next item.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {

	private final static int[] ATTRS = new int[] { android.R.attr.listDivider };

	private Drawable divider;

	public ListDividerDecoration(Context context) {
		// The attributes array must be recycled once the drawable is read.
		TypedArray attributes = context.obtainStyledAttributes(ATTRS);
		divider = attributes.getDrawable(0);
		attributes.recycle();
	}

	@Override
	public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state)
	{
		super.onDraw(canvas, recyclerView, state);

		int left   = recyclerView.getPaddingLeft();
		int right  = recyclerView.getWidth() - recyclerView.getPaddingRight();
		int top    = recyclerView.getPaddingTop();
		int bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();

		int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = recyclerView.getChildAt(i);

			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Clamps the divider to the padded area. For example, with a bottom edge of 500, a
			// child bottom of 495 and a height of 10, it spans 495 to 500. A child ending at 520
			// gives 520 to 520, so nothing is drawn.
			int dividerTop    = Math.max(top, child.getBottom() + layoutParams.bottomMargin);
			int dividerBottom = Math.max(dividerTop, Math.min(bottom, child.getBottom() + layoutParams.bottomMargin + divider.getIntrinsicHeight()));

			divider.setBounds(left, dividerTop, right, dividerBottom);
			divider.draw(canvas);
		}

	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state)
	{
		super.getItemOffsets(outRect, view, recyclerView, state);
		// Each item gets bottom space equal to the divider's height.
		outRect.set(0, 0, 0, divider.getIntrinsicHeight());
	}

}
