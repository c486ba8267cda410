/*
 * Subclasses turn two Size values into a Rect; the base getWeight returns a fixed 0.5 unless
 * overridden.
 */
package app.core;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public abstract class BoundsProvider {

    public abstract Rect computeBounds (Size ratio, Size targetRatio);

    protected float getWeight (final Size currentRatio,
                               final Size targetRatio) {
        return 0.5F;
    }
}
