/*
 * Fetches the device advertising ID and its limit-ad-tracking flag through a bound service.
 * getAdInfo refuses to run on the main thread and checks that the Play Store package is installed.
 * It then binds the Google Play services identifier service through an AdServiceConnection, which
 * passes the binder from the binding callback to the waiting thread through a one-slot queue.
 * AdIdServiceProxy makes two raw Binder transactions on that binder. Every failure path logs
 * through DebugFlags and yields null.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class AdvertisingInfoSource implements AdInfoSource {

    private final Context context;

    public AdvertisingInfoSource(Context context) {
        // Only the application context is kept, so this object holds no activity or other
        // short-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public final SlotMachineGame.AdvertisingInfo getAdInfo() {
        // Check main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The wait for the binder would block the main thread, and Android delivers
            // onServiceConnected on that same thread, so the wait could only time out.
            DebugFlags.logError();
            return null;
        } else {
            // Check Play Store exists
            try {
                this.context.getPackageManager().getPackageInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                DebugFlags.logError();
                return null;
            } catch (Exception e) {
                DebugFlags.logError();
                return null;
            }

            // Get AdId
            AdServiceConnection connection = new AdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            try {
                // A false return means no matching service could be bound; that path logs and
                // falls through to the null return.
                if (this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    try {
                        // awaitBinder waits at most 200 ms; if it returns null, the proxy calls
                        // throw and the catch below turns that into a null result.
                        AdIdServiceProxy adId = new AdIdServiceProxy(connection.awaitBinder());
                        return new SlotMachineGame.AdvertisingInfo(adId.getAdvertisingId(), adId.isLimitAdTrackingEnabled());
                    } catch (Exception e) {
                        DebugFlags.logError();
                    } finally {
                        // Runs on success and failure alike, so a binding made by a successful
                        // bindService is always released.
                        this.context.unbindService(connection);
                    }
                } else {
                    DebugFlags.logError();
                }
            } catch (Throwable e) {
                DebugFlags.logError();
            }
            return null;
        }
    }

    /**
     * Hand-written Binder client: each call writes the service interface token, transacts by a
     * numeric code, checks the reply for a remote exception, then reads the result.
     */
    static final class AdIdServiceProxy implements IInterface {
        private final IBinder remote;

        public AdIdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public final IBinder asBinder() {
            return this.remote;
        }

        public final String getAdvertisingId() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String result = null;
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, _data, _reply, 0);
                _reply.readException();
                result = _reply.readString();
            } catch (Exception e) {
                // Handed on, so getAdInfo yields null instead of a result built from defaults.
                DebugFlags.logError();
                throw e;
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return result;
        }

        public final boolean isLimitAdTrackingEnabled() throws RemoteException {
            boolean result = false;

            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                _data.writeInt(1);
                this.remote.transact(2, _data, _reply, 0);
                _reply.readException();
                // Any nonzero int reads as true, so 1 gives true and 0 gives false.
                result = 0 != _reply.readInt();
            } catch (Exception e) {
                DebugFlags.logError();
                throw e;
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return result;
        }
    }

    static final class AdServiceConnection implements ServiceConnection {

        /**
         * Capacity 1 means at most one binder is held; a second put while the first is still
         * unread blocks the callback thread until it is taken.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        private boolean consumed = false;

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                // Do Nothing.
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Drops a binder that has not been taken yet, so a later poll does not receive a
            // disconnected service.
            this.binderQueue.clear();
        }

        public final IBinder awaitBinder() {
            if (this.consumed) {
                DebugFlags.logError();
            }
            this.consumed = true;
            try {
                // Returns the binder as soon as one is queued, or null after 200 ms with none.
                return this.binderQueue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            return null;
        }
    }
}
