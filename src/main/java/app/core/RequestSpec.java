package app.core;

/**
 * The HTTP method of a request.
 */
public enum RequestSpec {
    POST
}
