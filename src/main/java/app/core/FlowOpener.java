/*
 * Opens an OkHttp Response through a callback that supplies the Request and executes a given
 * Request.
 */
package app.core;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface FlowOpener {
    Response open(FlowCallback callback) throws IOException;

    interface FlowCallback {
        Request getRequest();

        Response handleRequest(Request request) throws IOException;
    }
}
