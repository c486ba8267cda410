package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.AppInfoRequest;
import be.ralnotra.mcdo.ws.model.response.AppInfoResponse;

public final class AppInfoService extends AbstractWebService{
    public AppInfoService(Context context) {
        super(context, UrlConstants.APPINFO);
    }

    public final AppInfoResponse getAppInfo() {
        AppInfoRequest request = this.<AppInfoRequest>createRequest(AppInfoRequest.class);
        request.setPlaform("Android");
        String[] versionParts = "5.9.4".split("\\.");
        if (versionParts.length > 0) {
            request.setVersionMajor(Integer.parseInt(versionParts[0]));
        } else {
            request.setVersionMajor(0);
        }

        if (versionParts.length > 1) {
            request.setVersionMinor(Integer.parseInt(versionParts[1]));
        } else {
            request.setVersionMinor(0);
        }

        if (versionParts.length > 2) {
            request.setVersionPatch(Integer.parseInt(versionParts[2]));
        } else {
            request.setVersionPatch(0);
        }

        return this.<AppInfoResponse>sendRequest(request, AppInfoResponse.class);
    }
}
