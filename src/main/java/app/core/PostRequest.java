package app.core;

/**
 * A BaseRequest fixed to the POST spec. All other arguments are passed through unchanged.
 */
public final class PostRequest extends BaseRequest {

    public PostRequest(ServiceClient serviceClient, String tag, String url, PromoRequester promoRequester) {
        super(serviceClient, tag, url, promoRequester, RequestSpec.POST);
    }

}
