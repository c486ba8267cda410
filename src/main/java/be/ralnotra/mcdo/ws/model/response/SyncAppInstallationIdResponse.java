/*
 * Adds no fields; it names 200 for success and 201 for an id that was newly added.
 */
package be.ralnotra.mcdo.ws.model.response;

public class SyncAppInstallationIdResponse extends AbstractResponse {

    public static final int STATUS_OK = 200;
    public static final int STATUS_ADDED = 201;
}
