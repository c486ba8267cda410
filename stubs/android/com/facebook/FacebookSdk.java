// Stand-in for the Facebook SDK (not the real SDK): initialization only records the application context; there is no Facebook service to set up.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null && context != null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
            Log.d("FacebookSdk", "initialized (stand-in, no Facebook service)");
        }
    }
}
