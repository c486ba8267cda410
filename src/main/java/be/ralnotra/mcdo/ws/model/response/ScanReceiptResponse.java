/*
 * Carries the result of a receipt scan: a code type, a score, a gift id, a Promotion, the giving
 * user's name, an expiration timestamp, and an error title and message. Each is read from the JSON
 * key of the same name. It also defines eleven status codes, and the order of their declarations
 * does not follow their values: 201 to 205 cover gift and receipt-limit cases, 400, 406, 408 and
 * 409 cover receipt problems, and 111 flags a blocked user. The int and long fields read 0 when
 * unset, and the object fields read null.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.Promotion;

import com.google.gson.annotations.SerializedName;

public class ScanReceiptResponse extends AbstractResponse {

    public static final int STATUS_OK = 200;
    public static final int STATUS_GIFT_ALREADY_CLAIMED = 202;
    public static final int STATUS_GIFT_CLAIMED_BY_CREATOR = 203;
    public static final int STATUS_GIFT_NOT_FOUND = 201;
    public static final int STATUS_RECEIPT_NOT_FOUND = 400;
    public static final int STATUS_RECEIPT_AMOUNT_TOO_LARGE = 406;
    /**
     * Codes 204 and 205 sit among the 2xx gift codes but concern receipt limits: the daily cap and
     * the minimum interval between scans.
     */
    public static final int STATUS_RECEIPT_DAILY_LIMIT_REACHED = 204;
    public static final int STATUS_RECEIPT_MAX_SCAN_INTERVAL = 205;
    public static final int STATUS_ALREADY_SCANNED = 409;
    /**
     * At 111, this is the only code here below 200.
     */
    public static final int STATUS_BLOCKED_USER = 111;
    public static final int STATUS_RECEIPT_EXPIRED = 408;

    @SerializedName("codeType")
    private int codeType;

    @SerializedName("score")
    private int score;

    @SerializedName("giftId")
    private int giftId;

    @SerializedName("promotion")
    private Promotion promotion;

    @SerializedName("givingUserName")
    private String givingUserName;

    /**
     * This is 0 when the reply has no expiration.
     */
    @SerializedName("expirationTimestamp")
    private long expirationTimestamp;

    /**
     * The error title and message come from the reply itself, so they can be shown as received;
     * both are null when absent.
     */
    @SerializedName("errorTitle")
    private String errorTitle;

    @SerializedName("errorMessage")
    private String errorMessage;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public String getGivingUserName() {
        return givingUserName;
    }

    public void setGivingUserName(String givingUserName) {
        this.givingUserName = givingUserName;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void setExpirationTimestamp(long expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Unlike the toString of AppInfoResponse and RegisterResponse, this one leaves out the
        // inherited status. String fields are quoted, so a null prints as 'null'.
        return "ScanReceiptResponse{" +
                "codeType=" + codeType +
                ", score=" + score +
                ", giftId=" + giftId +
                ", promotion=" + promotion +
                ", givingUserName='" + givingUserName + '\'' +
                ", expirationTimestamp=" + expirationTimestamp +
                ", errorTitle='" + errorTitle + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
