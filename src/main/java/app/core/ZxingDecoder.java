/*
 * Wraps a zxing Reader to decode one BinaryBitmap at a time, returning null instead of throwing
 * when nothing is found. As a ResultPointCallback it also collects the candidate points reported
 * during a decode into resultPoints, which decodeBitmap empties before each attempt.
 */
package app.core;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes bitmaps with a wrapped {@link Reader} and collects possible result points.
 */
final public class ZxingDecoder implements ResultPointCallback {
    private Reader reader;
    List<ResultPoint> resultPoints = new ArrayList<>();
    public ZxingDecoder(Reader reader){
        this.reader = reader;
    }

    final Result decodeBitmap(BinaryBitmap bitmap) {
        resultPoints.clear();
        try {
            final Result rawResult;
            // MultiFormatReader's decodeWithState reuses the hints and readers set up earlier
            // instead of reconfiguring on every call.
            if (reader instanceof MultiFormatReader) {
                MultiFormatReader multiFormatReader = (MultiFormatReader) reader;
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } else {
                rawResult = reader.decode(bitmap);
            }
            return rawResult;
        } catch (Exception ignored) {
            return null;
        }
        finally {
            // reset runs after every attempt, whether it succeeded or not.
            reader.reset();
        }
    }

    @Override
    public void foundPossibleResultPoint(final ResultPoint point) {
        resultPoints.add(point);
    }

}
