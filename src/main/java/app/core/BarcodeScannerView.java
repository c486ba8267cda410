/*
 * Camera preview that decodes barcodes from its frames and reports them to a listener according to
 * decodeState. Whenever the preview starts, restartDecoder replaces any running DecodeManager with
 * one built from the camera, a fresh Decoder from the current factory and this view's handler, and
 * pause tears that manager down first. handlerCallback reacts to the decode-succeeded,
 * decode-failed and result-point messages, passing results and possible result points to
 * resultListener unless the state is STOPPED. ONE_SHOT switches itself to STOPPED after the first
 * result, while CONTINUOUS keeps reporting. A manager is only built when the state is not STOPPED,
 * so set decodeState and resultListener before the preview starts, or call restartDecoder after
 * changing them.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.google.zxing.DecodeHintType;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DecoderFactory;
import com.journeyapps.barcodescanner.DecoderResultPointCallback;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.google.zxing.client.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarcodeScannerView
        extends CameraPreview {
    /**
     * Starts as STOPPED, so no manager is built and no listener call happens until a caller picks
     * ONE_SHOT or CONTINUOUS.
     */
    public int decodeState = DecodeState.STOPPED;
    public BarcodeCallback resultListener = null;
    public DecodeManager decoder;

    private final Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == R.id.zxing_decode_succeeded) {
                BarcodeResult result = (BarcodeResult) message.obj;
                // A success is dropped when there is no listener or decoding has already stopped.
                if (result != null && resultListener != null && decodeState != DecodeState.STOPPED) {
                    resultListener.barcodeResult(result);
                    // a one-shot scan stops decoding after the first result
                    if (decodeState == DecodeState.ONE_SHOT) {
                        decodeState = DecodeState.STOPPED;
                        // Clearing the listener and the manager too means a second queued success
                        // message finds STOPPED and is ignored.
                        resultListener = null;
                        if (decoder != null) {
                            decoder.stopDecoding();
                            decoder = null;
                        }
                    }
                }
                return true;
            } else if (message.what == R.id.zxing_decode_failed) {
                // on failed decode do nothing
                return true;
            } else if (message.what == R.id.zxing_possible_result_points) {
                List points = (List) message.obj;
                if (resultListener != null && decodeState != DecodeState.STOPPED) {
                    resultListener.possibleResultPoints(points);
                }
                return true;
            }
            // Unknown message ids return false, so Handler falls back to its own handleMessage.
            return false;
        }
    };

    private DecoderFactory decoderFactory = new DefaultDecoderFactory();

    /**
     * Declared after handlerCallback so that the callback is already assigned when field
     * initializers build this Handler; with no Looper given, it binds to the thread that
     * constructs the view.
     */
    Handler handler = new Handler(handlerCallback);

    public BarcodeScannerView(Context context) {
        super(context);
    }

    public BarcodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarcodeScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDecoderFactory(DecoderFactory decoderFactory) {
        // Only the main thread may swap the factory. A running manager gets a new Decoder at once,
        // and later managers pick up the factory on the next restartDecoder.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        } else {
            this.decoderFactory = decoderFactory;
            if (this.decoder != null) {
                this.decoder.decoder = this.createDecoder();
            }

        }
    }

    private Decoder createDecoder() {
        // A null factory, for example one passed to setDecoderFactory, falls back to the default.
        if (this.decoderFactory == null) {
            this.decoderFactory = new DefaultDecoderFactory();
        }
        // The point callback has to be in the hints before the decoder exists, but can only be
        // told its decoder afterwards, hence create, build, then link.
        DecoderResultPointCallback resultPointCallback = new DecoderResultPointCallback();
        Map hints = new HashMap<>();
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        Decoder decoder = this.decoderFactory.createDecoder(hints);
        resultPointCallback.setDecoder(decoder);
        return decoder;
    }

    public final void restartDecoder() {
        // Any running manager is stopped first so that two never decode at once.
        if (this.decoder != null) {
            this.decoder.stopDecoding();
            this.decoder = null;
        }

        // A new manager is started only when decoding is wanted and the preview is running;
        // otherwise the view is left with no manager.
        if (this.decodeState != DecodeState.STOPPED && isPreviewActive()) {
            this.decoder = new DecodeManager(getCameraInstance(), this.createDecoder(), this.handler);
            // The crop rect is read at restart time, so it follows the framing rect of the preview
            // that just started.
            this.decoder.cropRect = getPreviewFramingRect();
            this.decoder.startDecoding();
        }

    }

    @Override
    protected final void previewStarted() {
        super.previewStarted();
        // Runs after super.previewStarted() so that isPreviewActive() already reports the started
        // preview.
        this.restartDecoder();
    }

    @Override
    public final void pause() {
        // The manager is stopped and dropped before the preview's own pause runs.
        if (this.decoder != null) {
            this.decoder.stopDecoding();
            this.decoder = null;
        }

        super.pause();
    }

    public final static class DecodeState {
        public static final int STOPPED = 1;

        public static final int ONE_SHOT = 2;

        public static final int CONTINUOUS = 3;

        private static final int[] allValues = {1, 2, 3};

        public static int[] values() {
            // Returns a clone, so callers cannot change the shared array.
            return (int[]) allValues.clone();
        }

        protected DecodeState() {
        }
    }
}
