package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Headless fragment that turns its own lifecycle callbacks into states on the host activity's
 * lifecycle registry.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LifecycleFragment extends Fragment {

    private ResultCallbacks listener;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sent from onActivityCreated rather than onCreate, so the host's own onCreate has
        // finished first.
        dispatchLifecycle(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        dispatchLifecycle(Lifecycle.Event.ON_START);
    }

    @Override
    public final void onResume() {
        super.onResume();
        dispatchLifecycle(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public final void onPause() {
        super.onPause();
        dispatchLifecycle(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        dispatchLifecycle(Lifecycle.Event.ON_STOP);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dispatchLifecycle(Lifecycle.Event.ON_DESTROY);
        // Dropped only after ON_DESTROY is sent, so no callback outlives the fragment.
        listener = null;
    }

    /**
     * A ContractHolder host wins over LifecycleOwner. A LifecycleOwner host is driven only if its
     * lifecycle is a LifecycleRegistry. Any other host, or a null activity, gets nothing.
     */
    private void dispatchLifecycle(Lifecycle.Event event) {
        Activity activity = getActivity();
        if (activity instanceof ContractHolder) {
            ((ContractHolder) activity).getContract()
                    .setCurrentState(LifecycleRegistry.getStateAfter(event));
        } else if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle)
                        .setCurrentState(LifecycleRegistry.getStateAfter(event));
            }
        }
    }

    public interface ResultCallbacks {
        void onResults(List<ResultPoint> resultPoints);
        void onError(ScanError error);
    }
}
