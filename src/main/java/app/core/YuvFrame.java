/*
 * Holds one YUV image buffer with its size and an offset; the constructor rejects data shorter
 * than width times height.
 */
package app.core;

import android.graphics.Rect;

public final class YuvFrame {
    byte[] data;
    int width;
    int height;
    int top;
    int left;
    Rect framingRect;

    public YuvFrame(byte[] data, int width, int height, int left, int top) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        // For example, 640 by 480 needs at least 307200 bytes.
        if(width * height > data.length) {
            throw new IllegalArgumentException("Image data does not match the resolution. " + width + "x" + height + " > " + data.length);
        }
    }
}
