/*
 * Measures a drawable resource's pixel size without decoding its pixels and packs it, with the
 * caller's key, into an immutable value. The resource id comes from
 * FileRollOverUtils.getResourceId, not from the key. The result is null when the key is null or
 * when any step throws.
 */
package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;

public final class ImageDimensions {
    public final String key;
    public final int resourceId;
    public final int width;
    public final int height;

    private ImageDimensions(String key, int resourceId, int width, int height) {

        this.key = key;
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
    }

    public static ImageDimensions forKey(Context context, String key) {
        ImageDimensions dimensions = null;
        if (key != null) {
            try {
                final int resourceId = FileRollOverUtils.getResourceId(context);
                DebugFlags.log();

                // Only read the bounds, without decoding the bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeResource allocates no bitmap and only fills
                // outWidth and outHeight.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), resourceId, options);

                dimensions = new ImageDimensions(key, resourceId, options.outWidth, options.outHeight);
            } catch (Exception e) {
                DebugFlags.log();
            }
        }

        return dimensions;
    }
}
