// Stand-in for Google Play services Instance ID (not the real SDK): a plain Service that does nothing; the app only subclasses it.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
