/*
 * Produces a stable 36-character device ID and keeps copies in shared preferences and in two
 * encoded files on external storage. Stored copies end in a "v1" suffix, 38 characters in all, and
 * are trimmed to 36 when returned. getDeviceId reads a cache, then preferences, then the files,
 * and creates a random ID only when nothing valid is stored; a thread started at class load
 * reconciles the three copies. Apps outside a fixed list of package names get an unsaved,
 * hash-derived ID instead.
 */
package com.solnorix.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solnorix.utils.io.IoUtils;
import com.solnorix.utils.io.SharedPrefs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * [统一设备id管理]
 * <p/>
 */
public final class DeviceIdManager {
    private static String uuid;

    private static String cachedDeviceId = null;

    /**
     * Length of a stored ID: the 2-character suffix plus a 36-character UUID, so 38.
     */
    private static final int deviceIdLength = "v1".length() + 36;

    private static boolean initialized = false;

    static {
        // The caller that triggered class loading does not wait for this reconcile, so an early
        // getDeviceId may run alongside it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncDeviceIdFiles();
            }
        }).start();
    }

    /**
     * 获取设备ID
     * 返回的ID为固定长度
     */
    public static String getDeviceId() {
        // A valid stored copy is returned whatever the package name; the package check only
        // matters when nothing is stored.
        if (cacheStoredDeviceId()) {
            return getTrimmedDeviceId();
        }
        if (isUnknownPackage()) {
            return generateFallbackId();
        }
        return getOrCreateUuid();
    }

    /**
     * <p>
     * Caches stored deviceId if found.
     * </p>
     *
     * @return true if deviceId is found.
     */
    public static boolean cacheStoredDeviceId() {
        String rawDeviceId = readStoredDeviceId();
        // The read may yield an empty string but not null, and anything that is not exactly 38
        // characters ending in the suffix is rejected.
        boolean success = isValidDeviceId(rawDeviceId);
        if (success) {
            cachedDeviceId = rawDeviceId;
        }
        return success;
    }

    private static boolean isUnknownPackage() {
        String packageName = AppContextHolder.getContext().getPackageName();
        return !"com.solnorix".equals(packageName)
                && !"com.solnorix.intl".equals(packageName)
                && !"com.solnorix.etc".equals(packageName);
    }

    private static void saveDeviceId(String deviceId) {
        // Takes the bare 36-character ID; passing an already-suffixed value would give 40
        // characters, which fail validation.
        deviceId = deviceId + "v1";
        storage.putString(DEVICE_ID_KEY, deviceId).apply();
        writeDeviceIdFile(deviceId, Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ".SystemConf" + File.separator + ".framework");
        writeDeviceIdFile(deviceId, Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ".framework");
    }

    private static String getTrimmedDeviceId() {
        String rawDeviceId = readStoredDeviceId();
        // Reached only after cacheStoredDeviceId succeeded, so the 38-character cached value is
        // cut to its first 36 characters.
        if (rawDeviceId.length() == deviceIdLength) {
            rawDeviceId = rawDeviceId.substring(0, 36);
        }
        return rawDeviceId;
    }

    private static String readStoredDeviceId() {
        String rawDeviceId;
        // The order is cache, preferences, root-level file, then the nested-directory file; the
        // first non-empty source wins and nothing is validated here.
        if (cachedDeviceId != null) {
            rawDeviceId = cachedDeviceId;
        } else {
            rawDeviceId = storage.getString(DEVICE_ID_KEY, "");
            if ("".equals(rawDeviceId)) {
                rawDeviceId = readDeviceIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".framework");

                if (TextUtils.isEmpty(rawDeviceId)) {
                    rawDeviceId = readDeviceIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".SystemConf" + File.separator + ".framework");
                }

                if (rawDeviceId == null) {
                    rawDeviceId = "";
                }
            }

        }
        return rawDeviceId;
    }

    /**
     * Synchronized so concurrent first calls cannot each generate and save a different random ID.
     * Only the two files are consulted, not preferences, and the suffix-free form is returned.
     */
    public static synchronized String getOrCreateUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        String deviceId = readDeviceIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".framework");
        if (isValidDeviceId(deviceId)) {
            uuid = deviceId.substring(0, 36);
            return uuid;
        }

        deviceId = readDeviceIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".SystemConf" + File.separator + ".framework");
        if (isValidDeviceId(deviceId)) {
            uuid = deviceId.substring(0, 36);
            return uuid;
        }

        // A lower-case random UUID is used and stored when neither file holds a valid ID.
        uuid = UUID.randomUUID().toString().toLowerCase();
        saveDeviceId(uuid);

        return uuid;
    }

    private static String readDeviceIdFile(String filePath) {
        String deviceId = null;

        // The parent directory is created even for a read; if it cannot exist, null is returned.
        if (ensureParentDir(filePath)) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), Charset.defaultCharset()));
                deviceId = reader.readLine();
                deviceId = StringCodec.decode(deviceId);

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }

        return deviceId;
    }

    private static void writeDeviceIdFile(String deviceId, String filePath) {
        if (ensureParentDir(filePath)) {
            File file = new File(filePath);
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset()));
                // Overwrites the file with the encoded, suffixed ID; failures are printed and
                // swallowed, so a copy can be missing without notice.
                writer.write(StringCodec.encode(deviceId));

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(writer);
            }
        }
    }

    /*
     * 从几个文件中取存储的deviceId
     * 然后都写入各个文件
     */
    private static void syncDeviceIdFiles() {
        if (!initialized) {
            initialized = true;
            String id = null;
            // allValid becomes false only when a source is missing or invalid. Valid copies that
            // differ still leave it true.
            boolean allValid = true;

            String storedId = storage.getString(DEVICE_ID_KEY, "");
            if (isValidDeviceId(storedId)) {
                id = storedId;
            } else {
                allValid = false;
            }

            storedId = readDeviceIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".framework");
            if (isValidDeviceId(storedId)) {
                id = storedId;
            } else {
                allValid = false;
            }

            // A later valid source overwrites id, so when copies disagree the nested-directory
            // file wins, then the root file, then preferences.
            storedId = readDeviceIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".SystemConf" + File.separator + ".framework");
            if (isValidDeviceId(storedId)) {
                id = storedId;
            } else {
                allValid = false;
            }

            if (!allValid && null != id) {
                // Cut to 36 because saveDeviceId appends the suffix again, and all three copies
                // are rewritten. Example: preferences are empty and both files are valid, so
                // allValid is false and the nested file's ID goes to all three.
                saveDeviceId(id.substring(0, 36));
            }
        }
    }

    private static boolean isValidDeviceId(String rawDeviceId) {
        // Checks only length and suffix, not that the first 36 characters form a UUID.
        return rawDeviceId != null
                && rawDeviceId.length() == deviceIdLength
                && rawDeviceId.endsWith("v1");
    }

    private static boolean ensureParentDir(String filePath) {
        File parentFile = new File(filePath).getParentFile();
        return (parentFile.exists() && parentFile.isDirectory()) || parentFile.mkdirs();
    }

    /**
     * 获取唯一的设备识别码，另加入MAC地址
     */
    private static String generateFallbackId() {
        String imei = getImei();

        // A null IMEI becomes the text "null" in this concatenation before hashing.
        int macImeiHash = (readMacAddress() + imei).hashCode();

        String fingerprint = buildBoardFingerprint();
        // The int hash is sign-extended into the high 64 bits and the fingerprint hash into the
        // low 64. Example: hashes 1 and 1 give 00000000-0000-0001-0000-000000000001, while a
        // negative first hash makes the first eight hex digits ffffffff.
        return new UUID(macImeiHash, fingerprint.hashCode()).toString();
    }

    private static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // Without the phone-state permission this throws a SecurityException, which the
                // catch turns into an empty string.
                return manager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取wifi的Mac地址
     */
    public static String readMacAddress() {
        File file = new File("/sys/class/net/wlan0/address".replace("/", File.separator));
        if (!file.exists()) {
            file = new File("/sys/class/net/eth0/address".replace("/", File.separator));
        }
        if (file.exists()) {
            FileInputStream fin = null;
            String address = "";

            try {
                fin = new FileInputStream(file);
                byte[] buffer = new byte[128];
                int readLength = fin.read(buffer);
                // One read of up to 128 bytes; only a read of 1 to 127 bytes is kept, so an empty
                // file or a full buffer yields an empty string.
                if (readLength > 0 && readLength < buffer.length) {
                    address = new String(buffer, 0, readLength, Charset.defaultCharset());
                }

                return address;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fin);
            }

        }

        return "";
    }

    private static String buildBoardFingerprint() {
        // Gives 15 characters: the digits 35, then the last decimal digit of each of 13
        // build-field lengths; a 12-character field adds 2.
        return new StringBuilder()
                .append(35)
                .append(Build.BOARD.length() % 10)
                .append(Build.BRAND.length() % 10)
                .append(Build.CPU_ABI.length() % 10)
                .append(Build.DEVICE.length() % 10)
                .append(Build.DISPLAY.length() % 10)
                .append(Build.HOST.length() % 10)
                .append(Build.ID.length() % 10)
                .append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10)
                .append(Build.PRODUCT.length() % 10)
                .append(Build.TAGS.length() % 10)
                .append(Build.TYPE.length() % 10)
                .append(Build.USER.length() % 10)
                .toString();
    }

    /**
     * Assigned after the static block starts the sync thread; that thread blocks on class
     * initialization, so it sees this field set.
     */
    private static SharedPrefs.PrefsWrapper storage = SharedPrefs.open(AppContextHolder.getContext());
    private static final String DEVICE_ID_KEY = "deviceId";
}
