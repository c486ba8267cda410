/*
 * Handles the message sent once SyncReceiver's card task ends. Code 1 shows the card when one with
 * promotion templates exists; any other outcome makes the login button visible again.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles the result of the card fetch started after a successful sync.
 */
final class SyncResultHandler extends Handler {

    private SyncReceiver receiver;

    SyncResultHandler(SyncReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 1) {
            boolean showCardIfAvailable = MyMcdoFragment.showCardIfAvailable(receiver.fragment);

            if (showCardIfAvailable)
                return;
        }

        receiver.fragment.loginButton.setVisibility(View.VISIBLE);
    }
}
