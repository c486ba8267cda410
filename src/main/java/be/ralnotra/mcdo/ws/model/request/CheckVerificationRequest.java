/*
 * Request type whose JSON holds only the shared base fields.
 */
package be.ralnotra.mcdo.ws.model.request;

public class CheckVerificationRequest extends AbstractRequest {


}
