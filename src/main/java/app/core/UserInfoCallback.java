package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Ends a registration made with the form: once CreateFidelityCardTask is done, "register_message" makes the
 * tab rebuild itself for the registered user.
 */
final class UserInfoCallback extends Handler {
    private final Context context;

    UserInfoCallback(RegisterFragment fragment) {
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    public void handleMessage(Message message) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("register_message"));
    }
}
