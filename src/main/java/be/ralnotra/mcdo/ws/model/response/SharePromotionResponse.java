/*
 * Adds no fields; it only names status 200 as the success code.
 */
package be.ralnotra.mcdo.ws.model.response;

public class SharePromotionResponse extends AbstractResponse {

    public static final int STATUS_OK = 200;
}
