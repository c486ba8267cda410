package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

/** Contract for the product groups content provider. */
public final class ProductGroupsContract implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.ProductGroupsContentProvider/product_groups");
}
