/*
 * When Firebase issues a new instance ID token, fetches it and hands it to the application's
 * firebaseTokenClient; any exception from saving is printed and otherwise ignored.
 */
package be.ralnotra.mcdo.firebase

import app.core.MainApplication
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class McdoFirebaseInstanceIDService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        super.onTokenRefresh()

        val refreshedToken = FirebaseInstanceId.getInstance().token

        // The cast sits outside the try, so a non-MainApplication context throws.
        val application = applicationContext as MainApplication
        try {
            application.firebaseTokenClient.saveToken(refreshedToken)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
