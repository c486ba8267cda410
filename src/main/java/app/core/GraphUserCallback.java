/*
 * Receives the Facebook profile that FacebookLoginCallback requests during registration, maps it
 * to an FbRegisterObject and runs FacebookRegisterTask with its Facebook id. The task's handler
 * reply picks what happens next: finish the registration, open the registration form filled from
 * the profile, or restore the registration options and show an error dialog. All context (host,
 * registerType, godfatherCode, timestamp) is read from the login callback that created this
 * object.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import be.ralnotra.mcdo.model.FbRegisterObject;
import be.ralnotra.mcdo.model.RegisterOrigin;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

final class GraphUserCallback implements GraphRequest.GraphJSONObjectCallback {

    /**
     * FacebookLoginCallback builds this only when no ProfileFragment is set, so host is the
     * TabHostFragment passed in by startFacebookLogin.
     */
    final FacebookLoginCallback loginCallback;

    GraphUserCallback(FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onCompleted(final JSONObject object, GraphResponse response) {
        // A failed profile request gives no object: the options come back as after a failed login.
        if (object == null) {
            // onError on the login callback calls setupOptions on the options fragment, which
            // undoes what startFacebookLogin disabled; the response's string form becomes the
            // exception message.
            loginCallback.onError(new FacebookException(String.valueOf(response)));
            return;
        }
        // Gson fills FbRegisterObject from the JSON by field name; the same object is later handed
        // to RegisterFragment as a Parcelable.
        final FbRegisterObject registerObject = new Gson().fromJson(object.toString(), FbRegisterObject.class);
        String facebookId = registerObject.getId();
        // Without an id nothing is sent, and the registration options stay as startFacebookLogin left
        // them.
        if (facebookId != null) {
            // The default is MOBILE_PROMOTION; only types 3 and 4 switch to FIDELITY, e.g. type 4
            // from the scan tab gives FIDELITY and type 0 keeps MOBILE_PROMOTION.
            RegisterOrigin source = RegisterOrigin.MOBILE_PROMOTION;
            switch (loginCallback.registerType) {
                case 4:
                case 3:
                    source = RegisterOrigin.FIDELITY;
                    break;
            }
            // The reply arrives as msg.what; a value other than 200, 404, 409 or 420 does nothing,
            // so the options stay disabled.
            FacebookRegisterTask registerTask2 = new FacebookRegisterTask(loginCallback.host.getActivity().getApplicationContext(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            // godfatherCode goes in as onRegistrationComplete's errorMessage
                            // parameter, so a non-null code takes the confirmation-dialog branch
                            // there instead of the direct broadcast.
                            loginCallback.host.onRegistrationComplete(loginCallback.godfatherCode, loginCallback.registerType);
                            break;
                        case 404:
                            TabHostFragment tabHostFragment = loginCallback.host;
                            int type = loginCallback.registerType;
                            FbRegisterObject fbRegisterObject = registerObject;
                            String godfatherCode = loginCallback.godfatherCode;
                            // The login-time timestamp is reused here, whereas openRegisterForm
                            // takes a fresh one.
                            long requestTs = loginCallback.timestamp;
                            RegisterFragment fragment = new RegisterFragment();
                            fragment.callback = tabHostFragment;
                            Bundle args = new Bundle();
                            args.putInt("type", type);
                            args.putString("godfather_code", godfatherCode);
                            args.putLong("request_timestamp", requestTs);
                            args.putParcelable("fb_register_object", fbRegisterObject);
                            fragment.setArguments(args);
                            // Unlike commit, this doesn't throw if the host's state has already
                            // been saved when the asynchronous reply arrives.
                            loginCallback.host.getChildFragmentManager().beginTransaction()
                                    .replace(R.id.frameContainer, fragment, "tag_register_form_fragment")
                                    .addToBackStack("tag_register_form_fragment")
                                    .commitAllowingStateLoss();
                            break;
                        case 409:
                            RegisterOptionsFragment fragment2 = (RegisterOptionsFragment) loginCallback.host
                                    .getChildFragmentManager().findFragmentByTag("tag_register_fragment");
                            if (fragment2 != null) {
                                // The options are restored before the dialog, so they are usable
                                // again once it is dismissed.
                                fragment2.setupOptions();
                            }
                            FileRollOverTask.showErrorDialog(loginCallback.host.getContext(),
                                    loginCallback.host.getString(R.string.error_fb_account_invalid), "Error", null);
                            break;
                        case 420:
                            RegisterOptionsFragment fragment3 = (RegisterOptionsFragment) loginCallback.host
                                    .getChildFragmentManager().findFragmentByTag("tag_register_fragment");
                            if (fragment3 != null) {
                                fragment3.setupOptions();
                            }
                            // Same as the 409 branch but with another message and no dialog title.
                            FileRollOverTask.showErrorDialog(loginCallback.host.getContext(),
                                    loginCallback.host.getString(R.string.error_reregister_facebook), null, null);
                            break;
                    }
                }
            }, source, loginCallback.timestamp);
            // The Facebook id is the task's only parameter; source and timestamp went in through
            // the constructor.
            registerTask2.execute(facebookId);
        }
    }
}
