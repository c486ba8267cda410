/*
 * Tab bar for a ViewPager with five fixed icon tabs that tints the selected tab's icon 0xFFFFD62E
 * and the rest white. setupWithViewPager builds the tabs, installs one selection handler that
 * pages the pager, recolors icons and notifies a TabInteractionListener, then sets the starting
 * icons. Tabs 0 to 3 use drawables reloaded from resources on every change, while tab 4 uses the
 * shared IconTabView as its custom view. The listener must be set before any tab is selected or
 * reselected.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class IconTabLayout extends TabLayout {

    /**
     * Created in a field initializer, which runs after the TabLayout constructor, so getContext()
     * is available; this one instance is the custom view of tab 4 for the layout's lifetime.
     */
    public IconTabView iconTab = new IconTabView(getContext());

    /**
     * Called on selection and reselection, not on unselection; it is dereferenced without a null
     * check.
     */
    private TabInteractionListener listener;

    public interface TabInteractionListener {
        void onTabInteraction();
    }

    public void setTabInteractionListener(TabInteractionListener listener) {
        this.listener = listener;
    }

    public IconTabLayout(final Context context) {
        super(context);
    }

    public IconTabLayout(final Context context,
                         final AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTabLayout(final Context context,
                         final AttributeSet attrs,
                         final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter must supply at least five pages: tabs 0 to 4 are fetched with getTabAt and used
     * without null checks, which is what the suppressed warning covers.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void setupWithViewPager(final ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        // This handler takes over tab selection, so onTabSelected itself moves the pager to the
        // tapped position.
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(final Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                listener.onTabInteraction();
                final Drawable icon;
                // Positions map to fixed icons; the same mapping appears in onTabUnselected and in
                // the initial setup below, so adding a tab means editing all three.
                switch (tab.getPosition()) {
                    case 0:
                        icon = getContext().getResources()
                                .getDrawable(R.drawable.ic_keypad);
                        icon.setColorFilter(
                                0xFFFFD62E,
                                PorterDuff.Mode.SRC_IN);
                        tab.setIcon(icon);
                        break;
                    case 1:
                        icon = getContext().getResources()
                                .getDrawable(R.drawable.ic_clock_icon);
                        icon.setColorFilter(
                                0xFFFFD62E,
                                PorterDuff.Mode.SRC_IN);
                        tab.setIcon(icon);
                        break;
                    case 2:
                        icon = getContext().getResources()
                                .getDrawable(R.drawable.ic_speaker_loud);
                        icon.setColorFilter(
                                0xFFFFD62E,
                                PorterDuff.Mode.SRC_IN);
                        tab.setIcon(icon);
                        break;
                    case 3:
                        icon = getContext().getResources()
                                .getDrawable(
                                        R.drawable.ic_baseline_info_24px);
                        icon.setColorFilter(
                                0xFFFFD62E,
                                PorterDuff.Mode.SRC_IN);
                        tab.setIcon(icon);
                        break;
                    // Tab 4 is recolored through IconTabView and set again as the custom view
                    // rather than given a drawable.
                    case 4:
                        iconTab.setIconColorFilter(0xFFFFD62E);
                        tab.setCustomView(iconTab);
                        break;
                    // Positions past 4 get no icon change, though the pager still moves and the
                    // listener still fires.
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(final Tab tab) {
                final Drawable icon;
                // Mirrors onTabSelected with a white tint; the listener is not notified here, so
                // one tap from one tab to another yields one notification.
                switch (tab.getPosition()) {
                    case 0:
                        icon = getContext().getResources()
                                .getDrawable(R.drawable.ic_keypad);
                        icon.setColorFilter(
                                Color.WHITE,
                                PorterDuff.Mode.SRC_IN);
                        tab.setIcon(icon);
                        break;
                    case 1:
                        icon = getContext().getResources()
                                .getDrawable(R.drawable.ic_clock_icon);
                        icon.setColorFilter(
                                Color.WHITE,
                                PorterDuff.Mode.SRC_IN);
                        tab.setIcon(icon);
                        break;
                    case 2:
                        icon = getContext().getResources()
                                .getDrawable(R.drawable.ic_speaker_loud);
                        icon.setColorFilter(
                                Color.WHITE,
                                PorterDuff.Mode.SRC_IN);
                        tab.setIcon(icon);
                        break;
                    case 3:
                        icon = getContext().getResources()
                                .getDrawable(
                                        R.drawable.ic_baseline_info_24px);
                        icon.setColorFilter(
                                Color.WHITE,
                                PorterDuff.Mode.SRC_IN);
                        tab.setIcon(icon);
                        break;
                    case 4:
                        iconTab.setIconColorFilter(Color.WHITE);
                        tab.setCustomView(iconTab);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselected(final Tab tab) {
                // Reselecting notifies the listener but leaves the pager position and icon colors
                // unchanged.
                listener.onTabInteraction();
            }
        });

        // Runs after super.setupWithViewPager has created the tabs from the adapter; tab 0 starts
        // with the selected tint and the others white, which assumes the pager starts on page 0.
        Drawable icon0 = getContext().getResources()
                .getDrawable(R.drawable.ic_keypad);
        icon0.setColorFilter(
                0xFFFFD62E,
                PorterDuff.Mode.SRC_IN);
        getTabAt(0).setIcon(icon0);

        Drawable icon1 = getContext().getResources()
                .getDrawable(R.drawable.ic_clock_icon);
        icon1.setColorFilter(
                Color.WHITE,
                PorterDuff.Mode.SRC_IN);
        getTabAt(1).setIcon(icon1);

        Drawable icon2 = getContext().getResources()
                .getDrawable(R.drawable.ic_speaker_loud);
        icon2.setColorFilter(
                Color.WHITE,
                PorterDuff.Mode.SRC_IN);
        getTabAt(2).setIcon(icon2);

        Drawable icon3 = getContext().getResources()
                .getDrawable(R.drawable.ic_baseline_info_24px);
        icon3.setColorFilter(
                Color.WHITE,
                PorterDuff.Mode.SRC_IN);
        getTabAt(3).setIcon(icon3);

        // Tab 4 gets the shared iconTab in white, the same view the selection handler later swaps
        // back in.
        iconTab.setIconColorFilter(Color.WHITE);
        getTabAt(4).setCustomView(iconTab);
    }
}
