/*
 * Holds one beacon's data as plain mutable fields: a regular message and a promo message, each as
 * a Nl and a Fr string, plus an integer promo code, a minor number and a type. Every field has a
 * plain getter and setter with no checks. No constructor assigns anything, so the string fields
 * read null and the int fields read 0 until a setter is called.
 */
package be.ralnotra.mcdo.beacon.model;

public class Beacon {

    private String messageNl;
    private String messageFr;
    private String promoMessageNl;
    private String promoMessageFr;
    private int promoCode;
    private int minor;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getMessageNl() {
        return messageNl;
    }

    public void setMessageNl(String messageNl) {
        this.messageNl = messageNl;
    }

    public String getMessageFr() {
        return messageFr;
    }

    public void setMessageFr(String messageFr) {
        this.messageFr = messageFr;
    }

    public int getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(int promoCode) {
        this.promoCode = promoCode;
    }

    public String getPromoMessageNl() {
        return promoMessageNl;
    }

    public void setPromoMessageNl(String promoMessageNl) {
        this.promoMessageNl = promoMessageNl;
    }

    public String getPromoMessageFr() {
        return promoMessageFr;
    }

    public void setPromoMessageFr(String promoMessageFr) {
        this.promoMessageFr = promoMessageFr;
    }
}
