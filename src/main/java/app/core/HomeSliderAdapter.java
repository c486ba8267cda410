/*
 * Builds the home screen's swipeable pages, one per HomeSlider in the list, and routes taps on
 * them to a HomeSliderListener. instantiateItem picks a layout from the slider's type. For the
 * CUSTOM type it fills in text and an icon from the registered user's fidelity card and its
 * promotion templates, or shows a fixed invitation for users who are not registered. Each tap
 * sends an Analytics event with category "homeslider" and then calls one listener method. Pages
 * are keyed by their own root view, and destroyItem removes that same view.
 */
package app.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.model.FidelityCard;
import be.ralnotra.mcdo.model.FidelityCardPromotionTemplate;
import be.ralnotra.mcdo.model.HomeSlider;
import be.ralnotra.mcdo.model.HomeSlider.HomeSliderType;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class HomeSliderAdapter extends PagerAdapter {
    /**
     * Held by reference, not copied, so this adapter and the caller share one list; getCount and
     * the page-level tap handler read it live at call time.
     */
    ArrayList<HomeSlider> sliders;
    MainApplication host;
    private LayoutInflater inflater;
    HomeSliderListener sliderListener;

    /**
     * Scratch state for the most recently built CUSTOM page: overwritten on each registered CUSTOM
     * build and read nowhere else in this class.
     */
    private FidelityCard fidelityCard;
    private FidelityCardPromotionTemplate promotionTemplate;
    private ArrayList<FidelityCardPromotionTemplate> promotionTemplates;

    public HomeSliderAdapter(Context context, ArrayList<HomeSlider> sliders, HomeSliderListener listener) {
        // The cast means the context passed in must be the MainApplication instance, or
        // construction throws ClassCastException; host then supplies strings, colors, registration
        // state and the card manager.
        this.host = (MainApplication) context;
        this.sliders = sliders;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sliderListener = listener;
    }

    public final int getCount() {
        // The pager only learns of changes to the shared list after notifyDataSetChanged, as
        // PagerAdapter requires.
        return this.sliders.size();
    }

    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison suffices because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    /**
     * Inflates a page for the slider at this position, binds it by type, attaches a tap handler,
     * adds it to the container and returns it as the page key.
     */
    public final Object instantiateItem(ViewGroup container, final int position) {
        View view;
        final HomeSlider slider = this.sliders.get(position);
        // The outer switch expects lookup to yield a type for every slider in the list, since a
        // switch on a null enum throws NullPointerException; the tap handlers below check for null
        // instead.
        switch (HomeSliderType.lookup(slider.getType())) {
            case CUSTOM:
                ImageView imageView;
                // CUSTOM pages show loyalty-points content. The fields are refreshed only when the
                // user is registered; otherwise the unregistered branch further down ignores them.
                view = this.inflater.inflate(R.layout.slider_points, container, false);
                if (this.host.isRegistered()) {
                    this.fidelityCard = this.host.cardManager.getCard();
                    // Cleared first, so that a card with no usable templates cannot show the
                    // promotion left over from an earlier page build.
                    this.promotionTemplate = null;
                    this.promotionTemplates = null;
                    // Every link of the chain is checked, so a card without a template, or with no
                    // promotion templates, leaves both promotion fields empty.
                    if (!(this.fidelityCard == null || this.fidelityCard.getTemplate() == null || this.fidelityCard.getTemplate().getPromotionTemplates() == null || this.fidelityCard.getTemplate().getPromotionTemplates().size() <= 0)) {
                        // Kept as the fallback when no promotion is yet affordable; it is only
                        // used by the points-away branch below.
                        this.promotionTemplate = FidelityCardTemplateStore.nextPromotionTemplate(this.fidelityCard);
                        this.promotionTemplates = new ArrayList();
                        // Keeps every template whose required score the card already meets, in
                        // list order. Example: score 120 with requirements 50, 100 and 200 keeps
                        // the 50 and 100 templates.
                        for (FidelityCardPromotionTemplate pTemplate : this.fidelityCard.getTemplate().getPromotionTemplates()) {
                            if (this.fidelityCard.getScore() >= pTemplate.getRequiredScore()) {
                                this.promotionTemplates.add(pTemplate);
                            }
                        }
                    }
                }
                TextView title1 = (TextView) view.findViewById(R.id.title1);
                TextView title2 = (TextView) view.findViewById(R.id.title2);
                TextView title3 = (TextView) view.findViewById(R.id.title3);
                TextView linkText = (TextView) view.findViewById(R.id.link_text_view);
                imageView = (ImageView) view.findViewById(R.id.image_view_points);
                // Registration is checked again because the first block only ran for registered
                // users; this choice also decides which texts the unregistered branch overwrites.
                if (this.host.isRegistered()) {
                    if (this.promotionTemplates != null && this.promotionTemplates.size() > 0) {
                        // Uses the last affordable template in list order, which in the example
                        // above is the 100-point one. That is the highest only if the templates
                        // are ordered by requirement.
                        String promoTitle = this.promotionTemplates.get(this.promotionTemplates.size() - 1).getPromotion().getTitle();
                        title1.setText(this.host.getString(R.string.slider_text_you_have_enough_points));
                        title2.setText(promoTitle);
                        title3.setText(this.host.getString(R.string.slider_text_to_use));
                        linkText.setText(this.host.getString(R.string.slider_text_button_show_points));
                        String promoImageUrl = this.promotionTemplates.get(this.promotionTemplates.size() - 1).getIconUrl();
                        String url = ImageUrls.buildImageUrl(this.host, promoImageUrl);
                        // With a null or empty URL, the image view keeps whatever image the layout
                        // declares, but the tint below is still applied.
                        if (!(url == null || url.isEmpty())) {
                            Picasso.with(this.host).load(url).into(imageView);
                        }
                        // SRC_ATOP paints the tertiary color over the image's opaque pixels only,
                        // so the icon keeps its shape and takes that single color.
                        imageView.setColorFilter(ContextCompat.getColor(this.host, R.color.tertiary), PorterDuff.Mode.SRC_ATOP);
                        // This break leaves the whole type switch, so the unregistered texts
                        // further down are never applied to a registered user.
                        break;
                    } else if (!(this.promotionTemplate == null || this.fidelityCard == null)) {
                        String promoTitle = this.promotionTemplate.getPromotion().getTitle();
                        // The gap is the required score minus the current score. Example:
                        // requirement 150 and score 120 fill the format string with 30.
                        title1.setText(String.format(this.host.getString(R.string.slider_text_you_are_x_points_away), new Object[]{Integer.valueOf(this.promotionTemplate.getRequiredScore() - this.fidelityCard.getScore())}));
                        title2.setText(promoTitle);
                        title3.setText(this.host.getString(R.string.slider_text_for_only));
                        linkText.setText(this.host.getString(R.string.slider_text_button_show_points));
                        String promoImageUrl = this.promotionTemplate.getIconUrl();
                        String url = ImageUrls.buildImageUrl(this.host, promoImageUrl);
                        if (!(url == null || url.isEmpty())) {
                            Picasso.with(this.host).load(url).into(imageView);
                        }
                        imageView.setColorFilter(ContextCompat.getColor(this.host, R.color.tertiary), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    // Registered, but with nothing affordable and no fallback template: the texts
                    // and image stay as the layout defines them.
                    break;
                }
                // Unregistered users get fixed strings, the app name and a bundled drawable, with
                // no card lookup and no tint.
                title1.setText(this.host.getString(R.string.slider_text_points_header_not_logged));
                title2.setText(this.host.getString(R.string.app_name));
                title3.setText(this.host.getString(R.string.slider_text_points_to_activate));
                linkText.setText(this.host.getString(R.string.slider_text_points_action_not_logged));
                imageView.setImageResource(R.drawable.mcdo_simple);
                break;
            case SLOTMACHINE:
                // Slot-machine pages wire their button to the same type dispatcher used for the
                // whole page. The button handler calls the listener directly, so a button tap does
                // not depend on the page's own tap handler.
                view = this.inflater.inflate(R.layout.slider_slotmachine, container, false);
                ((Button) view.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        // The type is looked up again at tap time from the captured slider, and an
                        // unknown type does nothing.
                        HomeSliderType sliderType = HomeSliderType.lookup(slider.getType());
                        if (sliderType != null) {
                            switch (sliderType) {
                                case CUSTOM:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickPoints", null);
                                    HomeSliderAdapter.this.sliderListener.onPointsClicked();
                                    return;
                                case WEBPAGE:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickWeb", slider.getWebpageUrl());
                                    HomeSliderAdapter.this.sliderListener.openWebpage(slider.getWebpageUrl());
                                    return;
                                case YOUTUBE:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickYoutube", slider.getYoutubeVideoId());
                                    HomeSliderAdapter.this.sliderListener.openYoutube(slider.getYoutubeVideoId());
                                    return;
                                case WORLDCUP:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickWorldCup", null);
                                    // A WORLDCUP slider with a web page URL always opens that URL.
                                    // Otherwise registered users open the feature and others are
                                    // sent to login.
                                    if (slider.getWebpageUrl() != null) {
                                        HomeSliderAdapter.this.sliderListener.openWebpage(slider.getWebpageUrl());
                                        return;
                                    } else if (HomeSliderAdapter.this.host.isRegistered()) {
                                        HomeSliderAdapter.this.sliderListener.openWorldCup();
                                        return;
                                    } else {
                                        HomeSliderAdapter.this.sliderListener.openLogin();
                                        return;
                                    }
                                case MCFLURRY_NINJA:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickMcFlurryNinja", null);
                                    slider.getWebpageUrl();
                                    HomeSliderAdapter.this.sliderListener.openMcFlurryNinja(slider.getWebpageUrl());
                                    return;
                                case SLOTMACHINE:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickSlotMachine", null);
                                    HomeSliderAdapter.this.sliderListener.openSlotMachine(slider.getCampaignId());
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
                break;
            case WORLDCUP:
                // Same button wiring as the slot-machine page, with its own layout.
                view = this.inflater.inflate(R.layout.slider_worldcup, container, false);
                ((Button) view.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        HomeSliderType sliderType = HomeSliderType.lookup(slider.getType());
                        if (sliderType != null) {
                            switch (sliderType) {
                                case CUSTOM:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickPoints", null);
                                    HomeSliderAdapter.this.sliderListener.onPointsClicked();
                                    return;
                                case WEBPAGE:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickWeb", slider.getWebpageUrl());
                                    HomeSliderAdapter.this.sliderListener.openWebpage(slider.getWebpageUrl());
                                    return;
                                case YOUTUBE:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickYoutube", slider.getYoutubeVideoId());
                                    HomeSliderAdapter.this.sliderListener.openYoutube(slider.getYoutubeVideoId());
                                    return;
                                case WORLDCUP:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickWorldCup", null);
                                    if (slider.getWebpageUrl() != null) {
                                        HomeSliderAdapter.this.sliderListener.openWebpage(slider.getWebpageUrl());
                                        return;
                                    } else if (HomeSliderAdapter.this.host.isRegistered()) {
                                        HomeSliderAdapter.this.sliderListener.openWorldCup();
                                        return;
                                    } else {
                                        HomeSliderAdapter.this.sliderListener.openLogin();
                                        return;
                                    }
                                case MCFLURRY_NINJA:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickMcFlurryNinja", null);
                                    slider.getWebpageUrl();
                                    HomeSliderAdapter.this.sliderListener.openMcFlurryNinja(slider.getWebpageUrl());
                                    return;
                                case SLOTMACHINE:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickSlotMachine", null);
                                    HomeSliderAdapter.this.sliderListener.openSlotMachine(slider.getCampaignId());
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
                break;
            case MCFLURRY_NINJA:
                view = this.inflater.inflate(R.layout.slider_mcflurry_ninja, container, false);
                // fit() waits until the image view has been measured before loading, and
                // centerCrop fills it while keeping the image's proportions.
                Picasso.with(this.host).load(slider.getImageUrl()).fit().centerCrop().into((ImageView) view.findViewById(R.id.image));
                ((Button) view.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        HomeSliderType sliderType = HomeSliderType.lookup(slider.getType());
                        if (sliderType != null) {
                            switch (sliderType) {
                                case CUSTOM:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickPoints", null);
                                    HomeSliderAdapter.this.sliderListener.onPointsClicked();
                                    return;
                                case WEBPAGE:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickWeb", slider.getWebpageUrl());
                                    HomeSliderAdapter.this.sliderListener.openWebpage(slider.getWebpageUrl());
                                    return;
                                case YOUTUBE:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickYoutube", slider.getYoutubeVideoId());
                                    HomeSliderAdapter.this.sliderListener.openYoutube(slider.getYoutubeVideoId());
                                    return;
                                case WORLDCUP:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickWorldCup", null);
                                    if (slider.getWebpageUrl() != null) {
                                        HomeSliderAdapter.this.sliderListener.openWebpage(slider.getWebpageUrl());
                                        return;
                                    } else if (HomeSliderAdapter.this.host.isRegistered()) {
                                        HomeSliderAdapter.this.sliderListener.openWorldCup();
                                        return;
                                    } else {
                                        HomeSliderAdapter.this.sliderListener.openLogin();
                                        return;
                                    }
                                case MCFLURRY_NINJA:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickMcFlurryNinja", null);
                                    slider.getWebpageUrl();
                                    HomeSliderAdapter.this.sliderListener.openMcFlurryNinja(slider.getWebpageUrl());
                                    return;
                                case SLOTMACHINE:
                                    Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickSlotMachine", null);
                                    HomeSliderAdapter.this.sliderListener.openSlotMachine(slider.getCampaignId());
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
                break;
            // Every other type, including WEBPAGE and YOUTUBE, gets a plain full-page image; those
            // types are handled only by the page tap handler below.
            default:
                view = this.inflater.inflate(R.layout.slider_image, container, false);
                Picasso.with(this.host).load(slider.getImageUrl()).fit().centerCrop().into((ImageView) view.findViewById(R.id.image_view));
                break;
        }
        // Attached to every page, whatever its type, so a tap anywhere outside a button runs the
        // same dispatch.
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Unlike the button handlers, this one fetches the slider by position at tap time,
                // so it uses whatever the shared list holds at that index then.
                HomeSlider slider = HomeSliderAdapter.this.sliders.get(position);
                HomeSliderType sliderType = HomeSliderType.lookup(slider.getType());
                if (sliderType != null) {
                    switch (sliderType) {
                        case CUSTOM:
                            Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickPoints", null);
                            HomeSliderAdapter.this.sliderListener.onPointsClicked();
                            return;
                        case WEBPAGE:
                            Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickWeb", slider.getWebpageUrl());
                            HomeSliderAdapter.this.sliderListener.openWebpage(slider.getWebpageUrl());
                            return;
                        case YOUTUBE:
                            Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickYoutube", slider.getYoutubeVideoId());
                            HomeSliderAdapter.this.sliderListener.openYoutube(slider.getYoutubeVideoId());
                            return;
                        case WORLDCUP:
                            Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickWorldCup", null);
                            if (slider.getWebpageUrl() != null) {
                                HomeSliderAdapter.this.sliderListener.openWebpage(slider.getWebpageUrl());
                                return;
                            } else if (HomeSliderAdapter.this.host.isRegistered()) {
                                HomeSliderAdapter.this.sliderListener.openWorldCup();
                                return;
                            } else {
                                HomeSliderAdapter.this.sliderListener.openLogin();
                                return;
                            }
                        case MCFLURRY_NINJA:
                            Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickMcFlurryNinja", null);
                            slider.getWebpageUrl();
                            HomeSliderAdapter.this.sliderListener.openMcFlurryNinja(slider.getWebpageUrl());
                            return;
                        case SLOTMACHINE:
                            Analytics.sendEvent(HomeSliderAdapter.this.host, "homeslider", "clickSlotMachine", null);
                            HomeSliderAdapter.this.sliderListener.openSlotMachine(slider.getCampaignId());
                            return;
                        default:
                            return;
                    }
                }
            }
        });
        // The page must be added to the container here, because the pager only displays views that
        // instantiateItem has attached.
        container.addView(view);
        return view;
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects every slider layout to have a RelativeLayout root; a page with any
        // other root would throw ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    // POSITION_NONE: pages are always recreated when the data set changes
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Callbacks that the adapter's tap handlers invoke after logging the event; the adapter itself
     * never opens any screen.
     */
    public interface HomeSliderListener {
        void onPointsClicked();

        void openWorldCup();

        /**
         * Receives the slider's campaign id unchanged.
         */
        void openSlotMachine(int campaignId);

        void openMcFlurryNinja(String url);

        void openYoutube(String videoId);

        void openLogin();

        void openWebpage(String url);
    }
}
