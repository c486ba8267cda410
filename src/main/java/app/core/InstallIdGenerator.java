package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class InstallIdGenerator {
    private static long xorKey = -3596787634459676904L;
    private static char[] charTable = new char[] {};
    
    // Counters that are advanced on every call and steer the branches below
    private static int seedA = 0;
    private static int seedB = 1;	
	
    @Nullable
    static String createInstallId(Context context, long millis) {
        StringBuilder statusBitsBuilder = new StringBuilder();
        StringBuilder classBitsBuilder = new StringBuilder();
        StringBuilder identifierBuilder = new StringBuilder();

        statusBitsBuilder.append(classExists(decodeString(34, 0, '\u1a2b').intern()) ? decodeString(1, 34, '\0').intern() : decodeString(1, 35, '\0').intern());

        StringBuilder identifierInternalBuilder = new StringBuilder();
        String packageName = context.getPackageName();
        String packageNameReversed = reverseDomain(packageName);
        statusBitsBuilder.append(decodeString(1, 34, '\0').intern());
        identifierInternalBuilder.append(packageNameReversed);

        switch (getStorageRoot(context) == null ? 13 : 15) {
            case 15:
                statusBitsBuilder.append(decodeString(1, 34, '\0').intern());
                identifierInternalBuilder.append(packageName);
                break;
            default:
                seedB = (seedA + 27) % 128;
                statusBitsBuilder.append(decodeString(1, 35, '\0').intern());
                identifierInternalBuilder.append(packageName);
        }

        String installedPackageName = getInstalledPackageName(context);

        switch (installedPackageName == null ? 0 : 1) {
            case 1:
                statusBitsBuilder.append(decodeString(1, 34, '\0').intern());
                identifierInternalBuilder.append(installedPackageName);
                break;
            default:
                statusBitsBuilder.append(decodeString(1, 35, '\0').intern());
                identifierInternalBuilder.append(packageName);
        }

        identifierBuilder.append(identifierInternalBuilder.append(checkPackageInstalled(context, packageName)).toString());

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            DateFormat format = new SimpleDateFormat(decodeString(18, 36, '\uf2ed').intern(), Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            identifierBuilder.append(format.format(new Date(firstInstallTime)));
        }
        catch (PackageManager.NameNotFoundException e) {
            return decodeString(32, 54, '\ue744').intern();
        }

        identifierBuilder.append(millis);
        classBitsBuilder.append(classExists(decodeString(25, 86, '\0').intern()) ? decodeString(1, 34, '\0').intern() : decodeString(1, 35, '\0').intern());
        classBitsBuilder.append(classExists(decodeString(23, 111, '\ua663').intern()) ? decodeString(1, 34, '\0').intern() : decodeString(1, 35, '\0').intern());

        String thirdBit;
        if (classExists(decodeString(20, 134, '\0').intern())) {
            seedA = (seedB + 37) % 128;
            thirdBit = decodeString(1, 34, '\0').intern();
        } else {
            thirdBit = decodeString(1, 35, '\0').intern();
        }
        classBitsBuilder.append(thirdBit);
        classBitsBuilder.append(classExists(decodeString(15, 154, '\0').intern()) ? decodeString(1, 34, '\0').intern() : decodeString(1, 35, '\0').intern());

        String hashedIdentifier = Transforms.StringTransform.finish(Transforms.StringTransform.prepare(identifierBuilder.toString()));
        String statusBits = statusBitsBuilder.toString();
        StringBuilder hashBuilder = new StringBuilder(hashedIdentifier);
        hashBuilder.setCharAt(17, Integer.toString(Integer.parseInt(statusBits, 2), 16).charAt(0));
        String patchedHash = hashBuilder.toString();

        String classBits = classBitsBuilder.toString();
        hashBuilder = new StringBuilder(patchedHash);
        hashBuilder.setCharAt(27, Integer.toString(Integer.parseInt(classBits, 2), 16).charAt(0));
        return applyChecksum(hashBuilder.toString(), millis);
    }

    private static String applyChecksum(String hashBase, Long ts) {
        if (hashBase != null) {
            seedA = (seedB + 73) % 128;

            if (ts != null && hashBase.length() == 32) {
                StringBuilder sb = new StringBuilder(hashBase);

                int validCharactersSum = 0;
                String cleanTs = ts.toString();

                for (int i = 0; i < cleanTs.length(); i++) {
                    validCharactersSum += Character.getNumericValue(cleanTs.charAt(i));
                }

                String hexSum = Integer.toHexString(validCharactersSum);
                sb.replace(7, hexSum.length() + 7, hexSum);

                long invisible = 0;

                int i = 0;
                while (i < sb.length()) {
                    int counter = seedB + 101;
                    seedA = counter % 128;
                    switch (counter % 2 != 0 ? 76 : 40) {
                        case 76:
                            invisible |= Character.getNumericValue(sb.charAt(i));
                            i += 90;
                            break;
                        default:
                            invisible += Character.getNumericValue(sb.charAt(i));
                            i++;
                    }
                }

                while (true) {
                    switch (invisible > 100 ? 0 : 1) {
                        case 1:
                            sb.insert(23, (int) invisible);
                            switch (invisible < 10 ? 82 : 74) {
                                case 74:
                                    return sb.toString();
                                default:
                                    seedB = (seedA + 103) % 128;
                                    sb.insert(23, decodeString(1, 35, '\0').intern());
                                    return sb.toString();
                            }
                        default:
                            invisible %= 100;
                    }
                }
            }
        }

        return decodeString(32, 54, '\ue744').intern();
    }

    private static boolean classExists(String className) {
        int counter = seedB + 29;
        seedA = counter % 128;
        boolean ret;
        try {
            switch (counter % 2 != 0 ? 13 : 11) {
                case 13:
                    Class.forName(className);
                    ret = false;
                    break;
                default:
                    Class.forName(className);
                    ret = true;
                    break;
            }
        }
        catch (ClassNotFoundException e) {
            return false;
        }

        seedA = (seedB + 31) % 128;
        return ret;
    }

    private static String reverseDomain(String packageName) {
        int counter = seedA + 57;
        seedB = counter % 128;
        switch (counter % 2 == 0 ? 71 : 64) {
            case 71:
                if (!packageName.contains(decodeString(0, 4947, '\0').intern())) {
                    return packageName;
                }
                break;
            default:
                if (!packageName.contains(decodeString(1, 169, '\0').intern())) {
                    return packageName;
                }
        }

        String[] packageNameItems = packageName.split(decodeString(2, 170, '\0').intern());
        int length = packageNameItems.length;

        StringBuilder domainReversed = new StringBuilder();
        domainReversed.append(packageNameItems[length - 1]).append(decodeString(1, 169, '\0').intern());

        for (int i = 1; i < length - 1; i++) {
            domainReversed.append(packageNameItems[i]).append(decodeString(1, 169, '\0').intern());
        }

        domainReversed.append(packageNameItems[0]);
        String retVal = domainReversed.toString();

        counter = seedB + 3;
        seedA = counter % 128;
        switch (counter % 2 != 0 ? 87 : 46) {
            case 46:
                break;
            default:
                // Deliberately throws a NullPointerException
                InstallIdGenerator test = null;
                test.hashCode();
        }

        return retVal;
    }

    private static String getStorageRoot(Context context) {
        seedA = (seedB + 49) % 128;
        String storageRoot = null;

        switch (!System.getProperties().containsKey(decodeString(14, 172, '\0').intern()) ? 1 : 0) {
            case 0:
                seedA = (seedB + 23) % 128;
                try {
                    String cachePath = context.getCacheDir().getPath();
                    String removedPart = decodeString(6, 186, '\0').intern();
                    String strippedPath = cachePath.replace(removedPart, "");

                    String pathRegex = decodeString(10, 192, '\0').intern();
                    Pattern pattern = Pattern.compile(pathRegex);
                    Matcher matcher = pattern.matcher(strippedPath);

                    switch (!matcher.find() ? 1 : 0) {
                        case 0:
                            int counter = seedB + 29;
                            seedA = counter % 128;
                            storageRoot = counter % 2 != 0 ? matcher.group(0) : matcher.group(1);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (LogWriter.instance == null) {
                        LogWriter.instance = new LogWriter();
                    }

                    LogWriter.instance.write(null, decodeString(17, 202, '\uade8').intern(), decodeString(41, 219, '\0').intern() + e);
                    return null;
                }
                break;
            default:
                break;
        }

        return storageRoot;
    }

    private static String getInstalledPackageName(Context context) {
        String packageName;

        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        }
        catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        seedA = (seedB + 105) % 128;
        seedA = (seedB + 49) % 128;
        return packageName;
    }

    private static String checkPackageInstalled(Context context, String installerPackage) {
        PackageManager packageManager = context.getPackageManager();

        try {
            Method getInstalledApplicationsMethod = PackageManager.class.getDeclaredMethod(decodeString(24, 260, '\0').intern(), new Class[]{Integer.TYPE});
            List<ApplicationInfo> installedApplications = (List<ApplicationInfo>) getInstalledApplicationsMethod.invoke(packageManager, 0);

            Iterator<ApplicationInfo> iterator = installedApplications.iterator();
            ApplicationInfo info;

            do {
                switch (!iterator.hasNext() ? 0 : 1) {
                    case 0:
                        seedA = (seedB + 69) % 128;
                        return Boolean.FALSE.toString();
                    default:
                        info = iterator.next();
                        switch (!info.packageName.equals(installerPackage) ? 1 : 0) {
                            case 0:
                                int counter = seedB + 37;
                                seedA = counter % 128;
                                switch (counter % 2 != 0 ? 1 : 0) {
                                    case 0:
                                        break;
                                    default:
                                        // Deliberately throws a NullPointerException
                                        InstallIdGenerator test = null;
                                        test.hashCode();
                                }

                                return Boolean.TRUE.toString();
                        }
                }
            }
            while (true);
        }
        catch (IllegalAccessException e) {
            if (LogWriter.instance == null) {
                LogWriter.instance = new LogWriter();
            }

            LogWriter.instance.write(null, decodeString(24, 284, '\ub10e').intern(), decodeString(47, 308, '\u7aa2').intern() + e);
            return Boolean.FALSE.toString();
        }
        catch (NoSuchMethodException e) {
            if (LogWriter.instance == null) {
                LogWriter.instance = new LogWriter();
            }

            LogWriter.instance.write(null, decodeString(24, 284, '\ub10e').intern(), decodeString(47, 308, '\u7aa2').intern() + e);
            return Boolean.FALSE.toString();
        }
        catch (InvocationTargetException e) {
            if (LogWriter.instance == null) {
                LogWriter.instance = new LogWriter();
            }

            LogWriter.instance.write(null, decodeString(24, 284, '\ub10e').intern(), decodeString(47, 308, '\u7aa2').intern() + e);
            return Boolean.FALSE.toString();
        }
    }
    

    private static String decodeString(final int len,
                                       final int start,
                                       final char bitmask) {
        char[] res = new char[len];
        seedB = (seedA + 13) % 128;
        for (int index = 0; index < len; index++) {
            seedB = (seedA + 43) % 128;
            res[index] = (char) (charTable[index + start] ^ xorKey * index ^ bitmask);
        }
        return new String(res);
    }	
}
