package app.core;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;
import com.google.zxing.common.HybridBinarizer;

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
    private boolean running = false;
    /**
     * Guards running and decodeHandler between the camera callbacks and stopDecoding, so nothing
     * is posted to a handler whose thread has quit.
     */
    private final Object lock = new Object();
    private Handler resultHandler;
    private Handler decodeHandler;
    private BarcodeView.PreviewCallback previewCallback = new BarcodeView.PreviewCallback() {
        @Override
        public void onPreviewFrame(final YuvFrame rawResult) {
            synchronized (lock) {
                // Frames arriving after stopDecoding are dropped.
                if (running) {
                    decodeHandler.obtainMessage(R.id.zxing_decode, rawResult)
                            .sendToTarget();
                }
            }
        }

        @Override
        public void onPreviewError() {
            synchronized (lock) {
                if (running) {
                    decodeHandler.obtainMessage(R.id.zxing_preview_failed)
                            .sendToTarget();
                }
            }
        }
    };
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == R.id.zxing_decode) {
                YuvFrame frame = (YuvFrame)message.obj;

                // Handle the image.
                frame.framingRect = cropRect;
                // Runs on the decode thread. A null cropRect makes createSource return null, which
                // is reported as a failed decode.
                LuminanceSource source = createSource(frame);
                Result rawResult = null;
                if (source != null) {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    rawResult = decoder.decodeBitmap(bitmap);
                }
                if (rawResult != null) {
                    if (resultHandler != null) {
                        DecodedFrame decodedImage = new DecodedFrame(rawResult, frame);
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
                    // Copied because the decoder clears its list on the next decode while the
                    // result handler may still be reading it.
                    ArrayList<ResultPoint> resultPoints = new ArrayList<>(decoder.resultPoints);
                    Message message1 = Message.obtain(resultHandler, R.id.zxing_possible_result_points, resultPoints);
                    message1.sendToTarget();
                }

                // The next frame is requested only after this one is handled, so at most one frame
                // waits; the chain stops once the camera closes.
                if (camera.opened) {
                    camera.requestPreviewFrame(previewCallback);
                }
            } else if (message.what == R.id.zxing_preview_failed) {
                // After a preview error, simply ask for another frame.
                if (camera.opened) {
                    camera.requestPreviewFrame(previewCallback);
                }
            }
            return true;
        }
    };
    Rect cropRect;
    private CameraManager camera;
    ZxingDecoder decoder;

    /**
     * Must be constructed on the main thread.
     */
    public DecodeManager(CameraManager camera, ZxingDecoder decoder, Handler resultHandler){
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
        this.camera = camera;
        this.decoder = decoder;
        this.resultHandler = resultHandler;

    }

    private LuminanceSource createSource(YuvFrame yuvFrame) {
        Rect rect = yuvFrame.framingRect;
        LuminanceSource source = null;

        if (rect != null) {

            int top = yuvFrame.top;
            byte[] rotatedData = yuvFrame.data;
            int rotatedWidth = yuvFrame.width;
            int rotatedHeight = yuvFrame.height;
            // top holds the rotation in degrees. Any value but 90, 180 or 270 leaves the data
            // untouched. The rotated copies keep only width*height luminance bytes, which is all
            // PlanarYUVLuminanceSource reads.
            switch (top) {
                case 90:
                    rotatedData = new byte[rotatedWidth * rotatedHeight];

                    // Reverse the 2D data to match rotation
                    int k = 0;
                    // Rotates clockwise: width 3, height 2, rows [a b c][d e f] become [d a][e
                    // b][f c].
                    for (int i = 0; i < rotatedWidth; ++i) {
                        for (int j = rotatedHeight - 1; j >= 0; --j) {
                            rotatedData[k++] = yuvFrame.data[(j * rotatedWidth) + i];
                        }
                    }
                    break;

                case 180:
                    byte[] tempData = rotatedData;
                    rotatedData = new byte[rotatedWidth * rotatedHeight];

                    // Reverse the 1D data to match rotation
                    k = 0;
                    // A 180 degree turn is the luminance bytes in reverse order.
                    for (int i = rotatedData.length - 1; i >= 0; --i) {
                        rotatedData[k++] = tempData[i];
                    }
                    break;

                case 270:
                    rotatedData = new byte[rotatedWidth * rotatedHeight];

                    // Same walk as for 90, written from the end: [a b c][d e f] becomes [c f][b
                    // e][a d].
                    k = (rotatedWidth * rotatedHeight) - 1;
                    for (int i = 0; i < rotatedWidth; ++i) {
                        for (int j = rotatedHeight - 1; j >= 0; --j) {
                            rotatedData[k--] = yuvFrame.data[(j * rotatedWidth) + i];
                        }
                    }
                    break;
            }
            // For 90 and 270 the width and height swap; the framing rectangle must fit the rotated
            // size or PlanarYUVLuminanceSource throws.
            boolean rotated = yuvFrame.top % 180 != 0;

            return new PlanarYUVLuminanceSource(rotatedData, rotated ? yuvFrame.height : yuvFrame.width,
                    rotated ? yuvFrame.width : yuvFrame.height, yuvFrame.framingRect.left,
                    yuvFrame.framingRect.top, yuvFrame.framingRect.width(), yuvFrame.framingRect.height(), false);
        }

        return null;
    }


    /**
     * Must be called from the UI thread.
     */
    public void startDecoding() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
        // The thread is named after TAG; each start creates a new thread.
        decodeThread = new HandlerThread(TAG);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), handlerCallback);
        // Set after decodeHandler exists, so a callback that sees running always has a handler.
        running = true;
        if (camera.opened) {
            camera.requestPreviewFrame(previewCallback);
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
        synchronized (lock) {
            running = false;
            // startDecoding must have run first, since decodeHandler and decodeThread are null
            // before. Pending frames are cleared under the lock so no callback posts between
            // clearing and quitting.
            decodeHandler.removeCallbacksAndMessages(null);
            decodeThread.quit();

        }
    }

}
