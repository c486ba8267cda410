/*
 * Holds the content URI that TextsContentProvider is built on and that ToolbarActivity queries for
 * synced texts.
 */
package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

/** Contract for the texts content provider. */
public final class TextContract {

    public static final class Texts implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.TextsContentProvider/texts");
    }
}
