/*
 * Holds the fidelity card provider's content URI; FidelityCards also inherits the _ID and _COUNT
 * column names from BaseColumns.
 */
package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

/** Contract for the fidelity card content provider. */
public final class FidelityContract {

    public static final class FidelityCards implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardContentProvider/fidelity_cards");
    }
}
