package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

/** Contract for the fidelity card template content provider. */
public final class AppContract {

    public static final class FidelityCardTemplateContract implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider/fidelity_card_templates");
    }
}
