package app.core;

import okhttp3.internal.framed.FrameReader;
import okhttp3.internal.framed.FrameWriter;
import okio.BufferedSink;
import okio.BufferedSource;

/**
 * Creates the FrameReader and FrameWriter objects that callers use.
 */
public interface TransportFactory {
    FrameReader newReader(BufferedSource source, boolean client);

    FrameWriter newWriter(BufferedSink sink, boolean client);
}
