/*
 * Adds no members of its own, so it carries only the fields AbstractResponse defines.
 */
package be.ralnotra.mcdo.ws.model.response;

public final class AcceptLegalResponse extends AbstractResponse {
}
