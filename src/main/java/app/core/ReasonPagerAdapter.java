/*
 * Pages through a list of Reason objects, inflating one view per page with the reason's message
 * and an image chosen from its image id. The inflated view itself is the key the pager tracks, so
 * isViewFromObject compares by identity and destroyItem removes that same object from the
 * container.
 */
package app.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Reason;
import be.ralnotra.mcdo.model.ReasonImage;

import java.util.List;

public final class ReasonPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is held, not copied, so getCount follows its current size.
     */
    private List<Reason> reasons;

    public ReasonPagerAdapter(Context context, List<Reason> list) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.reasons = list;
    }

    public final int getCount() {
        return this.reasons.size();
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so that the explicit addView below adds it once and the same
        // view can be returned as the page key.
        View view = this.inflater.inflate(R.layout.reasons_pager_item, container, false);
        ((TextView) view.findViewById(R.id.textview_reason_message)).setText(this.reasons.get(position).getReasonMessage());
        ImageView imageView = (ImageView) view.findViewById(R.id.reason_image);
        // Maps the stored image id to a ReasonImage. A null result and any constant without its
        // own case both show reason_other, so every page gets an image.
        ReasonImage image = ReasonImage.lookup(this.reasons.get(position).getReasonImageId());

        if (image != null) {
            switch (image) {
                case OTHER:
                    imageView.setImageResource(R.drawable.reason_other);
                    break;
                case PARTY:
                    imageView.setImageResource(R.drawable.reason_party);
                    break;
                case HIGHFIVE:
                    imageView.setImageResource(R.drawable.reason_highfive);
                    break;
                case MEGAPHONE:
                    imageView.setImageResource(R.drawable.reason_megaphone);
                    break;
                case METAL:
                    imageView.setImageResource(R.drawable.reason_metal);
                    break;
                default:
                    imageView.setImageResource(R.drawable.reason_other);
                    break;
            }
        } else {
            imageView.setImageResource(R.drawable.reason_other);
        }

        // The pager does not add pages itself; the view must be added here and the same view
        // returned.
        container.addView(view);
        return view;
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The object is cast to LinearLayout, so the root of reasons_pager_item must be a
        // LinearLayout or this throws ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
