/*
 * Draws a three-dot loading indicator whose dots pulse in size. createAnimators builds one
 * repeating animator per dot, which writes into the shared scales array and invalidates the
 * drawable. drawIndicator reads those scales on each redraw and scales each circle about its own
 * centre.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public final class LoadingDotsDrawable extends AnimatedIndicatorDrawable {
  private float[] scales = {1.0f, 1.0f, 1.0f};

  // Three circles in a row, 4 px apart, centered in the bounds.
  @Override public void drawIndicator(final Canvas canvas, final Paint paint) {
    // Takes off 8 px for the two 4 px gaps and divides by 6 for three diameters; for 100x40 bounds
    // the radius is (40-8)/6 ≈ 5.33.
    float circleRadius = (Math.min(this.bounds.width(), this.bounds.height()) - 8.0f) / 6;
    // Centre of the first dot is one diameter plus a gap left of the middle, so the middle dot
    // sits on the centre; with width 100 the dots fall at ≈35.33, 50 and 64.67.
    float x = this.bounds.width() / 2 - (circleRadius * 2 + 4.0f);
    float y = this.bounds.height() / 2;

    for (int i = 0; i < 3; i++) {
      canvas.save();
      canvas.translate(circleRadius * 2 * i + x + i * 4.0f, y);
      canvas.scale(this.scales[i], this.scales[i]);
      canvas.drawCircle(0, 0, circleRadius, paint);
      canvas.restore();
    }
  }

  @Override public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    final int[] delays = {120, 240, 360};

    for (int i = 0; i < 3; i++) {
      final int index = i;

      // Each dot shrinks to 30% and grows back every 750 ms, repeating forever.
      ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
      scaleAnimator.setDuration(750);
      scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
      // Staggered start delays make the dots pulse one after another.
      scaleAnimator.setStartDelay(delays[i]);
      ValueAnimator.AnimatorUpdateListener scaleListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          scales[index] = (float) animation.getAnimatedValue();
          invalidateSelf();
        }
      };
      // The listener is stored in the inherited listeners map, keyed by its animator, and is not
      // attached to it here.
      listeners.put(scaleAnimator, scaleListener);
      animators.add(scaleAnimator);
    }
    return animators;
  }
}
