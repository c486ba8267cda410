/*
 * Pages through a list of Splash items and builds each page's fragment through
 * SplashFragmentFactory. FragmentStatePagerAdapter keeps saved state for pages that are off
 * screen.
 */
package app.core;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import be.ralnotra.mcdo.model.Splash;

import java.util.ArrayList;

public final class SplashPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is public, so callers can change it. After a change, notifyDataSetChanged makes the
     * pager rebuild its pages because of getItemPosition.
     */
    public ArrayList<Splash> splashes;

    public SplashPagerAdapter(FragmentManager fm, ArrayList<Splash> splashes) {
        super(fm);
        this.splashes = splashes;
    }

    @Override
    public final Fragment getItem(int position) {
        Splash splash = this.splashes.get(position);
        splash.getType();
        return SplashFragmentFactory.createFragment(splash);
    }

    @Override
    public final int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that every existing page is stale, so all pages are
        // recreated on each data change.
        return POSITION_NONE;
    }

    @Override
    public final int getCount() {
        // The list must not be null, because the page count comes straight from its size.
        return this.splashes.size();
    }
}
