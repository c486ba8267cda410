/*
 * Beacon whose text form has no connection to its state.
 */
package app.core;

import org.altbeacon.beacon.Beacon;

public final class McdoBeacon extends Beacon {
    @Override
    public final String toString() {
        // Built only from literal zeros and nulls, so every instance prints the same string.
        return "McdoBeacon{id=" + 0 + ", timestamp=" + 0 + ", restaurantId=" + 0 + ", uuid='" + null + '\'' + ", major=" + 0 + ", minor=" + 0 + ", message='" + null + '\'' + '}';
    }
}
