/*
 * Custom view drawn over a camera preview: it darkens the area outside the framing rectangle,
 * blinks a horizontal laser line across its middle and marks candidate result points.
 * setCameraPreview registers a listener so framing rectangles are refreshed and redrawn when the
 * preview is sized. onDraw also refreshes the rectangles, draws the current points large, moves
 * them to lastPossibleResultPoints to be drawn small on the next frame, and schedules the next
 * redraw of the frame area.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.CameraPreview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewfinderView extends View {
    private Rect framingRect;
    private Rect previewFramingRect;
    private CameraPreview cameraPreview;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskColor;
    private int resultColor;
    private int laserColor;
    private int resultPointColor;
    private int scannerAlphaIndex;
    /**
     * Laser alpha steps through these eight values, one per frame, ramping up to 255 and back
     * down.
     */
    private static int[] scannerAlpha = new int[]{0, 64, 128, 192, 255, 192, 128, 64};
    List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Resources resources = this.getResources();
        TypedArray attributes = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.zxing_finder);
        this.maskColor = attributes.getColor(R.styleable.zxing_finder_zxing_viewfinder_mask, resources.getColor(R.color.zxing_viewfinder_mask));
        this.resultColor = attributes.getColor(R.styleable.zxing_finder_zxing_result_view, resources.getColor(R.color.zxing_result_view));
        this.laserColor = attributes.getColor(R.styleable.zxing_finder_zxing_viewfinder_laser, resources.getColor(R.color.zxing_viewfinder_laser));
        this.resultPointColor = attributes.getColor(R.styleable.zxing_finder_zxing_possible_result_points, resources.getColor(R.color.zxing_possible_result_points));
        attributes.recycle();
        this.scannerAlphaIndex = 0;
        // possibleResultPoints is swapped for a fresh list each time onDraw draws points, so other
        // code must not keep a reference to an old list.
        this.possibleResultPoints = new ArrayList(5);
        this.lastPossibleResultPoints = null;
    }

    public void setCameraPreview(CameraPreview preview) {
        this.cameraPreview = preview;
        CameraPreview.StateListener callback = new CameraPreview.StateListener() {
            @Override
            public final void previewSized() {
                // Sizing of the preview is when its framing rectangles become available, so they
                // are fetched and the view is redrawn.
                ViewfinderView.this.refreshFramingRects();
                ViewfinderView.this.invalidate();
            }

            @Override
            public final void previewStarted() {
            }

            @Override
            public final void cameraError(Exception exception) {
            }

            @Override
            public final void previewStopped() {
            }

            @Override
            public final void cameraClosed() {
            }
        };
        this.cameraPreview.addStateListener(callback);
    }

    protected final void refreshFramingRects() {
        if(this.cameraPreview != null) {
            Rect frame = this.cameraPreview.getFramingRect();
            Rect previewFrame = this.cameraPreview.getPreviewFramingRect();
            // Both rectangles are replaced together; if either is null the previous pair is kept,
            // so onDraw never mixes rectangles from different sizes.
            if(frame != null && previewFrame != null) {
                this.framingRect = frame;
                this.previewFramingRect = previewFrame;
            }

        }
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    public void onDraw(Canvas canvas) {
        this.refreshFramingRects();
        // Nothing is drawn until both rectangles exist.
        if(this.framingRect != null && this.previewFramingRect != null) {
            Rect frame = this.framingRect;
            Rect previewFrame = this.previewFramingRect;
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            this.paint.setColor(this.maskColor);
            // Four mask bands surround the frame: full width above it, left and right of it
            // between frame.top and frame.bottom + 1, and full width below it.
            canvas.drawRect(0.0F, 0.0F, (float)width, (float)frame.top, this.paint);
            canvas.drawRect(0.0F, (float)frame.top, (float)frame.left, (float)(frame.bottom + 1), this.paint);
            canvas.drawRect((float)(frame.right + 1), (float)frame.top, (float)width, (float)(frame.bottom + 1), this.paint);
            canvas.drawRect(0.0F, (float)(frame.bottom + 1), (float)width, (float)height, this.paint);
            this.paint.setColor(this.laserColor);
            this.paint.setAlpha(scannerAlpha[this.scannerAlphaIndex]);
            // The index wraps at the array length, so index 7 is followed by (7 + 1) % 8 = 0.
            this.scannerAlphaIndex = (this.scannerAlphaIndex + 1) % scannerAlpha.length;
            // With frame.top 100 and height 200, middle is 200 and the laser spans y 199 to 202.
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect((float)(frame.left + 2), (float)(middle - 1), (float)(frame.right - 1), (float)(middle + 2), this.paint);
            // Points are in preview coordinates; with a frame 400 wide and a preview frame 800
            // wide, scaleX is 0.5, so a point at x 300 is drawn at frame.left + 150.
            float scaleX = (float)frame.width() / (float)previewFrame.width();
            float scaleY = (float)frame.height() / (float)previewFrame.height();
            List currentPoints = this.possibleResultPoints;
            List lastPoints = this.lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            Iterator iterator;
            ResultPoint point;
            // With no new points, the old ones are dropped, so they stay on screen for only one
            // further frame.
            if(currentPoints.isEmpty()) {
                this.lastPossibleResultPoints = null;
            } else {
                // The points just drawn become last frame's points, and a new list collects points
                // for the next frame.
                this.possibleResultPoints = new ArrayList(5);
                this.lastPossibleResultPoints = currentPoints;
                this.paint.setAlpha(160);
                this.paint.setColor(this.resultPointColor);

                int x;
                int y;
                // Each circle is drawn in the loop's update step, after its scaled x and y are
                // computed in the body.
                for(iterator = currentPoints.iterator(); iterator.hasNext(); canvas.drawCircle((float)(frameLeft + x), (float)(frameTop + y), 6.0F, this.paint)) {
                    point = (ResultPoint)iterator.next();
                    x = (int)(point.getX() * scaleX);
                    y = (int)(point.getY() * scaleY);
                }
            }

            if(lastPoints != null) {
                this.paint.setAlpha(80);
                this.paint.setColor(this.resultPointColor);

                int lastX;
                int lastY;
                for(iterator = lastPoints.iterator(); iterator.hasNext(); canvas.drawCircle((float)(frameLeft + lastX), (float)(frameTop + lastY), 3.0F, this.paint)) {
                    point = (ResultPoint)iterator.next();
                    lastX = (int)(point.getX() * scaleX);
                    lastY = (int)(point.getY() * scaleY);
                }
            }

            // Only the frame area, widened by 6 pixels to cover radius-6 circles drawn on its
            // edges, is redrawn after 80 ms, which drives the laser blinking.
            this.postInvalidateDelayed(80L, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
        }
    }
}
