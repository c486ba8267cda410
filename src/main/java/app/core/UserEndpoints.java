/*
 * Groups the user-account endpoints; changing UrlConstants.BASE_URL moves all three with it.
 */
package app.core;

/** Web-service addresses, built on UrlConstants.BASE_URL. */
public final class UserEndpoints {
    public static final String REGISTER = UrlConstants.BASE_URL + "register";
    public static final String GET_USER = UrlConstants.BASE_URL + "getUser";
    public static final String UPDATE_USER = UrlConstants.BASE_URL + "updateUser";
}
