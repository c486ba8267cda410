/*
 * Starts ProductListActivity with the group id in the product_group_id extra, which that activity
 * reads, getting -1 when the extra is absent.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the products of a product group.
 */
final class ProductGroupNavigator {

    static void navigate(Activity activity, int productGroupId) {
        Intent intent = new Intent(activity, ProductListActivity.class);
        intent.putExtra("product_group_id", productGroupId);
        activity.startActivity(intent);
    }
}
