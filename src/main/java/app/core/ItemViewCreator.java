package app.core;

import android.support.annotation.RestrictTo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ItemViewCreator {

    /**
     * Returns the header view of the section that the item at position belongs to, inside parent.
     */
    View getHeaderView(RecyclerView parent, int position);
}
