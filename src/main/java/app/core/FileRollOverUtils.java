package app.core;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and resource helpers of the analytics SDK's file store.
 */
final class FileRollOverUtils {

    /** Copies input to its end into output, through buffer. Neither stream is closed. */
    static void copyStream(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }

    /** Closes closeable if it is not null; a failure to close is ignored. */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /** The resource id of the app's icon. */
    static int getResourceId(Context context) {
        return context.getApplicationInfo().icon;
    }
}
