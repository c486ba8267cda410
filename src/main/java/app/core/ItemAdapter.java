package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into sections with a header each, for StickyHeaderDecoration. Rows
 * with the same header id share one header; a negative id means no header.
 */
public interface ItemAdapter {
    long getHeaderId(int position);

    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    void bindHeader(RecyclerView.ViewHolder holder, int position);

    int getItemCount();
}
