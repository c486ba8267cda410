package app.core;

import be.ralnotra.mcdo.model.UpdateUser;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Builds an update from the current stored user plus the Facebook id. saveUser then sees a
 * non-empty id and treats the save as a Facebook link. Cancel and error do nothing.
 */
final class FacebookLoginCallback implements FacebookCallback {

    private ProfileFragment fragment;

    FacebookLoginCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        final LoginResult loginResult = (LoginResult) result;

        String id = loginResult.getAccessToken().getUserId();

        UpdateUser updateUser = UpdateUser.getCurrentUser(fragment.getContext());
        updateUser.setFacebookId(id);

        // Send an update request
        fragment.saveUser(updateUser);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }
}
