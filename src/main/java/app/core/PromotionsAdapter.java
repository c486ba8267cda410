/*
 * Shows two promotion lists in one RecyclerView: promotions first, then otherPromotions. The view
 * type, header id and header text are all chosen by whether a position falls below
 * promotions.size(). Each bound row gets a thumbnail, title, validity, usage date and one discount
 * badge. Taps are wired as activation for the first list and as selection for the second. Rows
 * whose next usage time is still in the future get an overlay and no click listener. Number and
 * date formats are static and shared by every instance.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Interval;
import be.ralnotra.mcdo.model.Promotion;

import com.facebook.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class PromotionsAdapter extends RecyclerView.Adapter implements ItemAdapter {
    // Private constants
    private static DecimalFormat integerFormat;
    private static DateFormat dateFormat;
    /**
     * The static block sets these symbols to ',' as the decimal and '.' as the grouping separator,
     * so prices read like 2,50.
     */
    private static DecimalFormatSymbols formatSymbols;
    private static DecimalFormat priceFormat;
    private static DateFormat timeFormat;

    // Private Properties
    private MainApplication activity;
    /**
     * Read by PromoActivateListener and PromoClickListener at tap time, together with
     * restaurantId.
     */
    PromoActionListener listener;
    int restaurantId;
    public List<Promotion> promotions;
    public List<Promotion> otherPromotions;

    /**
     * Values 1 and 2 are returned by getItemViewType and matched in onCreateViewHolder and in both
     * switches of onBindViewHolder.
     */
    private final int promoViewType = 1;
    private final int otherPromoViewType = 2;

    public final void onBindViewHolder(ViewHolder holder, int position) {
        PromoViewHolder h = (PromoViewHolder)holder;
        // Stays null only for a view type outside the two handled below, which getItemViewType
        // never returns.
        Promotion p = null;
        int viewType = getItemViewType(position);

        // handle view types
        switch (viewType) {
            case promoViewType:
                p = promotions.get(position);
                h.discountView.setBackgroundDrawable(activity.getResources().getDrawable(R.color.promo_discount_background));
                break;

            case otherPromoViewType:
                // Positions after the first list are shifted down by its size: with 3 promotions,
                // position 4 reads otherPromotions.get(1).
                p = otherPromotions.get(position - promotions.size());
                h.discountView.setBackgroundDrawable(activity.getResources().getDrawable(R.color.other_promo_discount_background));
                break;
        }

        // assign id & restaurant id
        h.promoId = p.getId();
        h.restaurantId = restaurantId;

        // load thumbnail
        Picasso.with(activity).load(ImageUrls.buildImageUrl(activity, p.getThumbnailUrl()))
                .placeholder(new PlaceholderDrawable(activity,
                        R.color.cardview_light_background, R.mipmap.promo_placeholder))
                .fit()
                .centerCrop()
                .into(h.image);

        // init
        String discount = null;
        double discountPercentage = 0.0D;

        // A missing, blank, unparsable or non-positive discount leaves discount null; parse
        // exceptions are swallowed so the row still binds.
        try {
            // case: discount set
            if ((p.getDiscount() != null) && !p.getDiscount().trim().equals("")) {
                // convert to double
                discountPercentage = Double.parseDouble(p.getDiscount().trim());

                if (discountPercentage > 0.0D) {
                    // integerFormat shows no decimals: a discount of "25" gives "-25%".
                    discount = "-" + integerFormat.format(discountPercentage) + "%";
                }
            }
        }
        catch (Exception e) {}

        // init
        double couponDiscount = 0.0D;

        String coupon = null;

        try {
            // case: coupon
            if ((p.getCoupon() != null) && !p.getCoupon().trim().equals("")) {
                // convert to double
                couponDiscount = Double.parseDouble(p.getCoupon().trim());

                if (couponDiscount > 0.0D) {
                    // priceFormat keeps two decimals with a comma: a coupon of "2.5" gives "-€
                    // 2,50".
                    coupon = "-€ " + priceFormat.format(couponDiscount);
                }
            }
        }
        catch (Exception e) {}

        // init
        String freeText = null;

        // case: free item
        if ((p.getFree() != null) && !p.getFree().trim().equals("")) {
            // assign
            freeText = p.getFree();
        }

        // assign title
        h.titleView.setText(p.getTitle());

        // case: has validity
        Interval i = p.getNextValidity();

        // The nightly variant only picks a different string resource; both variants format the
        // same from and to times.
        if (i != null) {
            // case: nightly
            if (i.isNightly()) {
                // assign interval
                h.validityView.setText(activity.getString(R.string.promo_valid_hours_nightly,
                        new Object[] { timeFormat.format(i.getFrom()), timeFormat.format(i.getTo()) }));
            }
            else {
                // assign interval
                h.validityView.setText(activity.getString(R.string.promo_valid_hours,
                        new Object[] { timeFormat.format(i.getFrom()), timeFormat.format(i.getTo()) }));
            }
        }

        // case: no validity, cleared so a recycled row shows nothing old
        else {
            h.validityView.setText("");
        }

        // case: next usage date
        if (p.getUsageNextAvailable() != 0L) {
            // getUsageNextAvailable is in seconds, so it is multiplied by 1000 for the date; a
            // nonzero value takes priority over the validity period.
            h.usageView.setText(String.format(activity.getString(R.string.promo_available_again_on),
                    new Object[] { dateFormat.format(Long.valueOf(p.getUsageNextAvailable() * 1000L)) }));
        }

        // case: validity period
        else if (p.getExpirationDate() != null) {
            h.usageView.setText(activity.getString(R.string.promo_valid_period,
                    new Object[] { dateFormat.format(p.getStartDate()), dateFormat.format(p.getExpirationDate()) }));
        }

        // case: other
        else {
            // Cleared in the remaining case so a recycled row does not keep an earlier promotion's
            // text.
            h.usageView.setText("");
        }

        // hide free item text
        h.freeView.setVisibility(View.GONE);

        // case: discount
        if (discount != null) {
            // assign discount
            h.discountView.setText(discount);
        }

        // case: coupon
        else if (coupon != null) {
            // assign discount
            h.discountView.setText(coupon);
        }

        // case: free item
        else if (freeText != null) {
            // assign discount
            h.discountView.setText(activity.getString(R.string.promo_free_badge));

            // assign
            h.freeView.setVisibility(View.VISIBLE);
            // freeView is hidden before the badge chain, and only this branch shows it. The branch
            // is reached only when neither a positive discount nor a positive coupon applies. The
            // quoted text is the trimmed free value.
            h.freeView.setText(activity.getString(R.string.promo_free_prefix) +
                    " '" + freeText.trim() + "'");
        }

        // case: no discount
        else {
            // assign discount
            h.discountView.setText(R.string.promo_no_discount);
        }

        // handle view types
        switch (viewType) {
            // Rows from the first list report activation on tap and rows from the second list
            // report selection. The usage check after this switch removes the listener again while
            // the current time, in seconds, is below getUsageNextAvailable.
            case promoViewType:
                // register listener
                h.itemView.setOnClickListener(new PromoActivateListener(this, h));
                break;

            case otherPromoViewType:
                // register listener
                h.itemView.setOnClickListener(new PromoClickListener(this, h));
                break;
        }

        // case: not usable yet
        if ((new Date().getTime() / 1000L) < p.getUsageNextAvailable()) {
            // unregister listener
            h.itemView.setOnClickListener(null);

            // show overlay
            h.expiredOverlay.setVisibility(View.VISIBLE);
        }

        // case: usable
        else {
            // hide overlay
            h.expiredOverlay.setVisibility(View.GONE);
        }
    }

    // Interfaces
    public interface PromoActionListener {
        /**
         * Receives the promotion id and the adapter's restaurant id from the click listener
         * classes.
         */
        void onPromoSelected(int promotionId, int restaurantId);

        void onPromoActivated(int promotionId, int restaurantId);
    }

    /**
     * Both view types inflate the same layout and build the same holder type; the type only
     * changes binding. Any other view type returns null.
     */
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_promotion, parent, false);

        switch (viewType) {
            case promoViewType:
                return new PromoViewHolder(view, listener);

            case otherPromoViewType:
                return new PromoViewHolder(view, listener);
        }

        return null;
    }

    // Con-/Destructor
    public PromotionsAdapter(Context context, int restaurantId, List<Promotion> promotions, List<Promotion> otherPromotions, PromoActionListener listener) {
        // The context must be a MainApplication, else this cast throws ClassCastException.
        this.activity = ((MainApplication)context);
        this.restaurantId = restaurantId;
        // The lists are kept by reference, so changes the caller makes show up on the next count
        // or bind.
        this.promotions = promotions;
        this.otherPromotions = otherPromotions;
        this.listener = listener;
    }

    // Public Classes
    public final class PromoViewHolder extends ViewHolder {
        ImageView image;
        TextView titleView;
        TextView discountView;
        TextView freeView;
        TextView usageView;
        TextView validityView;
        View expiredOverlay;

        // Private Properties
        private PromoActionListener listener;
        private PromotionsAdapter adapter;

        // Public Properties
        int promoId;
        int restaurantId;

        /**
         * Looks up every child view once, so each bind only sets content on the stored references.
         */
        public PromoViewHolder(View view, PromoActionListener listener) {
            super(view);

            // properties
            this.adapter = PromotionsAdapter.this;
            this.listener = listener;

            // bindings
            this.image = ((ImageView)view.findViewById(R.id.promo_image));
            this.titleView = ((TextView)view.findViewById(R.id.promo_title));
            this.discountView = ((TextView)view.findViewById(R.id.promo_discount));
            this.freeView = ((TextView)view.findViewById(R.id.promo_free));
            this.usageView = ((TextView)view.findViewById(R.id.promo_usage));
            this.validityView = ((TextView)view.findViewById(R.id.promo_validity));
            this.expiredOverlay = view.findViewById(R.id.promo_expired_overlay);
        }
    }

    /**
     * Splits at promotions.size(): with 3 promotions, positions 0 to 2 are type 1 and position 3
     * onward is type 2.
     */
    public final int getItemViewType(int position) {
        if (position < this.promotions.size()) {
            return this.promoViewType;
        }

        return this.otherPromoViewType;
    }

    /**
     * Returns -1 for every position when the first list is empty. Otherwise it returns 0 for
     * first-list rows and 1 for the rest; for example, with 2 promotions, position 2 gets 1.
     */
    public final long getHeaderId(int position) {
        if (this.promotions.size() == 0) {
            return -1L;
        }
        else if (position < this.promotions.size()) {
            return 0L;
        }
        return 1L;
    }

    /**
     * The two lists are counted back to back, matching the offset used in onBindViewHolder.
     */
    public final int getItemCount() {
        return this.promotions.size() + this.otherPromotions.size();
    }

    /**
     * Builds a PromotionsHeaderViewHolder, which bindHeader later fills with text.
     */
    public final ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promotion_header, parent, false);
        return new PromotionsHeaderViewHolder(this, view);
    }

    /**
     * Uses the same split as getItemViewType to choose between the 'mine' and 'other' header
     * strings.
     */
    public final void bindHeader(ViewHolder holder, int position) {
        TextView textView = (TextView)(holder.itemView.findViewById(R.id.promo_header_text));

        if (position < promotions.size()) {
            textView.setText(activity.getString(R.string.promo_header_mine));
        }
        else {
            textView.setText(activity.getString(R.string.promo_header_other));
        }
    }

    static {
        // Built once when the class loads and shared by every adapter; dates print day first and
        // times use a 24-hour clock.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        timeFormat = new SimpleDateFormat("HH:mm");
        integerFormat = new DecimalFormat("0");
        priceFormat = new DecimalFormat("0.00");
        formatSymbols = new DecimalFormatSymbols();

        formatSymbols.setDecimalSeparator(',');
        formatSymbols.setGroupingSeparator('.');
        integerFormat.setDecimalFormatSymbols(formatSymbols);
        priceFormat.setDecimalFormatSymbols(formatSymbols);
    }
}
