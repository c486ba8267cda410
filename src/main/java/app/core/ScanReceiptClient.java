package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.ScanReceiptRequest;
import be.ralnotra.mcdo.ws.model.response.ScanReceiptResponse;

import java.io.IOException;

/**
 * Sends a scanned or typed receipt code; the server answers with points (code types 0 and 2) or
 * a gift (code type 1).
 */
public final class ScanReceiptClient extends AbstractWebService {

    public ScanReceiptClient(Context context) {
        super(context, ServiceUrls.SCAN_RECEIPT);
    }

    /** Blocking request; timestampOfScan is the device time in seconds, which the server checks. */
    public final ScanReceiptResponse scanReceipt(String scanValue, long timestampOfScan) throws IOException {
        ScanReceiptRequest request = createRequest(ScanReceiptRequest.class);
        request.setScanValue(scanValue);
        request.setTimestampOfScan(timestampOfScan);
        return sendRequest(request, ScanReceiptResponse.class);
    }
}
