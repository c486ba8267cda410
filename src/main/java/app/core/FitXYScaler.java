/*
 * Stretches any source to fill the whole destination, and scores candidate source sizes so that
 * those close in scale, and above all in aspect ratio, rank higher.
 */
package app.core;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public final class FitXYScaler extends BoundsProvider {
  @Override public final Rect computeBounds(Size source, Size destination) {
    return new Rect(0, 0, destination.width, destination.height);
  }

  /**
   * Each factor is inverted to be at least 1, and the aspect mismatch is cubed. Example: 1280x720
   * into 640x480 gives scaling 1/2/1.5 ≈ 0.333 and aspect 1.778/1.333 ≈ 1.333, so the weight is
   * 0.333/2.370 ≈ 0.141.
   */
  @Override protected final float getWeight(Size source, Size destination) {
    if (source.width <= 0 || source.height <= 0) {
      return 0f;
    }

    float widthFactor = (float) source.width / destination.width;
    if (widthFactor < 1f) {
      widthFactor = 1f / widthFactor;
    }

    float heightFactor = (float) source.height / destination.height;
    if (heightFactor < 1f) {
      heightFactor = 1f / heightFactor;
    }

    float scalingFactor = 1f / widthFactor / heightFactor;

    float sourceAspectRatio = ((float) source.width * 1f) / source.height;
    float destinationAspectRatio = ((float) destination.width * 1f) / destination.height;
    float aspectRatioFactor = sourceAspectRatio / destinationAspectRatio;

    if (aspectRatioFactor < 1f) aspectRatioFactor = 1f / aspectRatioFactor;

    return (1f / aspectRatioFactor / aspectRatioFactor / aspectRatioFactor) * scalingFactor;
  }
}
