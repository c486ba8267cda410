/*
 * Provides one identifier per installation, cached in a static field and stored in a private
 * preferences file. The first lookup takes the value from preferences if it is there. Otherwise it
 * takes it from a legacy file in the app's files directory, which is then deleted, or else creates
 * a new one. It then writes the result back to preferences. Each value found or created is also
 * put into the application config under the uid key.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.UUID;

final class InstallationId {
    /**
     * Process-wide cache; it stays null until a lookup succeeds.
     */
    private static String installationId = null;

    /**
     * Synchronized on the class so that concurrent first calls cannot create two different ids.
     * When the referenced context has already been collected, it returns whatever is cached, which
     * may be null.
     */
    public synchronized static String getInstallationId(
            WeakReference<Context> weakReference) {
        Context currentContext = weakReference.get();
        if (currentContext == null)
            return installationId;
        if (installationId == null) {
            Context ctx = weakReference.get();
            String cachedId = ctx == null ? null : ctx.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("AF_INSTALLATION", null);
            if (cachedId != null) {
                installationId = cachedId;
            } else {
                try {
                    String generatedId;
                    File installationFile = new File(weakReference.get().getFilesDir(), "AF_INSTALLATION");
                    if (!installationFile.exists()) {
                        // On API 9 and above, the id is the current time in milliseconds, a dash,
                        // and the absolute value of a random long. Older versions use a random
                        // UUID string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            long currentTime = System.currentTimeMillis();
                            SecureRandom nRand = new SecureRandom();
                            long random = Math.abs(nRand.nextLong());
                            generatedId = currentTime + "-" + random;
                        } else {
                            generatedId = UUID.randomUUID().toString();
                        }
                        installationId = generatedId;
                    } else {
                        installationId = readFileText(installationFile);
                        // After its content is written to preferences below, later lookups are
                        // served from preferences instead of this file.
                        installationFile.delete();
                    }
                    String generatedId0 = installationId;
                    SharedPreferences privateSharedPreferences = weakReference.get().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = privateSharedPreferences.edit();
                    prefsEditor.putString("AF_INSTALLATION", generatedId0);
                    // apply writes asynchronously and exists from API 9; older versions fall back
                    // to the synchronous commit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        prefsEditor.apply();
                    } else {
                        prefsEditor.commit();
                    }
                } catch (Exception e) {
                    // Failures are logged, not thrown. installationId keeps whatever value was set
                    // before the failure, which may still be null.
                    AppLogger.exception(e);
                }
            }
            if (installationId != null)
                AppConfig.getInstance().params.put("uid", installationId);
        }
        return InstallationId.installationId;
    }

    /**
     * Reads the whole file into a byte array and decodes it with the platform default charset. Any
     * read failure yields an empty string.
     */
    private static String readFileText(File installationFile) {
        RandomAccessFile f = null;
        byte[] bytes = null;
        try {
            f = new RandomAccessFile(installationFile, "r");
            bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
        } catch (IOException e) {
            AppLogger.exception(e);
        } finally {
            try {
                if (f != null)
                    f.close();
            } catch (IOException e) {
                AppLogger.exception(e);
            }
        }
        if (bytes == null)
            bytes = new byte[0];
        return new String(bytes);
    }
}
