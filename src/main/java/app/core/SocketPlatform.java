/*
 * Supplies OkHttp's ALPN hooks through SSLParameters.setApplicationProtocols and
 * SSLSocket.getApplicationProtocol, which buildPlatform looks up once by reflection and which are
 * then invoked on each socket. configureTlsExtensions offers the protocol list, and
 * getSelectedProtocol reads back the negotiated one.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

final class SocketPlatform extends Platform {
  private Method setProtocolsMethod;
  private Method getProtocolMethod;

  private SocketPlatform(Method setProtocols, Method getProtocol) {
    this.setProtocolsMethod = setProtocols;
    this.getProtocolMethod = getProtocol;
  }

  /**
   * The names are set on the socket's parameters, which are then written back with
   * setSSLParameters so the socket uses them; reflection failures surface as AssertionError.
   */
  @Override public final void configureTlsExtensions(SSLSocket socket, String hostname, List<Protocol> protocols) {
    try {
      SSLParameters params = socket.getSSLParameters();

      List<String> names = alpnProtocolNames(protocols);
      String[] protocolNames = names.toArray(new String[names.size()]);

      this.setProtocolsMethod.invoke(params, (Object) protocolNames);
      socket.setSSLParameters(params);
    } catch (IllegalAccessException e) {
      throw new AssertionError();
    } catch (InvocationTargetException e) {
      throw new AssertionError();
    }
  }

  /**
   * Returns null when either method is missing at runtime, so callers must check the result before
   * installing this platform.
   */
  public static SocketPlatform buildPlatform() {
    try {
      Method setProtocolsMethod = SSLParameters.class.getMethod("setApplicationProtocols", String[].class);
      Method getProtocolMethod = SSLSocket.class.getMethod("getApplicationProtocol");
      return new SocketPlatform(setProtocolsMethod, getProtocolMethod);

    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /**
   * A null or empty result means no protocol was negotiated, and both cases are reported as null.
   */
  @Override public final String getSelectedProtocol(SSLSocket socket) {
    try {
      String protocol = (String) this.getProtocolMethod.invoke(socket);

      if (protocol == null || protocol.equals("")) {
        return null;
      }

      return protocol;
    } catch (IllegalAccessException e) {
      throw new AssertionError();
    } catch (InvocationTargetException e) {
      throw new AssertionError();
    }
  }
}
