package app.core;

import android.support.v7.widget.RecyclerView;

public interface RecyclerSpanPolicy {
	int getSpanSize(RecyclerView recyclerView);
  public boolean isFullSpan(RecyclerView recyclerView);
}
