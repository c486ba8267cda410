/*
 * Holds a shared array of URL substrings used as deep-link markers.
 */
package app.core;

public interface DeepLinkMarkers {
    // Public Constants
    String[] deepLinkMarkers = {"af_deeplink=true", "onelink.me", "onelink.com", "appsflyer.com", "appsflyer.link"};
}
