package be.ralnotra.mcdo.activity;

/**
 * Always switches to the second tab (index 1); smoothScroll is fixed when the runnable is created.
 */
final class McdoMainActivity$9 implements Runnable {
    private McdoMainActivity activity;
    private boolean smoothScroll;

    McdoMainActivity$9(McdoMainActivity activity, boolean smoothScroll) {
        this.activity = activity;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public final void run() {
        activity.viewPager.setCurrentItem(1, smoothScroll);
    }
}
