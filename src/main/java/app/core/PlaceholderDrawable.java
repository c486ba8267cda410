/*
 * Paints a placeholder: fills the canvas with one colour and draws an icon centred in the bounds.
 * The icon keeps its intrinsic size unless that exceeds the bounds, in which case it is clipped to
 * them on that side.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Stands for an image that is still loading: a colour with an icon in its middle, the icon no larger than
 * the bounds.
 */
final class PlaceholderDrawable extends Drawable {
    private final int color;
    private final Drawable icon;

    PlaceholderDrawable(Context context, int colorRes, int iconRes) {
        color = ContextCompat.getColor(context, colorRes);
        icon = ContextCompat.getDrawable(context, iconRes);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(color);
        Rect bounds = getBounds();
        // Half sizes centre the icon; for example, a 48-wide icon in 30-wide bounds gets half
        // width 15 and spans all 30.
        int halfWidth = Math.min(icon.getIntrinsicWidth(), bounds.width()) / 2;
        int halfHeight = Math.min(icon.getIntrinsicHeight(), bounds.height()) / 2;
        icon.setBounds(bounds.centerX() - halfWidth, bounds.centerY() - halfHeight, bounds.centerX() + halfWidth, bounds.centerY() + halfHeight);
        icon.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the icon; the fill colour is drawn unchanged.
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports opaque, whatever alpha has been set.
        return PixelFormat.OPAQUE;
    }
}
