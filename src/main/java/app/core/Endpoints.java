/*
 * Service URLs, each the shared base plus a method name; a subclass of AbstractWebService passes
 * one to its constructor, as FirebaseTokenClient does with REGISTER_FIREBASE_TOKEN.
 */
package app.core;

/** Web-service addresses, built on UrlConstants.BASE_URL. */
public final class Endpoints {
    public static final String ACCEPT_LEGAL = UrlConstants.BASE_URL + "acceptLegal";
    public static final String BEACONS = UrlConstants.BASE_URL + "beacons";
    public static final String SLOT_MACHINE_PARTICIPATE = UrlConstants.BASE_URL + "slotMachineParticipate";
    public static final String RESTAURANTS = UrlConstants.BASE_URL + "restaurants";
    public static final String PROMOTION = UrlConstants.BASE_URL + "promotion";
    public static final String REGISTER_FIREBASE_TOKEN = UrlConstants.BASE_URL + "registerFirebaseToken";
}
