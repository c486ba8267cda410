/*
 * Rewrites an outgoing request before passing it down the chain, and adapts the response that
 * comes back. open() takes the request from the FlowCallback and fills in the body headers, Host,
 * Connection, Accept-Encoding, Cookie and User-Agent where the caller left them out. It sends the
 * result through chain.handleRequest and rebuilds the response around the caller's original
 * request. When this layer itself asked for gzip and the server used it, the body is wrapped in a
 * decompressing source.
 */
package app.core;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;
import okio.GzipSource;
import okio.Okio;

/**
 * Bridges from application code to network code. First it builds a network request from a user
 * request. Then it proceeds to call the network. Finally it builds a user response from the network
 * response.
 */
public final class BridgeInterceptor implements FlowOpener {
    /**
     * Supplies the cookies joined into each request's Cookie header; it is compared by reference
     * with ItemListSource.EMPTY once the response arrives.
     */
    private final ItemListSource cookieJar;

    public BridgeInterceptor(ItemListSource cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override public final Response open(FlowOpener.FlowCallback chain) throws IOException {
        Request request;
        request = chain.getRequest();
        Request.Builder requestBuilder = request.newBuilder();

        RequestBody body = request.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null) {
                requestBuilder.header("Content-Type", contentType.toString());
            }

            // contentLength() returns -1 when the size is unknown, and the body is then sent
            // chunked; each branch removes the other header so a request never carries both.
            long contentLength = body.contentLength();
            if (contentLength != -1) {
                requestBuilder.header("Content-Length", Long.toString(contentLength));
                requestBuilder.removeHeader("Transfer-Encoding");
            } else {
                requestBuilder.header("Transfer-Encoding", "chunked");
                requestBuilder.removeHeader("Content-Length");
            }
        }

        if (request.header("Host") == null) {
            // With false, the port appears in the header only when it is not the scheme's default,
            // so a URL on port 8080 gives host:8080, while the default port is left off.
            requestBuilder.header("Host", Util.hostHeader(request.url(), false));
        }

        if (request.header("Connection") == null) {
            requestBuilder.header("Connection", "Keep-Alive");
        }

        // If we add an "Accept-Encoding: gzip" header field we're responsible for also decompressing
        // the transfer stream.
        boolean transparentGzip = false;
        if (request.header("Accept-Encoding") == null) {
            transparentGzip = true;
            requestBuilder.header("Accept-Encoding", "gzip");
        }

        List<Cookie> cookies = cookieJar.getItems();
        // An empty list adds no Cookie header. Two cookies a=1 and b=2 become "a=1; b=2", and this
        // replaces any Cookie header the caller set.
        if (!cookies.isEmpty()) {
            StringBuilder cookieHeader = new StringBuilder();
            for (int i = 0, size = cookies.size(); i < size; i++) {
                if (i > 0) {
                    cookieHeader.append("; ");
                }
                Cookie cookie = cookies.get(i);
                cookieHeader.append(cookie.name()).append('=').append(cookie.value());
            }
            requestBuilder.header("Cookie", cookieHeader.toString());
        }

        if (request.header("User-Agent") == null) {
            requestBuilder.header("User-Agent", "okhttp/3.4.1");
        }

        // Only the rebuilt request travels downstream; the caller's request object keeps its own
        // headers.
        Response networkResponse = chain.handleRequest(requestBuilder.build());
        HttpUrl httpUrl = request.url();
        Headers headers = networkResponse.headers();
        if (cookieJar != ItemListSource.EMPTY) {
            Cookie.parseAll(httpUrl, headers).isEmpty();
        }

        Response.Builder responseBuilder = networkResponse.newBuilder();
        // The returned response reports the caller's original request, not the one with the added
        // headers.
        responseBuilder.request(request);

        // The body is decompressed only if all three hold: this layer requested gzip, the server
        // declared gzip, and the response has a body.
        if (transparentGzip
                && "gzip".equalsIgnoreCase(networkResponse.header("Content-Encoding"))
                && HttpHeaders.hasBody(networkResponse)) {
            GzipSource responseBody = new GzipSource(networkResponse.body().source());
            // Content-Encoding and Content-Length describe the compressed bytes, so they are
            // removed before the caller reads the decompressed stream, whose length differs.
            Headers strippedHeaders = networkResponse.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();
            responseBuilder.headers(strippedHeaders);
            responseBuilder.body(new RealResponseBody(strippedHeaders, Okio.buffer(responseBody)));
        }

        return responseBuilder.build();
    }
}
