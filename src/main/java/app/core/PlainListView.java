/*
 * ListView that differs from the stock widget only in the solid color it reports.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PlainListView extends ListView {
    public PlainListView(Context context) {
        super(context);
    }

    public PlainListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlainListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getSolidColor() {
        // A non-zero value lets the view system draw fading edges as a solid colour over an opaque
        // background. Returning 0 makes it draw them with transparency.
        return 0;
    }
}
