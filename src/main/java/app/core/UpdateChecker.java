/*
 * Serves as the OkHttp callback for an update-check request and passes the parsed result to an
 * UpdateCallback. The caller must set callback before a 200 response arrives. callback is set to
 * null after every response and every failure, so it has to be set again for each new request. On
 * 200 the body is decoded with the charset it declares, or UTF-8 if none, parsed by Gson into
 * UpdateCheckResponse and reported. Other codes and failures report nothing to the callback.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.internal.Util;

import java.io.IOException;
import java.nio.charset.Charset;

public final class UpdateChecker implements Callback {

    public interface UpdateCallback {
        public void onUpdateResult(String currentVersion, int buildNumber, String storeUrl, boolean required);
    }

    public UpdateCallback callback;

    public Context context;

    public String url = "https://updates.example/test/mobile/updatecheck/updatecheck2.php";

    public Gson gson;

    public UpdateChecker(Context context) {
        gson = new Gson();
        this.context = context;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        String errorMessage = e.getMessage();

        int buildType = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            buildType = pi.applicationInfo.flags;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // Clearing the callback on failure means the caller gets no result at all for this
        // request.
        callback = null;
    }

    @Override
    public final void onResponse(Call call, Response httpResponse) {
        switch (httpResponse.code()) {
            case 200: {
                try {
                    byte[] bytes = httpResponse.body().bytes();
                    MediaType contentType = httpResponse.body().contentType();
                    Charset charset;
                    if (contentType != null) {
                        // For example, "application/json; charset=ISO-8859-1" decodes as
                        // ISO-8859-1, while a plain "application/json" falls back to UTF-8.
                        charset = contentType.charset() != null ? contentType.charset() : Util.UTF_8;
                    } else {
                        charset = Util.UTF_8;
                    }
                    String response = new String(bytes, charset.name());

                    // Gson returns null for an empty body, and in that case nothing is reported.
                    UpdateCheckResponse data = gson.fromJson(response, UpdateCheckResponse.class);
                    if (data != null) {
                        // callback must be set at this point. The inner break leaves the switch
                        // and reaches the same cleanup as the outer break.
                        callback.onUpdateResult(data.currentVersion, data.buildNumber, data.storeUrl, data.required);
                        break;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 400: {
                int buildType = 0;
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    buildType = pi.applicationInfo.flags;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // Runs for every response code, so each response leaves the checker without a callback.
        callback = null;
    }
}
