/*
 * Feeds a list widget from its own copy of the given product groups. Count, item and id all come
 * from that copy. Each row view is inflated once and then reused, and each bind sets the group's
 * name and has Picasso load its image from a URL that ImageUrls builds.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.ralnotra.mcdo.model.ProductGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The product groups of ProductOverviewActivity: each row with the group's image and name.
 */
final class ProductGroupAdapter extends BaseAdapter {
    final List<ProductGroup> items;
    private final MainApplication context;

    ProductGroupAdapter(Context context, List<ProductGroup> items) {
        // The cast throws ClassCastException unless the context passed in is the MainApplication
        // instance, so callers must pass the application rather than an activity.
        this.context = (MainApplication) context;
        // Copying the list means later changes to the caller's list don't reach this adapter.
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the groups' own ids rather than their positions.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        }
        ProductGroup group = items.get(position);
        ((TextView) view.findViewById(R.id.product_name)).setText(group.getName());
        Picasso.with(context).load(ImageUrls.buildImageUrl(context, group.getImageUrl())).into((ImageView) view.findViewById(R.id.product_image));
        return view;
    }
}
