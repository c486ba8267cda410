/*
 * Draws a divider under each visible list item, on top of the items, inset from both padded side
 * edges. It reserves no item offsets, so the divider overlaps whatever lies below each child.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class InsetDividerDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;

	public InsetDividerDecoration(Context context) {
		// The divider drawable comes from a color resource.
		divider = context.getResources().getDrawable(R.color.list_divider);
	}

	@Override
	public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state)
	{
		// The inset is in raw pixels, so its visible width varies with screen density.
		int inset = 50;

		int left = recyclerView.getPaddingLeft() + inset;
		int right = recyclerView.getWidth() - recyclerView.getPaddingRight() - inset;

		int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = recyclerView.getChildAt(i);

			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
			int top = child.getBottom() + layoutParams.bottomMargin;
			int bottom = top + divider.getIntrinsicHeight();

			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}

	}

}
