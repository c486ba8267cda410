package app.core;

import android.net.Uri;

public final class ScanUriHandler extends DeepLinkHandler {
    public ScanUriHandler(DeepLinkHandler.Listener listener) {
        super(listener);
    }

    // Handles links whose path starts with app/scan
    @Override
    public final boolean handle(Uri uri) {
        // The size check must come before get(1); only the first two segments are matched and any
        // later ones are ignored.
        if (uri.getPathSegments().size() >= 2 && KotlinIntrinsics.areEqual(uri.getPathSegments().get(0), "app") && KotlinIntrinsics.areEqual(uri.getPathSegments().get(1), "scan")) {
            listener.onScan();
            return true;
        }
        return false;
    }
}
