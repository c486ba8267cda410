/*
 * Screen fragment that inflates the sync layout and, only while resumed, listens for local
 * broadcasts with the sync service's action. Its receiver reads an item code and a status flag
 * from the broadcast extras, defaulting to 0 and false when they are absent.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.ralnotra.mcdo.R;

public final class SyncFragment extends Fragment {
    public SyncCallback syncCallback;
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            int syncResultItem;
            Bundle data = intent.getExtras();
            if (!((syncResultItem = data.getInt("sync_result_item", 0)) == 0 || syncResultItem != 100 || data.getBoolean("sync_result_status", false))) {
            }
        }
    };

    public interface SyncCallback<T> {
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the root in the XML are not applied
        // from the container.
        return inflater.inflate(R.layout.fragment_sync, null);
    }

    public final void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause. The pair must stay balanced, because
        // a receiver registered twice gets each broadcast twice.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.syncReceiver, new IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"));
    }

    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.syncReceiver);
    }
}
