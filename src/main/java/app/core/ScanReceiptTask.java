/*
 * Sends a receipt code and the current time in epoch seconds to the scan-receipt client on a
 * background thread. The response, which may be null, goes to the callback on the main thread.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import be.ralnotra.mcdo.ws.model.response.ScanReceiptResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Calendar;

public final class ScanReceiptTask extends AsyncTask<Object, Integer, ScanReceiptResponse> {
    private MainApplication context;
    private ScanReceiptCallback callback;
    private String receiptCode;

    public ScanReceiptTask(Context context, ScanReceiptCallback callback, String receiptCode) {
        this.context = (MainApplication) context;
        this.callback = callback;
        this.receiptCode = receiptCode;
    }

    @Override
    protected final ScanReceiptResponse doInBackground(Object... params) {
        return scanReceipt();
    }

    @Override
    protected final void onPostExecute(ScanReceiptResponse result) {
        super.onPostExecute(result);
        this.callback.onReceiptScanned(result);
    }

    private ScanReceiptResponse scanReceipt() {
        ScanReceiptResponse response = null;
        // Milliseconds are divided down to whole seconds, so 12,345 ms becomes 12.
        long time = Calendar.getInstance().getTimeInMillis() / 1000;
        try {
            response = this.context.scanReceiptClient.scanReceipt(this.receiptCode, time);
        } catch (UnknownHostException e) {
            response = new ScanReceiptResponse();
            response.setStatus(600);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return response;
    }

    public interface ScanReceiptCallback {
        void onReceiptScanned(ScanReceiptResponse scanReceiptResponse);
    }
}
