package app.core;

import android.support.annotation.WorkerThread;

public interface SyncController {
    /**
     * Methods taking a Continuation deliver their result through it.
     */
    Object awaitReady(Continuation<? super Boolean> continuation);

    Object checkEnabled(Continuation<? super Boolean> continuation);

    Object getCurrentState();

    Object getPendingState();

    boolean isActive();

    boolean isEnabled();

    boolean isLoaded();

    boolean isReady();

    boolean isVisible();

    /**
     * Must not be called on the main thread.
     */
    @WorkerThread
    Object loadItems(DataSource dataSource, int index, Continuation<? super Item> continuation);

    public interface ChangeListener {

        void onChanged();
    }

    public interface StateListener {
        void onStart();

        void onStop();
    }
}
