/*
 * Supplies the main screen's five pages, each a TabHostFragment told which tab it hosts through
 * its arguments, along with a title for each position. The count is fixed at 5. Both lookups use
 * the same position order, so title and fragment stay paired.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used only to read the two titles stored as string resources.
     */
    private final Context context;

    public MainPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    public final int getCount() {
        return 5;
    }

    /**
     * Titles at positions 0, 1 and 3 are fixed text, and those at 2 and 4 come from string
     * resources. Any other position returns an empty string.
     */
    public final String getTabTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "Home";
                break;
            case 1:
                title = "My Acme";
                break;
            case 2:
                title = this.context.getString(R.string.tab_title_llo);
                break;
            case 3:
                title = "Feedback";
                break;
            case 4:
                title = this.context.getString(R.string.tab_title_settings);
                break;
        }
        return title;
    }

    /**
     * A new fragment is made on every call. FragmentStatePagerAdapter calls this only when it
     * holds no live fragment for the position, and then applies any saved state to the new one.
     * The tab type passes as an argument equal to position plus one (position 2 gives tab_type 3),
     * so it comes back when the fragment is recreated. Positions outside 0 to 4 return null.
     */
    public final Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle;
        Bundle bundle2;
        switch (position) {
            case 0:
                fragment = new TabHostFragment();
                bundle = new Bundle();
                bundle.putInt("tab_type", 1);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new TabHostFragment();
                bundle = new Bundle();
                bundle.putInt("tab_type", 2);
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = new TabHostFragment();
                bundle2 = new Bundle();
                bundle2.putInt("tab_type", 3);
                fragment.setArguments(bundle2);
                break;
            case 3:
                fragment = new TabHostFragment();
                bundle2 = new Bundle();
                bundle2.putInt("tab_type", 4);
                fragment.setArguments(bundle2);
                break;
            case 4:
                fragment = new TabHostFragment();
                bundle2 = new Bundle();
                bundle2.putInt("tab_type", 5);
                fragment.setArguments(bundle2);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }
}
