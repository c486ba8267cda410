/*
 * Queries the products content provider for one group's rows and copies each row's name,
 * description and thumbnail URL into a list of string arrays. It then closes the cursor and shows
 * the list through an inline ArrayAdapter whose rows reuse views and load thumbnails with Picasso.
 */
package app.core;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of one product group (extra product_group_id), in their position order, each with its
 * thumbnail, name and description.
 */
public class ProductListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.product_view_title);
        getLayoutInflater().inflate(R.layout.fragment_product_list, (ViewGroup) findViewById(R.id.layout_content));
        // For example, id 12 gives .../products/product_group/12; a missing extra gives -1, so the
        // provider receives product_group/-1.
        Uri uri = Uri.withAppendedPath(ProductsContract.Products.CONTENT_URI, "product_group/" + getIntent().getIntExtra("product_group_id", -1));
        // This order fixes the cursor indexes read below (0 name, 1 description, 2 thumbnailUrl)
        // and the product[0..2] slots that getView reads.
        final String[] columns = {"name", "description", "thumbnailUrl"};
        List<String[]> products = new ArrayList<>();
        // The query runs synchronously on the main thread inside onCreate, before any row is
        // shown.
        Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
        while (cursor.moveToNext()) {
            products.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
        }
        // Every row has already been copied out, so the cursor can be closed before the adapter is
        // built.
        cursor.close();
        ((ListView) ((InflatedContainerView) findViewById(R.id.wrapper_restaurant_list)).contentView).setAdapter(
                new ArrayAdapter<String[]>(this, R.layout.item_product, products) {
                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                        if (view == null) {
                            view = LayoutInflater.from(getContext()).inflate(R.layout.item_product, parent, false);
                        }
                        String[] product = getItem(position);
                        ((TextView) view.findViewById(R.id.product_name)).setText(product[0]);
                        ((TextView) view.findViewById(R.id.product_description)).setText(product[1]);
                        Picasso.with(getContext()).load(ImageUrls.buildImageUrl((MainApplication) getApplicationContext(), product[2]))
                                .into((ImageView) view.findViewById(R.id.product_image));
                        return view;
                    }
                });
    }
}
