package app.core;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * Holds exactly one surface owner. The constructors reject null, so either holder or texture is
 * set and the other stays null.
 */
public final class SurfaceSource {
  SurfaceHolder holder;
  SurfaceTexture texture;

  /**
   * Constructor for constructing with a SurfaceHolder.
   *
   * @param surfaceHolder      The SurfaceHolder which owns the Surface.
   *
   * @see #SurfaceSource(SurfaceTexture)
   */
  public SurfaceSource(SurfaceHolder surfaceHolder) {
    if (surfaceHolder == null) {
      throw new IllegalArgumentException("surfaceHolder may not be null");
    }

    holder = surfaceHolder;
  }

  /**
   * Constructor for constructing with a SurfaceTexture.
   *
   * @param surfaceTexture     The SurfaceTexture which owns the Surface.
   *
   * @see #SurfaceSource(SurfaceHolder)
   */
  public SurfaceSource(SurfaceTexture surfaceTexture) {
    if (surfaceTexture == null) {
      throw new IllegalArgumentException("surfaceTexture may not be null");
    }

    texture = surfaceTexture;
  }
}
