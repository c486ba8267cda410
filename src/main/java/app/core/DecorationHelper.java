package app.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the margins of views for the sticky-header decoration.
 */
public final class DecorationHelper {

    /**
     * Puts the view's margins into bounds, or zeros when its layout params have none.
     */
    public static void getDecoratedBounds(Rect bounds, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            bounds.set(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        } else {
            bounds.set(0, 0, 0, 0);
        }
    }
}
