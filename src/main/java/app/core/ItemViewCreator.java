package app.core;

import android.support.annotation.RestrictTo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ItemViewCreator {

    /**
     * Returns the view for an item of the given view type inside parent.
     */
    View createItemView(RecyclerView parent, int type);
}
