package app.core;

/**
 * The web service's addresses. BASE_URL is the one setting that points the app at its server; every endpoint holder
 * (UrlConstants, Endpoints, Endpoint, ServiceUrls, UserEndpoints) builds its URLs on it.
 */
public final class UrlConstants {
    public static final String BASE_URL = "http://127.0.0.1:8089/ws/";
    public static final String APPINFO = BASE_URL + "appInfo";
    public static final String CHECKVERIFICATION = BASE_URL + "checkVerification";
    public static final String POINTS = BASE_URL + "points";
    public static final String VERIFY_USER = BASE_URL + "verifyUser";
    public static final String CREATE_FIDELITY_CARD = BASE_URL + "createFidelityCard";
    public static final String GET_FIDELITY_DATA = BASE_URL + "getFidelityData";
}
