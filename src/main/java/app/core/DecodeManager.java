/*
 * Decodes barcodes from camera preview frames on its own HandlerThread and reports each outcome to
 * a caller-supplied handler. startDecoding creates the thread and asks the camera for one preview
 * frame. previewCallback forwards each frame to the decode thread, where handlerCallback decodes
 * it, posts success or failure plus the possible result points, and then requests the next frame.
 * Only one frame is in flight at a time, and the loop runs until the camera closes or stopDecoding
 * clears running and quits the thread. The constructor, startDecoding and stopDecoding must all be
 * called on the main thread.
 */
package app.core;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.PreviewCallback;

import java.util.ArrayList;

/**
 * Runs a background thread that decodes camera preview frames and reports
 * the results to a result handler.
 * <p>
 * The thread is started and stopped separate from creation (start/stop)
 */
public class DecodeManager {
    private final static String TAG = DecodeManager.class.getSimpleName();
    private HandlerThread decodeThread;
    /**
     * running and lock are shared by the camera's preview callbacks and stopDecoding. Once running
     * is false under the lock, no new frame or error message is posted to decodeHandler, whose
     * thread is quitting.
     */
    private boolean running = false;
    private final Object lock = new Object();
    private Handler resultHandler;
    private Handler decodeHandler;
    PreviewCallback previewCallback = new PreviewCallback() {
        @Override
        public void onPreview(final SourceData rawResult) {
            synchronized (lock) {
                if (running) {
                    decodeHandler.obtainMessage(R.id.zxing_decode, rawResult)
                            .sendToTarget();
                }
            }
        }

        @Override
        public void onPreviewError(Exception e) {
            synchronized (lock) {
                if (running) {
                    decodeHandler.obtainMessage(R.id.zxing_preview_failed)
                            .sendToTarget();
                }
            }
        }
    };
    /**
     * Runs on decodeThread's looper, so decoding never blocks the thread that called
     * startDecoding.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == R.id.zxing_decode) {
                SourceData frame = (SourceData) message.obj;

                // Handle the image.
                frame.setCropRect(cropRect);
                // createSource returns null when the frame has no crop rect, so a null cropRect
                // skips decoding and the frame is reported as a failure.
                LuminanceSource source = createSource(frame);
                Result rawResult = null;
                if (source != null) {
                    rawResult = decoder.decode(source);
                }
                if (rawResult != null) {
                    if (resultHandler != null) {
                        BarcodeResult decodedImage = new BarcodeResult(rawResult, frame);
                        // The attached Bundle is empty.
                        Message msg = Message.obtain(resultHandler, R.id.zxing_decode_succeeded, decodedImage);
                        Bundle bundle = new Bundle();
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                } else {
                    if (resultHandler != null) {
                        Message message1 = Message.obtain(resultHandler, R.id.zxing_decode_failed);
                        message1.sendToTarget();
                    }
                }

                if (resultHandler != null) {
                    // The possible points are copied into a new list so the message carries its
                    // own list. They are sent after both success and failure.
                    ArrayList<ResultPoint> resultPoints = new ArrayList<>(decoder.getPossibleResultPoints());
                    Message message1 = Message.obtain(resultHandler, R.id.zxing_possible_result_points, resultPoints);
                    message1.sendToTarget();
                }

                // Requesting the next preview here keeps the loop going; once the camera has
                // closed, no further frame arrives and decoding stops.
                if (camera.isOpen()) {
                    camera.requestPreview(previewCallback);
                }
            } else if (message.what == R.id.zxing_preview_failed) {
                // A preview error is retried by asking for another frame.
                if (camera.isOpen()) {
                    camera.requestPreview(previewCallback);
                }
            }
            return true;
        }
    };
    Rect cropRect;
    private CameraInstance camera;
    Decoder decoder;

    /**
     * Must be constructed on the main thread.
     */
    public DecodeManager(CameraInstance camera, Decoder decoder, Handler resultHandler){
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
        this.camera = camera;
        this.decoder = decoder;
        this.resultHandler = resultHandler;

    }

    /**
     * The frame turns its luminance plane by the camera's rotation and crops it to the crop rect.
     */
    private LuminanceSource createSource(SourceData frame) {
        return frame.getCropRect() != null ? frame.createSource() : null;
    }

    /**
     * Must be called from the UI thread.
     */
    public void startDecoding() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
        decodeThread = new HandlerThread(TAG);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), handlerCallback);
        running = true;
        // This first request starts the frame loop; if the camera is not open yet, no loop starts
        // here.
        if (camera.isOpen()) {
            camera.requestPreview(previewCallback);
        }
    }

    /**
     * must be called from UI thread.
     * Stops the thread that decodes frame.
     * Must be called to end thread
     */
    public void stopDecoding() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
        // startDecoding must have run first, or decodeHandler and decodeThread are null. Queued
        // frames are dropped before the looper quits.
        synchronized (lock) {
            running = false;
            decodeHandler.removeCallbacksAndMessages(null);
            decodeThread.quit();

        }
    }

}
