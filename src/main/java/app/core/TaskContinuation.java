/*
 * Continuation contract for a Tasks API Task, with nested callback and listener interfaces.
 */
package app.core;

import com.google.android.gms.tasks.Task;

public interface TaskContinuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task);

    public interface Callback {
        void invoke();
    }

    public interface Listener {
        boolean isAdded();

        void cancel();

        void complete();
    }
}
