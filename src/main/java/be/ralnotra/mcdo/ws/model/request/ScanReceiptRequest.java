/*
 * Request that carries a scanned value as a string and the long timestamp of the scan, on top of
 * the shared base fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ScanReceiptRequest extends AbstractRequest {

    @SerializedName("scanValue")
    private String scanValue;

    /**
     * Stays 0 unless setTimestampOfScan is called.
     */
    @SerializedName("timestampOfScan")
    private long timestampOfScan;

    public String getScanValue() {
        return scanValue;
    }

    public void setScanValue(String scanValue) {
        this.scanValue = scanValue;
    }

    public long getTimestampOfScan() {
        return timestampOfScan;
    }

    public void setTimestampOfScan(long timestampOfScan) {
        this.timestampOfScan = timestampOfScan;
    }
}
