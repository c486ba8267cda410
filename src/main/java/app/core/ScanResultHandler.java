package app.core;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;

import java.util.List;

final class ScanResultHandler implements ScanResultListener {

    private ScanFragment fragment;
    private int score;

    ScanResultHandler(ScanFragment fragment, int score){
        this.fragment = fragment;
        this.score = score;
    }

    @Override
    public void onResults(List<ResultPoint> result) {

    }

    @Override
    public void onError(ScanResult result) {
        Analytics.sendEvent(fragment.getActivity().getApplicationContext(), "scan", "didScanCode", result.toString());
        BarcodeScannerView scannerView = (BarcodeScannerView) fragment.barcodeView.findViewById(R.id.zxing_barcode_surface);

        // stop decoding after the first result
        scannerView.decodeState = BarcodeScannerView.DecodeState.STOPPED;
        scannerView.resultListener = null;
        if (scannerView.decoder != null) {
            scannerView.decoder.stop();
            scannerView.decoder = null;
        }

        if (fragment.hasScansLeft()) {
            fragment.callback.submitCode(result.toString(), score);
        } else {
            fragment.showScanErrorDialog(score, false);
        }

    }
}
