package app.core;

import android.os.Bundle;

import be.ralnotra.mcdo.model.UpdateUser;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

/**
 * The result of a Facebook sign-in, in one of two flows. Registration (built by startFacebookLogin):
 * carries the registration context from startFacebookLogin to the profile request; timestamp is in epoch
 * seconds. Profile linking (built by ProfileFragment): builds an update from the current stored user
 * plus the Facebook id; saveUser then sees a non-empty id and treats the save as a Facebook link.
 * Cancel and error do nothing there.
 */
final class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final TabHostFragment host;
    final int registerType;
    final String godfatherCode;
    final long timestamp;
    /** Set only for profile linking. */
    private ProfileFragment fragment;

    FacebookLoginCallback(TabHostFragment host, int registerType, String godfatherCode, long timestamp) {
        this.host = host;
        this.registerType = registerType;
        this.godfatherCode = godfatherCode;
        this.timestamp = timestamp;
    }

    FacebookLoginCallback(ProfileFragment fragment) {
        this(null, 0, null, 0);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        if (fragment != null) {
            String id = loginResult.getAccessToken().getUserId();

            UpdateUser updateUser = UpdateUser.getCurrentUser(fragment.getContext());
            updateUser.setFacebookId(id);

            // Send an update request
            fragment.saveUser(updateUser);
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphUserCallback(this));
        Bundle parameters = new Bundle();
        // Asks only for the fields FbRegisterObject and the prefilled form use.
        parameters.putString("fields", "id, first_name, last_name, gender, birthday, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // Cancel and error re-enable the options that startFacebookLogin disabled.
        if (host == null) {
            return;
        }
        RegisterOptionsFragment fragment = (RegisterOptionsFragment) host.getChildFragmentManager().findFragmentByTag("tag_register_fragment");
        if (fragment != null) {
            fragment.setupOptions();
        }
    }

    @Override
    public void onError(FacebookException error) {
        if (host == null) {
            return;
        }
        RegisterOptionsFragment fragment = (RegisterOptionsFragment) host.getChildFragmentManager().findFragmentByTag("tag_register_fragment");
        if (fragment != null) {
            fragment.setupOptions();
        }
    }
}
