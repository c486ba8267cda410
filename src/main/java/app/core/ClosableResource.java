/*
 * A closeable object that holds a latch counting down from one, a public range starting at -1 to
 * -1, and an optional link to a ClosableResourceRegistry. close acts only on the first call, under
 * its own lock. It then takes the registry's lock, throws if that registry is already closed, and
 * otherwise removes itself from the registry's registrations before dropping the registry and
 * close action. A nested BaseColumns contract holds a fixed content URI for restaurants.
 */
package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

import java.io.Closeable;
import java.util.concurrent.CountDownLatch;

public final class ClosableResource implements Closeable {
    public final CountDownLatch latch;
    private final Object lock = new Object();
    public long rangeEnd;
    public long rangeStart;
    private Runnable closeAction;
    private ClosableResourceRegistry registry;
    private boolean closed;

    ClosableResource() {
        super();
        latch = new CountDownLatch(1);
        rangeStart = -1;
        rangeEnd = -1;
    }

    @Override
    public final void close() {
        synchronized (lock) {
            if (!closed) {
                closed = true;
                ClosableResourceRegistry contract = registry;
                if (contract != null) {
                    // Locks are taken in a fixed order, this object's first and then the
                    // registry's.
                    synchronized (contract.lock) {
                        // closed was already set to true above, so after this throw the object
                        // stays marked closed and later close calls do nothing.
                        if (contract.closed) {
                            throw new IllegalStateException("Object already closed");
                        }

                        contract.registrations.remove(this);
                    }
                }

                registry = null;
                closeAction = null;
                return;
            }
        }
    }

    public static final class RestaurantsContract implements BaseColumns {
        public static final Uri CONTENT_URI;

        public RestaurantsContract() {
            super();
        }

        static {
            CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider/restaurants");
        }
    }
}
