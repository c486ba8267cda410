/*
 * A FileQueue whose written files are GZIP-compressed by wrapping the output stream.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipFileCache extends FileQueue {
    // Con-/Destructor
    public GzipFileCache(Context context, File directory, String fileName, String dirName) throws IOException {
        super(context, directory, fileName, dirName);
    }

    // Public Functions
    @Override
    public final OutputStream openOutputStream(File file) throws IOException {
        // The gzip trailer is written only when the returned stream is finished or closed, so
        // callers must close it.
        return new GZIPOutputStream(new FileOutputStream(file));
    }
}
