/*
 * Supplies a list of OkHttp cookies. EMPTY is a shared instance that always returns an empty list.
 */
package app.core;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;

public interface ItemListSource {
    public static final ItemListSource EMPTY = new ItemListSource() {
        @Override
        public final List<Cookie> getItems() {
            return Collections.emptyList();
        }
    };

    List<Cookie> getItems();
}
