/*
 * Registers an instance ID listener service that adds nothing to its base class.
 */
package app.core;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIdService extends InstanceIDListenerService {


}
