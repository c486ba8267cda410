/*
 * Runs the godfather-code check off the main thread and, if the reply succeeds with a nonzero used
 * timestamp, activates godfather mode in the app preferences. doInBackground calls loadCode, which
 * uses the application's shared requester and turns I/O or JSON errors into a null result.
 * onPostExecute then reads that result on the main thread.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import be.ralnotra.mcdo.ws.model.response.CheckGodfatherCodeResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public final class CheckGodfatherCodeTask extends AsyncTask {

  private MainApplication activity;

  public CheckGodfatherCodeTask(final Context p_context) {
    super();
    // The context passed in must be the MainApplication itself, or this cast throws
    // ClassCastException.
    activity = (MainApplication) p_context;
  }

  @Override protected Object doInBackground(final Object[] p_params) {
    return loadCode();
  }

  @Override protected void onPostExecute(final Object p_object) {
    super.onPostExecute(p_object);

    final CheckGodfatherCodeResponse response = (CheckGodfatherCodeResponse) p_object;
    // A null response from a failed load counts as failure, as does any status other than 200.
    final boolean success = response != null && response.getStatus() == 200;
    if (success && response.getUsedTimestamp() != 0) {
      AppPrefs.activateGodfather(activity, response.getUsedTimestamp(), 30);
    }
  }

  private CheckGodfatherCodeResponse loadCode() {
    CheckGodfatherCodeResponse response = null;
    try {
      response = activity.checkGodfatherCodeRequester.checkGodfatherCode();
    } catch (final IOException p_e) {
      p_e.printStackTrace();
    } catch (final JsonSyntaxException p_e) {
      p_e.printStackTrace();
    }
    return response;
  }
}
