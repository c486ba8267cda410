/*
 * Base activity that localizes its context to the application's chosen language, reacts to logout
 * broadcasts while in the foreground, and optionally serves one-shot device locations through the
 * fused location provider. A subclass opts in with setLocationAware before onStart, then calls
 * requestLocation. The flow then asks for fine location permission if needed, answers from a
 * cached fix if one exists, or checks location settings, resolves them through a system dialog if
 * required, and requests a single high-accuracy update. Results reach subclasses only through the
 * onLocationReceived, onLocationError and onLoggedOut hooks.
 */
package app.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.enumeration.Language;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.Locale;

public abstract class LocationActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ResultCallback {
    /**
     * Request code for the settings resolution dialog; onActivityResult matches it to resume the
     * location flow.
     */
    private static final int REQUEST_CHECK_SETTINGS = 51;
    /**
     * Set only by setLocationAware; it gates connecting in onStart, cleanup in onStop, and
     * requestLocation, which throws while it is false.
     */
    private boolean locationAware;
    /**
     * Set by requestLocation and cleared in onStop, so an update that arrives after the activity
     * stops still refreshes lastLocation but is not handed to onLocationReceived.
     */
    private boolean locationRequested;
    /**
     * Becomes true at the first onStart with location enabled and is never reset, so any later
     * setLocationAware call throws.
     */
    private boolean connected;
    private GoogleApiClient apiClient;
    /**
     * Most recent fix from onConnected or onLocationChanged; when non-null, requestLocation
     * answers from it without asking for a new fix.
     */
    private Location lastLocation;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are only handled while the
     * activity is in the foreground.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context c, Intent i) {
            // onResume also registers a second action, which falls to the default branch and is
            // ignored.
            switch (i.getAction()) {
                case "be.ralnotra.mcdo.McDonaldsApplication.ACTION_LOGOUT":
                    handleLogout();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Registration state captured in onCreate and in each onPause; onResume compares it with the
     * current state to detect a logout that happened while paused.
     */
    private boolean lastKnownState;

    /**
     * Handles the result of the location settings check.
     *
     * @param status the result returned.
     */
    @Override
    public void onResult(Result status) {
        // The cast holds because checkLocationSettings is the only place that registers this
        // activity as a result callback.
        final Status locationSettingsStatus =
                ((LocationSettingsResult) status)
                        .getStatus();
        switch (locationSettingsStatus.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS_CACHE:
            case LocationSettingsStatusCodes.SUCCESS:
                FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
                GoogleApiClient googleApiClient = apiClient;
                // Same request as in checkLocationSettings: a 5000 ms interval, high accuracy and
                // a single update, so onLocationChanged fires once and the updates then end.
                LocationRequest newRequest = new LocationRequest();
                newRequest.setInterval(5000L);
                int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                newRequest.setPriority(priority);
                int numUpdates = 1;
                newRequest.setNumUpdates(numUpdates);
                fusedLocationProviderApi.requestLocationUpdates(googleApiClient, newRequest, this);
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Shows the system dialog for changing settings; its outcome comes back
                    // through onActivityResult with REQUEST_CHECK_SETTINGS.
                    locationSettingsStatus.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any other status, such as settings that cannot be changed, is reported as error
                // code 0.
                onLocationError(0);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // createConfigurationContext and Configuration.setLocale exist only from API 17, so older
        // devices keep the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Resources res = base.getResources();
            // The cast requires the application class to be MainApplication; any other application
            // class fails here with a ClassCastException.
            Language language = ((MainApplication)base.getApplicationContext()).getLanguage();
            Locale locale = Language.getLocale(language);
            Configuration conf = res.getConfiguration();
            conf.setLocale(locale);
            // The base is swapped for the localized context, so every resource this activity loads
            // uses the chosen locale.
            base = base.createConfigurationContext(conf);
            language.getCode();
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastKnownState = ((MainApplication) getApplicationContext()).isRegistered();
    }

    final void handleLogout() {
        // The dialog depends on the application's logged-out state, which is cleared at the end so
        // each logout is shown at most once.
        if (((MainApplication) getApplicationContext()).shouldShowLoggedOut()) {
            int errorR = 0;
            // Code 4 selects the refresh error message and code 5 the multiple tokens message; any
            // other code leaves errorR at 0, so no dialog is shown but the state is still cleared.
            switch (((MainApplication) getApplicationContext()).getLoggedOutCode()) {
                case 4:
                    errorR=R.string.dialog_message_refresh_error;
                    break;
                case 5:
                    errorR=R.string.dialog_message_multiple_tokens;
                    break;
                default:
                    break;
            }
            if (errorR != 0) {
                // Pressing the dialog button calls onLoggedOut on this activity.
                DialogInterface.OnClickListener listener = new RetryDialogListener(this);
                if (this != null) {
                    FileRollOverTask.showErrorDialog(this, getString(errorR),
                            getString(R.string.info_close), listener);
                }
            }
            ((MainApplication) getApplicationContext()).clearLoggedOutState();

        }
    }

    /**
     * Method to override in order to get notified when the user gets logged out.
     */
    protected void onLoggedOut(){

    }
    @Override
    public void onStart() {
        super.onStart();
        // connect is asynchronous; onConnected or onConnectionFailed follows later.
        if (locationAware) {
            apiClient.connect();
            connected = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the user was registered when the activity paused but no longer is, the subclass is
        // told through onLoggedOut.
        if (lastKnownState) {
            if (!((MainApplication) getApplicationContext()).isRegistered()) {
                onLoggedOut();
            }
        }
        // Catches a logout that was flagged while the receiver was not registered, before
        // listening resumes.
        handleLogout();
        IntentFilter intentFilter = new IntentFilter("be.ralnotra.mcdo.McDonaldsApplication.ACTION_LOGOUT");
        intentFilter.addAction("be.ralnotra.mcdo.McDonaldsApplication.ACTION_WRONG_TIME");
        registerReceiver(logoutReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(logoutReceiver);
        lastKnownState = ((MainApplication) getApplicationContext()).isRegistered();
    }

    @Override
    public void onStop() {
        if (locationAware) {
            // Any pending request is dropped, so a later fix is cached but not delivered until
            // requestLocation is called again.
            locationRequested = false;
            // Updates can only be removed through a connected client.
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                try {
                    apiClient.disconnect();
                } catch (Exception e) {
                    // Disconnect failures are ignored.
                }
            }
        }
        super.onStop();
    }

    protected void onLocationReceived(@NonNull Location location) {

    }

    /**
     * Codes passed by this class: 0 for failed settings or a null location, 1 when a permission
     * rationale should be shown, 2 for a denied permission, 3 for a cancelled settings dialog, and
     * 4 for a failed connection.
     */
    protected void onLocationError(int error) {

    }

    /**
     * Must be called before the first onStart; repeated calls reuse the client that was already
     * built.
     */
    public final void setLocationAware() {
        if (connected) {
            throw new RuntimeException("This method should only be called before onStart");
        }
        this.locationAware = true;
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void onConnected(Bundle savedInstanceState) {
        // Cached so requestLocation can answer at once; stays null when no fix is known yet or the
        // permission is not granted yet (reading it then throws a SecurityException).
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures reach subclasses only as error code 4.
        onLocationError(4);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A non-null fix is always cached, even when no request is pending.
        if (location != null) {
            lastLocation = location;
            if (locationRequested) {
                onLocationReceived(location);
            }
        }
        else onLocationError(0);
    }

    @SuppressWarnings("MissingPermission")
    public final void requestLocation() {
        // The flag is set before the permission check, so the retry from
        // onRequestPermissionsResult and the later settings flow still deliver the fix.
        locationRequested = true;
        if (locationAware) {
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String permission = Manifest.permission.ACCESS_FINE_LOCATION;
                // Request code 50 is the one onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this,
                        new String[]{permission}, 50);
            } else {
                // A cached fix is returned at once and may be old; without one, the settings check
                // leads to a fresh single update.
                if (lastLocation == null) {
                    checkLocationSettings();
                } else {
                    onLocationReceived(lastLocation);
                }
            }
        } else {
            throw new RuntimeException(
                    "Call setLocationAware(true) before onStart to call this method");
        }
    }

    @SuppressWarnings("MissingPermission")
    private void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        LocationRequest newRequest = new LocationRequest();
        newRequest.setInterval(5000L);
        int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
        newRequest.setPriority(priority);
        int numUpdates = 1;
        newRequest.setNumUpdates(numUpdates);
        LocationSettingsRequest.Builder addLocationRequest = builder.addLocationRequest(
                newRequest);
        // Asks whether the device settings can satisfy the request; the answer arrives in
        // onResult.
        PendingResult result = LocationServices.SettingsApi.checkLocationSettings(apiClient,
                addLocationRequest.build());
        result.setResultCallback(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK.
        final int resultOk = -1;
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == resultOk) {
                // After the user accepts the dialog, the settings are checked again, which should
                // now succeed and request the update.
                checkLocationSettings();
            } else if (resultCode == RESULT_CANCELED) {
                // Result codes other than OK and cancelled are ignored, and no error is reported.
                onLocationError(3);
            }
        }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
            @NonNull int[] grantResults) {
        switch (requestCode) {
            case 50:
                // An empty grantResults array means the request was interrupted, and nothing is
                // reported.
                if (grantResults.length > 0) {
                    String permission = Manifest.permission.ACCESS_FINE_LOCATION;
                    boolean shouldShowRationale = ActivityCompat
                            .shouldShowRequestPermissionRationale(this,
                                    permission);
                    // A rationale flag of true means the user denied the request but can be asked
                    // again (error 1); otherwise a grant retries requestLocation, which now passes
                    // its permission check, and a denial reports error 2.
                    if (shouldShowRationale) {
                        onLocationError(1);
                    } else {
                        int permissionGranted = PackageManager.PERMISSION_GRANTED;
                        if ((grantResults.length > 0
                                && grantResults[0] == permissionGranted)) {
                            requestLocation();
                        } else {
                            onLocationError(2);
                        }
                    }
                }

        }
    }
}
