package app.core;

/**
 * A Runnable whose work is written in onRun.
 */
abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        onRun();
    }

    public abstract void onRun();
}
