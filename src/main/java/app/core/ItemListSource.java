package app.core;

import java.util.Collections;
import java.util.List;

public interface ItemListSource {
    /**
     * Shared instance. Its list is the immutable empty list, so callers must not add to it.
     */
    public static final ItemListSource EMPTY = new ItemListSource() {
        @Override
        public final List<ListEntry> getItems() {
            return Collections.emptyList();
        }
    };

    List<ListEntry> getItems();
}
