// Stand-in for Play services location (not the real library, which needs the Play services app): the fused provider answers from the platform LocationManager (its last fix; updates from GPS) and the settings check from whether GPS is on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    /** Only handed to GoogleApiClient.Builder.addApi: the stand-in client builds no remote client. */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                    return null;
                }
            }, new Api.ClientKey<Api.Client>());

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private final Map<LocationListener, android.location.LocationListener> requests = new HashMap<>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return manager(client).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        /** Forwards the GPS fixes to the listener until the request's number of updates is reached. */
        @Override
        public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
                final LocationListener listener) {
            android.location.LocationListener forward = new android.location.LocationListener() {
                private int delivered;

                @Override
                public void onLocationChanged(Location location) {
                    if (++delivered == request.getNumUpdates()) {
                        removeLocationUpdates(client, listener);
                    }
                    listener.onLocationChanged(location);
                }
            };
            requests.put(listener, forward);
            // Only the GPS provider and the request's interval are used; the request's priority,
            // fastest interval and smallest displacement are ignored, where the Play services
            // fused provider honours them.
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, forward, Looper.getMainLooper());
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = requests.remove(listener);
            if (forward != null) {
                manager(client).removeUpdates(forward);
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // The request's contents are ignored and only whether GPS is on counts, where Play
            // services weighs the requested priorities and network location too.
            int code = manager(client).isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
            return PendingResults.immediatePendingResult(new LocationSettingsResult(new Status(code)));
        }
    };

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
