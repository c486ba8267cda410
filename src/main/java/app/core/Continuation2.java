package app.core;

public interface Continuation2<TTaskResult, TContinuationResult> {
    /**
     * Receives the finished task and returns the continuation's result.
     */
    TContinuationResult then(Task2<TTaskResult> task);

    public interface Callback {
        void invoke();
    }

    public interface Listener {
        boolean isAdded();

        void cancel();

        void complete();
    }
}
