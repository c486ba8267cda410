/*
 * Holds a QR code string and a usageNextAvailable long, read from the JSON keys qrCode and
 * usageNextAvailable. It also defines status 200 as success.
 */
package be.ralnotra.mcdo.ws.model.response;

import com.google.gson.annotations.SerializedName;

public class UsePromotionResponse extends AbstractResponse {

    public static final int STATUS_OK = 200;

    @SerializedName("qrCode")
    private String qrCode;

    @SerializedName("usageNextAvailable")
    private long usageNextAvailable = 0;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public long getUsageNextAvailable() {
        return usageNextAvailable;
    }

    public void setUsageNextAvailable(long usageNextAvailable) {
        this.usageNextAvailable = usageNextAvailable;
    }
}
