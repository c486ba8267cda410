/*
 * Claims URIs whose first two path segments are app and scan, and tells the listener to open the
 * gifts tab; any other URI returns false and is left untouched.
 */
package app.core;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ScanUriHandler extends UriHandler {
    public ScanUriHandler(UriHandler.Listener listener) {
        super(listener);
    }

    // Handles links whose path starts with app/scan
    @Override
    public final boolean handle(Uri uri) {
        // The size check runs first, so get(1) cannot throw on paths with fewer than two segments.
        if (uri.getPathSegments().size() >= 2 && Intrinsics.areEqual(uri.getPathSegments().get(0), "app") && Intrinsics.areEqual(uri.getPathSegments().get(1), "scan")) {
            listener.openGiftsTab();
            return true;
        }
        return false;
    }
}
