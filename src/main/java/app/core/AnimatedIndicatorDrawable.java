/*
 * Base drawable for animated loading indicators: subclasses supply a list of value animators and a
 * drawing routine, and this class runs their lifecycle. start builds the animators once, attaches
 * any update listener registered for each animator in the listeners map, starts them and
 * invalidates. stop removes the listeners and ends started animators. Running state is read from
 * the first animator only, and bounds keeps a copy of the latest bounds for drawIndicator to lay
 * out against.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AnimatedIndicatorDrawable extends Drawable implements Animatable {
    private static final Rect EMPTY_BOUNDS = new Rect();
    private ArrayList<ValueAnimator> animators;
    /**
     * Starts as a shared empty rectangle until the first bounds change replaces it, so subclasses
     * never see null here.
     */
    protected Rect bounds = EMPTY_BOUNDS;
    /**
     * Subclasses register one listener per animator here before start. start attaches each one,
     * and stop removes all listeners again.
     */
    protected HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap();
    Paint paint = new Paint();
    private int alpha = 255;
    private boolean started;

    public abstract ArrayList<ValueAnimator> createAnimators();

    public abstract void drawIndicator(Canvas canvas, Paint paint);

    public AnimatedIndicatorDrawable() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void draw(Canvas canvas) {
        drawIndicator(canvas, paint);
    }

    @Override
    public void start() {
        // createAnimators runs only on the first start. Later starts, including after stop, reuse
        // the same list.
        if (!started) {
            animators = createAnimators();
            started = true;
        }
        if (animators != null) {
            Iterator it = animators.iterator();
            // Only the first animator is checked: if it is already started, the whole set counts
            // as running and nothing is re-attached or restarted.
            if ((it.hasNext() ? ((ValueAnimator) it.next()).isStarted() : false)) {
                return;
            }
            int i = 0;
            while (i < animators.size()) {
                ValueAnimator valueAnimator = animators.get(i);
                ValueAnimator.AnimatorUpdateListener animatorUpdateListener = listeners.get(valueAnimator);
                if (animatorUpdateListener != null) {
                    valueAnimator.addUpdateListener(animatorUpdateListener);
                }
                valueAnimator.start();
                i++;
            }
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (animators != null) {
            Iterator it = animators.iterator();
            while (it.hasNext()) {
                ValueAnimator valueAnimator = (ValueAnimator) it.next();
                if (valueAnimator != null && valueAnimator.isStarted()) {
                    // Listeners are removed before end, so the final value that end jumps to is
                    // not delivered to the subclass.
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.end();
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        Iterator it = animators.iterator();
        // An empty list counts as not running; otherwise only the first animator decides.
        return it.hasNext() ? ((ValueAnimator) it.next()).isRunning() : false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copies the rectangle so that later changes to the caller's Rect object do not move the
        // indicator.
        this.bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
}
