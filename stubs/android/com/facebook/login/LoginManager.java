// Stand-in for the Facebook SDK (not the real SDK): no Facebook sign-in service; a sign-in succeeds for the account handed in with setAccount(..) and is cancelled when there is none.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * logInWithReadPermissions(fragment, ..) answers through the same path a real sign-in screen
 * would: later, on the main thread, it calls fragment.onActivityResult(LOGIN_REQUEST_CODE,
 * RESULT_OK or RESULT_CANCELED, data). The app forwards that to callbackManager.onActivityResult,
 * and the callback given to registerCallback gets onSuccess (the current AccessToken is then the
 * account's), onCancel or onError.
 */
public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 0xFB01;

    private static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    private static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";

    private static LoginManager instance;
    private static JSONObject account;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    // ---- the account a run or test hands in ----

    /** The account the next sign-ins complete with; null fields are left out of its profile. */
    public static synchronized void setAccount(String id, String firstName, String lastName,
            String gender, String birthday, String email) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("id is required");
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("id", id);
            profile.putOpt("first_name", firstName);
            profile.putOpt("last_name", lastName);
            profile.putOpt("gender", gender);
            profile.putOpt("birthday", birthday);
            profile.putOpt("email", email);
            account = profile;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sign-ins are cancelled again from now on. */
    public static synchronized void clearAccount() {
        account = null;
    }

    /** A copy of the handed-in account's profile, or null (GraphRequest answers from it). */
    public static synchronized JSONObject getAccount() {
        if (account == null) {
            return null;
        }
        try {
            return new JSONObject(account.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- called by the app ----

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        if (fragment == null) {
            throw new IllegalArgumentException("fragment is null");
        }
        JSONObject signedIn = getAccount();
        final int resultCode;
        final Intent data;
        if (signedIn != null) {
            resultCode = Activity.RESULT_OK;
            data = new Intent();
            data.putExtra(EXTRA_USER_ID, signedIn.optString("id"));
            data.putStringArrayListExtra(EXTRA_PERMISSIONS,
                    permissions != null ? new ArrayList<>(permissions) : new ArrayList<String>());
        } else {
            resultCode = Activity.RESULT_CANCELED;
            data = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A fragment that has gone away gets no result, as with a real activity result.
                if (fragment.isAdded()) {
                    fragment.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (callback == null) {
                    return true;
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && data != null
                        && data.getStringExtra(EXTRA_USER_ID) != null) {
                    AccessToken token = new AccessToken(UUID.randomUUID().toString(),
                            data.getStringExtra(EXTRA_USER_ID));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onError(new FacebookException("Sign-in failed (result " + resultCode + ")"));
                }
                return true;
            }
        });
    }
}
