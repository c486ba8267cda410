package app.core;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;

public final class CertificateStore {

	private HashMap<Principal, X509Certificate> certificatesByPrincipal;
	public KeyStore keyStore;

	public CertificateStore() {
	}

	public static final Bitmap generateQrCode(String myCodeText) {
		Bitmap bitmap;
		try {
		    MultiFormatWriter writer = new MultiFormatWriter();

		    int width = 1000;
		    int height = 1000;

		    BitMatrix bitMatrix = writer.encode(myCodeText, BarcodeFormat.QR_CODE, width, height, null);

		    width = bitMatrix.getWidth();
		    height = bitMatrix.getHeight();
		    int[] pixels = new int[width * height];
		    for (int y = 0; y < height; y++) {
		        int offset = y * width;
		        for (int x = 0; x < width; x++) {
		            pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000:0xFFFFFFFF;
		        }
		    }

		    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		    return bitmap;
		} catch (IllegalArgumentException Illegalargumentexception) {
		    Illegalargumentexception.printStackTrace();
		}
		catch (WriterException Writerexception) {
		    Writerexception.printStackTrace();
		}

		return null;
	}

	 /**
     * Creates a store backed by the certificates in the given stream,
     * whose password is also provided.
     */
    public CertificateStore(InputStream resource, String password) {

        KeyStore ks = loadKeyStore(resource, password);
        certificatesByPrincipal = indexCertificates(ks);
		keyStore = ks;
    }

    /**
     * @return True if cert is in our set of certificates.
     */
    public final boolean isTrustedCertificate(X509Certificate cert) {
        X509Certificate trustedCert = certificatesByPrincipal.get(
                cert.getSubjectX500Principal());
        return trustedCert != null
                && trustedCert.getPublicKey().equals(cert.getPublicKey());
    }

    /**
     * Finds the Certificate Authority for a given cert by looking in our set
     * of known certificates.
     *
     * @param cert The certificate for which to find an authority.
     * @return null if none was found, else a the trusted certificate of the
     *     authority.
     */
    public final X509Certificate findIssuer(X509Certificate cert) {
        X509Certificate issuer = certificatesByPrincipal.get(
                cert.getIssuerX500Principal());
        if (issuer == null) {
            return null;
        }
        if (issuer.getSubjectX500Principal().equals(
                cert.getSubjectX500Principal())) {
            // A self-signed certificate may be trusted, but it is not an
            // authority over any certificate but itself.
            return null;
        }
        try {
            // Check the signature to make sure the certificate isn't a fake.
            cert.verify(issuer.getPublicKey());
        } catch(GeneralSecurityException ignored) {
            return null;
        }
        return issuer;
    }

    /**
     * Given a store, return a map of X500Principals to certificates.
     */
    private static HashMap<Principal, X509Certificate> indexCertificates(
            KeyStore store) {
        try {
            HashMap<Principal, X509Certificate> result
                = new HashMap<Principal, X509Certificate>();
            for (Enumeration<String> e = store.aliases();
                    e.hasMoreElements();) {
                X509Certificate cert
                    = (X509Certificate) store.getCertificate(e.nextElement());
                if (cert == null) {
                    continue;
                }
                result.put(cert.getSubjectX500Principal(), cert);
            }
            return result;
        } catch (KeyStoreException e) {
            // This shouldn't happen, since we're just enumerating the
            // certificates in the store.
            throw new AssertionError(e);
        }
    }

    /**
     * Loads a BKS key store from an input stream.
     */
    private static KeyStore loadKeyStore(InputStream in, String password) {
        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            InputStream bufIn = new BufferedInputStream(in);
            try {
                ks.load(bufIn, password.toCharArray());
            } finally {
                bufIn.close();
            }
            return ks;
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (CertificateException e) {
            throw new AssertionError(e);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
