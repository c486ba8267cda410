/*
 * Turns a stored image address into a loadable one: buildImageUrl adds the current user's id as a
 * uid query parameter and parses the address. When the address carries user info, it installs a
 * process-wide Authenticator, then swaps the size placeholder. The result is null when parsing
 * fails.
 */
package app.core;

import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.text.DecimalFormat;

public final class ImageUrls {

    static {
        new DecimalFormat("000000");
    }


    private static final String buildUrl(MainApplication application, String url) {
        int uid = application.getUser().getId();

        if (uid != -1) {
            url = new StringBuilder(url).append(url.indexOf('?') < 0 ? "?uid=" : "&uid=").append(uid).toString();
        }

        URL urlObject = null;
        try {
            urlObject = new URL(url);
        } catch (MalformedURLException me) {
            me.printStackTrace();
        }
        // A malformed address gives null, which Picasso loads as no image; an empty one would throw.
        String result = null;
        if (urlObject != null) {
            String userInfo = urlObject.getUserInfo();
            if (userInfo != null) {
                final String[] up = userInfo.split(":");
                // Exactly one colon is needed: "user:" splits into one part and a password holding
                // a colon into three, so neither installs credentials.
                if (up.length == 2) {
                    final String host = urlObject.getHost();
                    Authenticator.setDefault(new Authenticator() {

                        @Override
                        public final PasswordAuthentication getPasswordAuthentication() {
                            // Only the host of the URL that carried the credentials is given them.
                            if (!host.equalsIgnoreCase(getRequestingHost())) {
                                return null;
                            }
                            return new PasswordAuthentication(up[0], up[1].toCharArray());
                        }
                    });
                }
            }
            result = urlObject.toString();
        }
        return result;
    }

    public final static String buildImageUrl(MainApplication application, String url) {
        String result = buildUrl(application, url);
        return result != null ? result.replace("[size]", "_retina") : null;
    }
}
