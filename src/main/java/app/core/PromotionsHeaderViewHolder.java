/*
 * Wraps the section header row that PromotionsAdapter.createHeaderViewHolder inflates and
 * bindHeader later fills with text.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PromotionsHeaderViewHolder extends RecyclerView.ViewHolder {
    // Private Properties
    private PromotionsAdapter adapter;

    PromotionsHeaderViewHolder(PromotionsAdapter owner, View itemView) {
        super(itemView);
        this.adapter = owner;
    }
}
