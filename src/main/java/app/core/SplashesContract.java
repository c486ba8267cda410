/*
 * Holds the single splashes URI used for every query, insert, update and delete of stored
 * splashes.
 */
package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

/** Contract for the splashes content provider. */
public final class SplashesContract {

    public static final class Splashes implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.SplashesContentProvider/splashes");
    }
}
