package app.core;

public interface FlowOpener {
    /**
     * The callback both supplies the request and produces the resulting flow.
     */
    Flow open(FlowCallback callback);

    interface FlowCallback {
        FlowRequest getRequest();

        Flow handleRequest(FlowRequest request);
    }
}
