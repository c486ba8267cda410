/*
 * Selects pager index 1 on the given activity when run, with or without smooth scrolling; it is
 * posted 100 ms late from the session-expiry, notification and promo-result paths.
 */
package be.ralnotra.mcdo.activity;

final class SecondTabRunnable implements Runnable {
    private McdoMainActivity activity;
    private boolean smoothScroll;

    SecondTabRunnable(McdoMainActivity activity, boolean smoothScroll) {
        this.activity = activity;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public final void run() {
        activity.viewPager.setCurrentItem(1, smoothScroll);
    }
}
