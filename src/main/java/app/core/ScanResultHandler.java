/*
 * Receives the first decoded barcode of a scan armed by ScanFragment.startScan and stops further
 * decoding on that surface. It then either submits the code with the captured score through the
 * fragment's callback, or shows the retry dialog when the scan allowance is used up.
 */
package app.core;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

final class ScanResultHandler implements BarcodeCallback {

    private ScanFragment fragment;
    private int score;

    ScanResultHandler(ScanFragment fragment, int score){
        this.fragment = fragment;
        this.score = score;
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> result) {

    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Analytics.sendEvent(fragment.getActivity().getApplicationContext(), "scan", "didScanCode", result.toString());
        BarcodeScannerView scannerView = (BarcodeScannerView) fragment.barcodeView.findViewById(R.id.zxing_barcode_surface);

        // stop decoding after the first result
        scannerView.decodeState = BarcodeScannerView.DecodeState.STOPPED;
        scannerView.resultListener = null;
        if (scannerView.decoder != null) {
            scannerView.decoder.stopDecoding();
            scannerView.decoder = null;
        }

        // hasScansLeft may write to the stored preferences: it can reset the count, or set or
        // clear the waiting timestamp. The retry dialog restarts decoding with the same score.
        if (fragment.hasScansLeft()) {
            fragment.callback.submitCode(result.toString(), score);
        } else {
            fragment.showScanErrorDialog(score, false);
        }

    }
}
