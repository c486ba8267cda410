/*
 * Request type with no fields beyond the shared base ones.
 */
package be.ralnotra.mcdo.ws.model.request;

@SuppressWarnings("unused")
public class GetUserRequest extends AbstractRequest {

}
