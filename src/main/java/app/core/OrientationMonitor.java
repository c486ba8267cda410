/*
 * Watches orientation sensor events and passes the display rotation to a RotationCallback only
 * when it differs from the last rotation seen. start tears down any earlier listener, stores the
 * callback and window manager, enables sensor updates and records the current rotation as the
 * baseline. stop disables the listener and clears the shared fields, which the listener checks
 * before it reports anything.
 */
package app.core;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.journeyapps.barcodescanner.RotationCallback;

public final class OrientationMonitor {
    OrientationEventListener orientationListener;
    WindowManager windowManager;
    int lastRotation;
    RotationCallback callback;

    public final void start(Context context, RotationCallback listener) {
        if(this.orientationListener != null) {
            this.orientationListener.disable();
        }

        this.orientationListener = null;
        this.windowManager = null;
        this.callback = null;
        // Everything below uses the application context rather than the caller's context, so the
        // listener never holds the caller's context itself.
        final Context applicationContext = context.getApplicationContext();
        this.callback = listener;
        this.windowManager = (WindowManager)applicationContext.getSystemService("window");
        this.orientationListener = new OrientationEventListener(applicationContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public final void onOrientationChanged(int orientation) {
                WindowManager manager = OrientationMonitor.this.windowManager;
                RotationCallback currentCallback = OrientationMonitor.this.callback;
                // After stop clears these fields, any sensor event still delivered is ignored
                // instead of reaching a released callback.
                if(OrientationMonitor.this.windowManager != null && currentCallback != null) {
                    int rotation = manager.getDefaultDisplay().getRotation();
                    // Sensor events arrive for every small tilt, so only an actual change of
                    // display rotation, for example from 0 to 1, reaches the callback.
                    if(rotation != OrientationMonitor.this.lastRotation) {
                        OrientationMonitor.this.lastRotation = rotation;
                        currentCallback.onRotationChanged(rotation);
                    }
                }

            }
        };
        this.orientationListener.enable();
        // The baseline is taken right after enabling, so the first report happens only once the
        // rotation differs from the one at start.
        this.lastRotation = this.windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Disables the sensor listener and lets go of the callback; start enables them again.
     */
    public final void stop() {
        if(this.orientationListener != null) {
            this.orientationListener.disable();
        }

        this.orientationListener = null;
        this.windowManager = null;
        this.callback = null;
    }
}
