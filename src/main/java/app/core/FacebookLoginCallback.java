package app.core;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

/**
 * Carries the registration context from handleResult to the profile request. timestamp is in epoch
 * seconds.
 */
final class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final TabHostFragment host;
    final int registerType;
    final String godfatherCode;
    final long timestamp;

    FacebookLoginCallback(TabHostFragment host, int registerType, String godfatherCode, long timestamp) {
        this.host = host;
        this.registerType = registerType;
        this.godfatherCode = godfatherCode;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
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
        // Cancel and error re-enable the options that handleResult disabled.
        RegisterOptionsFragment fragment = (RegisterOptionsFragment) host.getChildFragmentManager().findFragmentByTag("tag_register_fragment");
        if (fragment != null) {
            fragment.setupOptions();
        }
    }

    @Override
    public void onError(FacebookException error) {
        RegisterOptionsFragment fragment = (RegisterOptionsFragment) host.getChildFragmentManager().findFragmentByTag("tag_register_fragment");
        if (fragment != null) {
            fragment.setupOptions();
        }
    }
}
