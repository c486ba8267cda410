package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

/**
 * The scanner of the scan tab: the camera surface (zxing_barcode_surface) with the viewfinder
 * (zxing_viewfinder_view) drawn over it, and the torch.
 */
public class BarcodeView extends FrameLayout {
    BarcodeScannerView scannerView;
    private ViewfinderView viewFinder;

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scannerView = (BarcodeScannerView) findViewById(R.id.zxing_barcode_surface);
        viewFinder = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
        viewFinder.setCameraPreview(scannerView);
    }

    public void setTorchOn() {
        scannerView.setTorch(true);
    }

    public void setTorchOff() {
        scannerView.setTorch(false);
    }

    /**
     * Hands results to the delegate and shows the possible result points in the viewfinder.
     */
    class CallbackWrapper implements BarcodeCallback {
        private BarcodeCallback delegate;

        CallbackWrapper(BarcodeCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            delegate.barcodeResult(result);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
            viewFinder.possibleResultPoints.addAll(resultPoints);
            delegate.possibleResultPoints(resultPoints);
        }
    }
}
