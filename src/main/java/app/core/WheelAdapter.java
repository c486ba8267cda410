/*
 * RecyclerView adapter that shows the Product images as a practically endless strip. It reports
 * Integer.MAX_VALUE items and maps each position back onto the enum by modulo, inflating
 * item_wheel views whose image view WheelViewHolder looks up once.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import be.ralnotra.mcdo.R;
import core.SlotSymbols.Product;

/**
 * Endless adapter that cycles through the {@link Product} images.
 */
public final class WheelAdapter extends RecyclerView.Adapter<WheelAdapter.WheelViewHolder> {
    private final Context context;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final WheelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);

        View view = inflater.inflate(R.layout.item_wheel, parent, false);
        return new WheelViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final void onBindViewHolder(WheelViewHolder holder, int position) {
        Product[] products = Product.values();

        // Modulo wraps positions around the constants: with four constants, position 9 maps to
        // index 1. Positions are never negative, so the index stays in range.
        int index = position % Product.values().length;

        Product product = products[index];
        holder.imageView.setImageResource(product.getResId());
    }

    public static final class WheelViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        public WheelViewHolder(View itemView) {
            super(itemView);

            View view = itemView.findViewById(R.id.imgItem);
            this.imageView = (ImageView)view;

        }
    }
}
