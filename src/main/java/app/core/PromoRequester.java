/*
 * Declares fetching a request spec with a string, optionally with parameters, and registering a
 * listener.
 */
package app.core;

import java.util.Map;

public interface PromoRequester {
    Call fetch(RequestSpec requestSpec, String str);

    Call fetchWithParams(RequestSpec requestSpec, String str, Map<String, String> map);

    void register(Listener listener);
}
