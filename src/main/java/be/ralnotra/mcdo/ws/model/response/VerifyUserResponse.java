/*
 * Adds no members, so it carries only what AbstractResponse defines, under its own type.
 */
package be.ralnotra.mcdo.ws.model.response;

public class VerifyUserResponse extends AbstractResponse {
}
