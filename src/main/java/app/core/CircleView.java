/*
 * Draws the largest circle that fits inside the view's padded area, centered in that area, using
 * one anti-aliased paint that every constructor sets to the same color.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private Paint paint = new Paint();

    public CircleView (final Context context) {
        super (context);

        paint.setAntiAlias (true);
        paint.setColor (Color.parseColor ("#F0F4F1"));
    }

    public CircleView (final Context context, @Nullable final AttributeSet attrs) {
        super (context, attrs);

        paint.setAntiAlias (true);
        paint.setColor (Color.parseColor ("#F0F4F1"));
    }

    public CircleView (final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super (context, attrs, defStyleAttr);

        paint.setAntiAlias (true);
        paint.setColor (Color.parseColor ("#F0F4F1"));
    }

    @Override
    protected void onDraw (final Canvas canvas) {
        super.onDraw (canvas);

        int width = getWidth ();
        int height = getHeight ();

        int paddingLeft = getPaddingLeft ();
        int paddingRight = getPaddingRight ();
        int paddingTop = getPaddingTop ();
        int paddingBottom = getPaddingBottom ();

        // Padding on both sides is removed, e.g. width 200 with padding 10 and 30 leaves 160.
        int usableWidth = width - (paddingLeft + paddingRight);
        int usableHeight = height - (paddingTop + paddingBottom);

        // Half the smaller usable side, so the circle fits both ways: 160x100 usable gives radius
        // 50; integer division drops an odd pixel.
        int radius = Math.min (usableWidth, usableHeight) / 2;
        // The center sits inside the padded area, so uneven padding shifts the circle: left
        // padding 10 with 160 usable puts centerx at 90.
        int centerx = paddingLeft + (usableWidth / 2);
        int centery = paddingTop + (usableHeight / 2);

        RectF oval = new RectF ();
        oval.set (centerx - radius, centery - radius, centerx+ radius, centery + radius);

        // A 360-degree sweep over the square oval covers the whole circle, drawn with the paint's
        // default style.
        canvas.drawArc (oval, 0, 360, false, paint);
    }
}
