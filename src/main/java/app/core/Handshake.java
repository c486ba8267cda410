/*
 * Captures an immutable snapshot of a finished TLS session: the negotiated protocol version,
 * cipher suite, and the certificates sent by each side. The only way to build one is fromSession,
 * which reads everything from an SSLSession and turns missing certificate arrays into empty lists.
 * equals and hashCode compare all four fields, so two snapshots of sessions with the same
 * parameters and certificates are interchangeable as map keys.
 */
package app.core;

import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.CipherSuite;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

public final class Handshake {
    public final CipherSuite cipherSuite;
    public final List<Certificate> peerCertificates;
    /**
     * Kept private, unlike the peer list; it is read only by equals and hashCode.
     */
    private final List<Certificate> localCertificates;
    private final TlsVersion tlsVersion;

    private Handshake(TlsVersion tlsVersion, CipherSuite cipherSuite, List<Certificate> peerCertificates, List<Certificate> localCertificates) {
        this.tlsVersion = tlsVersion;
        this.cipherSuite = cipherSuite;
        this.peerCertificates = peerCertificates;
        this.localCertificates = localCertificates;
    }

    /**
     * The session must already have a cipher suite and a protocol. If either is null it throws
     * IllegalStateException, and the cipher suite is checked first.
     */
    public static Handshake fromSession(SSLSession session) {
        List<Certificate> peerCertificatesList;
        String cipherSuiteString = session.getCipherSuite();
        if (cipherSuiteString == null) {
            throw new IllegalStateException("cipherSuite == null");
        }
        CipherSuite cipherSuite = CipherSuite.forJavaName(cipherSuiteString);
        String tlsVersionString = session.getProtocol();
        if (tlsVersionString != null) {
            TlsVersion tlsVersion = TlsVersion.forJavaName(tlsVersionString);
            java.security.cert.Certificate[] peerCertificatesArray = null;
            // An unverified peer raises SSLPeerUnverifiedException. The exception is swallowed,
            // the array stays null, and the peer list becomes empty rather than failing the whole
            // snapshot.
            try {
                peerCertificatesArray = session.getPeerCertificates();
            } catch (SSLPeerUnverifiedException e) {
            }
            if (peerCertificatesArray != null) {
                peerCertificatesList = Util.immutableList(peerCertificatesArray);
            } else {
                peerCertificatesList = Collections.emptyList();
            }
            java.security.cert.Certificate[] localCertificatesArray = session.getLocalCertificates();
            // A session that sent no local certificates gets an empty list, so every field apart
            // from tlsVersion is non-null.
            List<java.security.cert.Certificate> localCertificatesList = localCertificatesArray != null ? Util.immutableList(localCertificatesArray) : Collections.emptyList();
            return new Handshake(tlsVersion, cipherSuite, peerCertificatesList, localCertificatesList);
        }
        throw new IllegalStateException("tlsVersion == null");
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Handshake)) {
            return false;
        }
        Handshake that = (Handshake) other;
        // tlsVersion is compared with Util.equal because it is the only field that may be null.
        // The other fields are compared directly.
        return Util.equal(this.tlsVersion, that.tlsVersion) && this.cipherSuite.equals(that.cipherSuite) && this.peerCertificates.equals(that.peerCertificates) && this.localCertificates.equals(that.localCertificates);
    }

    @Override
    public final int hashCode() {
        // 527 is 17 * 31, the usual seed. A null version contributes 0, so null-version snapshots
        // still hash consistently with equals.
        int result = 31 * ((this.tlsVersion != null ? this.tlsVersion.hashCode() : 0) + 527);
        int hashCode = this.cipherSuite.hashCode();
        return (31 * ((31 * (result + hashCode)) + this.peerCertificates.hashCode())) + this.localCertificates.hashCode();
    }
}
