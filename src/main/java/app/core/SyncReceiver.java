package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * This BroadcastReceiver receives updates from the SyncIntentService
 * After Sync has been performed, a new card will be fetched where data is synced with the backend.
 */
final class SyncReceiver extends BroadcastReceiver {

    /**
     * This holds the fragment it updates. It is registered only while that fragment is resumed.
     */
    final MyMcdoFragment fragment;

    SyncReceiver(MyMcdoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras are read without a null check: only SyncJobService's local broadcasts reach this
        // receiver, and each carries its extras.
        Bundle extras = intent.getExtras();

        int result_type = extras.getInt("sync_result_type",0);
        int result_item = extras.getInt("sync_result_item",0);

        // If sync was performed because of login and successful we need to fetch FidelityCard from backend.
        if (result_type == 401 &&
                result_item == 109) {
            // On success, CreateFidelityCardTask reports to SyncResultHandler. On failure the login button,
            // hidden when the prompt was tapped, becomes visible again.
            boolean success = extras.getBoolean("sync_result_status");
            if (success) {
                // We can fetch the card from the vars we have...
                new CreateFidelityCardTask(fragment.getActivity().getApplicationContext(), new SyncResultHandler(this)).execute();
            } else {
                // Show login button.
                fragment.loginButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
