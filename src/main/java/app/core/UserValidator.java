/*
 * Fetches the user through the application's UserApi and stores the user only when the profile is
 * complete. A static helper tells whether the service class app.core.BackgroundService appears
 * among the running services.
 */
package app.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import be.ralnotra.mcdo.model.User;
import be.ralnotra.mcdo.ws.model.response.GetUserResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;

public final class UserValidator {
    private UserApi userApi;
    private SimpleDateFormat dateFormat;
    private MainApplication app;

    /**
     * Leaves every field null; only the Context constructor prepares isValidUser.
     */
    public UserValidator() {
    }

    /**
     * The context must be the MainApplication itself, or the cast throws; userApi is read once
     * here.
     */
    public UserValidator(Context context) {
        this.dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        this.app = (MainApplication)context;
        this.userApi = this.app.userApi;
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services; the loop returns false once they are
        // exhausted without a class name match.
        Iterator iterator = activityManager.getRunningServices(Integer.MAX_VALUE).iterator();

        RunningServiceInfo info;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            info = (RunningServiceInfo)iterator.next();
        } while(!"app.core.BackgroundService".equals(info.service.getClassName()));

        return true;
    }

    public final boolean isValidUser() throws IOException {
        // An IOException from getUser propagates to the caller, and nothing is saved.
        GetUserResponse response = this.userApi.getUser();
        // Saves only on status 200 with a user that has both a first name and a surname, and
        // returns true only then.
        if(response.getStatus() == 200) {
            User user = response.getUser();
            if (user != null && user.getFirstName() != null && user.getSurname() != null) {
                this.app.saveUser(user);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
}
