/*
 * Holds the products provider's content URI, which ProductListActivity extends with
 * product_group/<id> to select one group's products.
 */
package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

/** Contract for the products content provider. */
public final class ProductsContract {

    public static final class Products implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.ProductsContentProvider/products");
    }
}
