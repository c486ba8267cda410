/*
 * Service URLs, each formed by appending the method name to the shared base URL when the class
 * initializes.
 */
package app.core;

/** Web-service addresses, built on UrlConstants.BASE_URL. */
public final class Endpoint {
    public static final String GENERATE_GODFATHER_CODE = UrlConstants.BASE_URL + "generateGodfatherCode";
    public static final String GET_ENTITY_LIST = UrlConstants.BASE_URL + "getEntityList";
    public static final String GET_ENTITIES = UrlConstants.BASE_URL + "getEntities";
}
