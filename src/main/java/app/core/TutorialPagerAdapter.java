/*
 * Builds tutorial pages directly as views rather than fragments. Each page inflates
 * item_tutorial_page, fills the title and description from the TutorialItem at that position, and
 * loads its image with Picasso. The inflated view is itself the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package app.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.model.TutorialItem;

import com.squareup.picasso.Picasso;

import java.util.List;

public final class TutorialPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TutorialItem> items;

    public TutorialPagerAdapter(Context context, List<TutorialItem> items) {
        this.context = context;
        // The inflater is looked up once and reused for every page.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Passing false returns the page view itself rather than the container. It is added to the
        // container explicitly below and returned as the key.
        View itemView = this.inflater.inflate(R.layout.item_tutorial_page, container, false);
        TextView titleText = (TextView) itemView.findViewById(R.id.text_tutorial_title);
        ImageView pictureView = (ImageView) itemView.findViewById(R.id.image_tutorial_picture);
        TextView descriptionText = (TextView) itemView.findViewById(R.id.text_tutorial_description);
        TutorialItem item = this.items.get(position);
        titleText.setText(item.getTitle());
        descriptionText.setText(item.getDescription());
        Picasso.with(this.context).load(item.getResId()).into(pictureView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of item_tutorial_page to be a RelativeLayout, otherwise it
        // throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page when the data
        // changes.
        return POSITION_NONE;
    }
}
