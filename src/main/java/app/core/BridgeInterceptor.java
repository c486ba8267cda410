package app.core;

import java.util.Collections;
import java.util.List;

/**
 * Bridges from application code to network code. First it builds a network request from a user
 * request. Then it proceeds to call the network. Finally it builds a user response from the network
 * response.
 */
public final class BridgeInterceptor implements FlowOpener {
    private final ItemListSource cookieJar;

    public BridgeInterceptor(ItemListSource cookieJar) {
        this.cookieJar = cookieJar;
    }

    /**
     * Builds the network request from the caller's request, sends it down the chain, then adapts
     * the response. Host, Connection, Accept-Encoding and User-Agent values the caller already set
     * are kept as they are.
     */
    @Override public final Flow open(FlowOpener.FlowCallback chain) {
        FlowRequest request;
        request = chain.getRequest();
        FlowRequest.Builder requestBuilder = new FlowRequest.Builder(request);

        RequestBody body = request.body;
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null) {
                requestBuilder.header("Content-Type", contentType.toString());
            }

            long contentLength = body.contentLength();
            // A length of -1 means unknown, so the body is sent chunked. Each branch removes the
            // other framing header, so the request never carries both Content-Length and
            // Transfer-Encoding.
            if (contentLength != -1) {
                requestBuilder.header("Content-Length", Long.toString(contentLength));
                requestBuilder.headers.removeAll("Transfer-Encoding");
            } else {
                requestBuilder.header("Transfer-Encoding", "chunked");
                requestBuilder.headers.removeAll("Content-Length");
            }
        }

        if (request.headers.get("Host") == null) {
            requestBuilder.header("Host", CertificateUtil.hostHeader(request.url, false));
        }

        if (request.headers.get("Connection") == null) {
            requestBuilder.header("Connection", "Keep-Alive");
        }

        // If we add an "Accept-Encoding: gzip" header field we're responsible for also decompressing
        // the transfer stream.
        boolean transparentGzip = false;
        // The response is unpacked here only when this layer asked for gzip itself. A caller that
        // set its own Accept-Encoding gets the bytes exactly as the server sent them.
        if (request.headers.get("Accept-Encoding") == null) {
            transparentGzip = true;
            requestBuilder.header("Accept-Encoding", "gzip");
        }

        List<ListEntry> cookies = cookieJar.getItems();
        if (!cookies.isEmpty()) {
            StringBuilder cookieHeader = new StringBuilder();
            // Joins the cookies as name=value pairs separated by "; ", e.g. "a=1; b=2". An empty
            // jar adds no Cookie header.
            for (int i = 0, size = cookies.size(); i < size; i++) {
                if (i > 0) {
                    cookieHeader.append("; ");
                }
                ListEntry cookie = cookies.get(i);
                cookieHeader.append(cookie.name).append('=').append(cookie.value);
            }
            requestBuilder.header("Cookie", cookieHeader.toString());
        }

        if (request.header("User-Agent") == null) {
            requestBuilder.header("User-Agent", "okhttp/3.4.1");
        }

        if (requestBuilder.url == null) {
            throw new IllegalStateException("url == null");
        }
        Flow networkResponse = chain.handleRequest(new FlowRequest(requestBuilder));
        HttpUrl httpUrl = request.url;
        Headers headers = networkResponse.headers;
        if (cookieJar != ItemListSource.EMPTY) {
            ListEntry.parseAll(httpUrl, headers).isEmpty();
        }

        Flow.Builder responseBuilder = new Flow.Builder(networkResponse);
        // The response reports the caller's request, not the rewritten one that went out.
        responseBuilder.request = request;

        // The body is decompressed only if all three hold: this layer requested gzip, the server
        // declared gzip, and the body passes isGzipped.
        if (transparentGzip
                && "gzip".equalsIgnoreCase(networkResponse.header("Content-Encoding"))
                && GzipUtil.isGzipped(networkResponse)) {
            SlotMachinePlayFragment.GzipSource responseBody = new SlotMachinePlayFragment.GzipSource(networkResponse.body.source());
            Headers.Builder headersBuilder = new Headers.Builder();
            Collections.addAll(headersBuilder.namesAndValues, networkResponse.headers.namesAndValues);
            // Content-Encoding and Content-Length describe the compressed bytes, so they are
            // dropped once the body is unpacked. The new body gets the stripped headers.
            Headers strippedHeaders = new Headers(headersBuilder
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length"));
            Headers.Builder strippedBuilder = new Headers.Builder();
            Collections.addAll(strippedBuilder.namesAndValues, strippedHeaders.namesAndValues);
            responseBuilder.headers = strippedBuilder;
            responseBuilder.body = new ResponseBody(strippedHeaders, BufferFactory.buffer(responseBody));
        }

        return responseBuilder.build();
    }
}
