/*
 * Tells HeaderBounds a list's orientation, where 1 means vertical, and its reversal.
 */
package app.core;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
	int getOrientation(RecyclerView recyclerView);
  public boolean isReverseLayout(RecyclerView recyclerView);
}
