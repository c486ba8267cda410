/*
 * Each endpoint is BASE_URL with an action name appended by plain concatenation. Web-service
 * clients hand these to their base class, as ScanReceiptClient does with SCAN_RECEIPT.
 */
package app.core;

/** Web-service addresses, built on UrlConstants.BASE_URL. */
public final class ServiceUrls {
    /**
     * No slash is inserted, so BASE_URL must already end with a separator for these joins to form
     * valid paths.
     */
    public static final String UPDATE_CHECK_URL = UrlConstants.BASE_URL + "updateCheck";
    public static final String USE_PROMOTION = UrlConstants.BASE_URL + "usePromotion";
    public static final String SEND_VERIFICATION_MAIL = UrlConstants.BASE_URL + "sendVerificationMail";
    public static final String SEND_RECOVERY_MAIL = UrlConstants.BASE_URL + "sendRecoveryMail";
    public static final String CONFIRM_RECOVERY = UrlConstants.BASE_URL + "confirmRecovery";
    public static final String CHECK_GODFATHER_CODE_ENDPOINT = UrlConstants.BASE_URL + "checkGodfatherCode";
    public static final String giftPromotionEndpoint = UrlConstants.BASE_URL + "createGiftPromotion";
    public static final String SCAN_RECEIPT = UrlConstants.BASE_URL + "scanReceipt";
    public static final String HELPER_URL = UrlConstants.BASE_URL + "helper";
    public static final String DATABASE_URL = UrlConstants.BASE_URL + "database";
}
