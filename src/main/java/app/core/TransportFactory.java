package app.core;

/**
 * Creates the Transport and Connection objects that callers use.
 */
public interface TransportFactory {
    Transport createTransport(BufferedSource bufferedSource, boolean flag);

    Connection createConnection(ConnectionRequest request, boolean flag);
}
