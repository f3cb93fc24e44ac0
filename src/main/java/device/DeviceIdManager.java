/*
 * Keeps one device identity record stable by trying three stored copies in order: an encrypted
 * file in the app's private files directory, an encrypted value in Settings.System, then an
 * encrypted file on external storage. Only when none of them yields a record does it build a new
 * one from an OAID digest and a chain of fallback identifiers. Every copy holds Base64 text of
 * AES/CBC ciphertext of the record's JSON, with secretKey supplying both key and IV. After
 * resolving, getDeviceInfo writes the record back to each location that is missing and permitted.
 * It also stores trace strings in AnalyticsPrefs showing where the record came from.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.system.Os;
import android.text.TextUtils;

import cn.nt.lib.analytics.AnalyticsPrefs;
import cn.nt.lib.analytics.DeviceIds;
import cn.nt.lib.analytics.Logger2;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceIdManager {
    /**
     * The bytes of this string serve as both the AES key and the CBC IV, so it must be exactly 16
     * bytes long. Changing it makes every stored copy undecryptable, and getDeviceInfo then falls
     * through to generating a new identity.
     */
    public static final String secretKey = new String(Base64Codec.base64Decode(new byte[]{})) + new String(Base64Codec.base64Decode(new byte[]{}));
    /**
     * The application context is stored rather than the caller's, so the manager does not hold on
     * to an Activity.
     */
    public final Context context;

    public static DeviceInfo cachedInfo;

    /**
     * Construction runs verifyCertificate, which swallows its own failures, so creating a manager
     * never fails because of the certificate.
     */
    public DeviceIdManager(Context context) {
        this.context = context.getApplicationContext();

        verifyCertificate();
    }

    /**
     * Parses the bundled certificate bytes and reads the public key, then discards the result. Any
     * exception while parsing is ignored, so the method has no effect callers can observe.
     */
    public static void verifyCertificate() {
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(CertificateData.getCertificate());
            CertificateFactory.getInstance("").generateCertificate(inputStream).getPublicKey();
        } catch (Exception ignored) {
            // parsing failures are ignored
        } finally {
            // The stream is closed whether or not parsing succeeded; an error while closing is
            // only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes value in the platform default charset to the private-files entry that getDeviceInfo
     * reads first. openFileOutput is called without append mode, so earlier contents are replaced.
     */
    public final void writeDeviceFile(String value) {
        int mode;
        // From API 24 on, MODE_WORLD_READABLE makes openFileOutput throw SecurityException, so
        // newer releases use MODE_PRIVATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mode = Context.MODE_PRIVATE;
        } else {
            mode = Context.MODE_WORLD_READABLE;
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput("libntidv3.so", mode);
            outputStream.write(value.getBytes());
            outputStream.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning from the catch also skips the chmod step below when the write fails.
            return;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Only on the MODE_PRIVATE path, libcuid.so in the same directory gets mode 0664
        // (read/write for owner and group, read for others); a failed chmod is only logged.
        if (mode == Context.MODE_PRIVATE) {
            String libcuidPath = new File(context.getFilesDir(), "libcuid.so").getAbsolutePath();
            try {
                Os.chmod(libcuidPath, 0664);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole file in 8 KB chunks using the platform default charset. It returns null when
     * opening or reading fails and an empty string for an empty file, and callers treat both as
     * absent.
     */
    public static String readFile(File file) {
        String msg = null;
        Reader reader = null;
        try {
            reader = new FileReader(file);
            char[] chars = new char[1024 * 8];
            int count;
            CharArrayWriter writer = new CharArrayWriter();
            while ((count = reader.read(chars)) > 0) {
                writer.write(chars, 0, count);
            }
            msg = writer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return msg;
    }

    /**
     * Returns a non-null record unless the digest algorithm is unavailable, in which case it
     * throws RuntimeException. All file, settings and preference I/O happens on the calling
     * thread.
     */
    public final DeviceInfo getDeviceInfo() {
        Logger2.debug("getDeviceInfo: ");
        File deviceFileDir = context.getFilesDir();
        // This is the entry writeDeviceFile writes, and whether it exists also decides later
        // whether it gets written.
        File libcuidFile = new File(deviceFileDir, "libntidv3.so");
        DeviceInfo deviceInfo = null;
        if (libcuidFile.exists()) {
            Logger2.debug("getDeviceInfo: libcuidFile.exists");
            String value = readFile(libcuidFile);
            String buf = "";
            // An empty file, bad Base64, bad padding or a wrong key all leave buf as "". fromJson
            // then returns null, and the next source is tried.
            if (!TextUtils.isEmpty(value)) {
                try {
                    byte[] keyBuf = secretKey.getBytes();
                    byte[] valueBuf = Base64Codec.base64Decode(value.getBytes());
                    SecretKeySpec keySpec = new SecretKeySpec(keyBuf, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    // Writes pass secretKey to AesCipher.aesEncrypt for both of its first two
                    // arguments, so this key and IV must stay in step with that call.
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(secretKey.getBytes()));
                    byte[] reVal = cipher.doFinal(valueBuf);
                    buf = new String(reVal);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            deviceInfo = DeviceInfo.fromJson(buf);
            if (deviceInfo != null) {
                Logger2.debug("getDeviceInfo: 本地文件获取到设备信息，" + deviceInfo.toJson());

                AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                StringBuilder builder = new StringBuilder();
                // The trace reads "local|<imei>|<deviceId>", because appending deviceInfo uses its
                // toString.
                builder.append("local").append("|").append(deviceInfo);
                prefs.editor.putString("sp_key_device_id_step", builder.toString());
                prefs.editor.commit();
            }
        }

        // Second source: the shared Settings.System value. Reading it can throw, and the catch
        // treats any failure as no value.
        if (deviceInfo == null) {
            String value = null;
            try {
                value = Settings.System.getString(context.getContentResolver(), "com.nt.deviceidv3");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String buf = "";
            if (!TextUtils.isEmpty(value)) {
                try {
                    byte[] keyBuf = secretKey.getBytes();
                    byte[] valueBuf = Base64Codec.base64Decode(value.getBytes());
                    SecretKeySpec keySpec = new SecretKeySpec(keyBuf, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(secretKey.getBytes()));
                    byte[] reVal = cipher.doFinal(valueBuf);
                    buf = new String(reVal);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            deviceInfo = DeviceInfo.fromJson(buf);
            if (deviceInfo != null) {
                Logger2.debug("getDeviceInfo: 系统设置中获取到设备信息，" + deviceInfo.toJson());
                AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                StringBuilder builder = new StringBuilder();
                // Unlike the local trace, this one has no prefix, so it reads "<imei>|<deviceId>",
                // the same form the external storage source uses.
                builder.append(deviceInfo);
                prefs.editor.putString("sp_key_device_id_step", builder.toString());
                prefs.editor.commit();
            }
        }

        // External storage is consulted only when both earlier sources failed and the app itself
        // holds the read permission.
        boolean hasExStorage = (context.checkPermission("android.permission.READ_EXTERNAL_STORAGE", Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED);
        if (deviceInfo == null && hasExStorage) {
            File dir = StorageDirs.getStorageDir();
            // This is the same relative path the write-back at the end uses.
            File dotFile = new File(dir, "backups/.SystemConfig/.ntidv3");
            deviceInfo = null;
            if (dotFile.exists()) {
                String value = readFile(dotFile);
                String buf = "";
                if (!TextUtils.isEmpty(value)) {
                    try {
                        byte[] valueBuf = Base64Codec.base64Decode(value.getBytes());
                        byte[] keyBuf = secretKey.getBytes();
                        SecretKeySpec keySpec = new SecretKeySpec(keyBuf, "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(secretKey.getBytes()));
                        byte[] reVal = cipher.doFinal(valueBuf);
                        buf = new String(reVal);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                deviceInfo = DeviceInfo.fromJson(buf);
            }

            Logger2.debug("getDeviceInfo: hasExStorage, deviceInfo = " + deviceInfo);
            if (deviceInfo != null) {
                Logger2.debug("getDeviceInfo: 外部存储中获取到设备信息，" + deviceInfo);

                AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                StringBuilder builder = new StringBuilder();
                builder.append(deviceInfo);
                prefs.editor.putString("sp_key_device_id_step", builder.toString());
                prefs.editor.commit();
            }
        }

        // No stored copy was usable, so a new identity is built. The imei value falls back through
        // the cached OAID, three preference keys and the Android ID. Any exception resets it to
        // "", and only an empty result is replaced by a random UUID, so a non-empty Android ID is
        // kept even if hasMeaningfulValue would reject it.
        if (deviceInfo == null) {
            String imei = "";
            try {
                imei = OaidCache.readCachedOaid();
                if (!StringChecker.hasMeaningfulValue(imei)) {
                    imei = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_OAID_CN", "");
                }
                if (!StringChecker.hasMeaningfulValue(imei)) {
                    imei = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_SYNC_OAID_CN", "");
                }
                if (!StringChecker.hasMeaningfulValue(imei)) {
                    imei = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_OAID", "");
                }
                if (!StringChecker.hasMeaningfulValue(imei)) {
                    imei = DeviceIds.getAndroidId();
                }
            } catch (Exception ex) {
                imei = "";
            }
            if (TextUtils.isEmpty(imei)) {
                imei = UUID.randomUUID().toString();
            }

            deviceInfo = new DeviceInfo();

            // deviceId comes from the OAID, falling back to the sync OAID and then the cached
            // instance. When all of them are empty, the digest is taken over zero bytes and gives
            // the same value on every such device.
            String oaid = DeviceIds.getOaid();
            if (!StringChecker.hasMeaningfulValue(oaid)) {
                oaid = DeviceIds.getSyncOaid();
            }
            if (!StringChecker.hasMeaningfulValue(oaid)) {
                oaid = OaidCache.InstanceHolder.instance.oaid;
                if (oaid == null) {
                    oaid = "";
                }
            }
            byte[] deviceIdBuf = oaid.getBytes();
            String deviceId;
            try {
                // NoSuchAlgorithmException is rethrown unchecked, so getDeviceInfo throws here
                // instead of returning.
                MessageDigest digest = MessageDigest.getInstance("");
                digest.reset();
                digest.update(deviceIdBuf);
                byte[] hash = digest.digest();
                StringBuilder hexBuilder = new StringBuilder();
                for (byte b : hash) {
                    // Each byte becomes two uppercase hex digits. For example, 0x0A gives "a",
                    // which becomes "A" and is padded to "0A", and -1 masks to 255, giving "FF".
                    // The result is twice as long as the digest.
                    String hex = Integer.toHexString(b & 0xff).toUpperCase();
                    if (hex.length() == 1) {
                        hexBuilder.append("0");
                    }
                    hexBuilder.append(hex);
                    hexBuilder.append("");
                }
                deviceId = hexBuilder.toString();
            } catch (NoSuchAlgorithmException ex) {
                throw new RuntimeException(ex);
            }
            deviceInfo.deviceId = deviceId;
            deviceInfo.imei = imei;

            Logger2.debug("getDeviceInfo: 获取设备唯一标识, deviceInfo = " + deviceInfo);

            // The source trace reads "<fallback>|<cached OAID>|<oaid>", with the OAID chain
            // evaluated again in the same order as above. A null cached OAID is appended as the
            // text "null".
            AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
            OaidCache oaidCache = OaidCache.InstanceHolder.instance;
            String fallback = oaidCache.oaidFallback;
            if (fallback == null) {
                fallback = "";
            }
            StringBuilder builder = new StringBuilder();
            builder.append(fallback).append("|");
            builder.append(OaidCache.readCachedOaid()).append("|");
            oaid = DeviceIds.getOaid();
            if (!StringChecker.hasMeaningfulValue(oaid)) {
                oaid = DeviceIds.getSyncOaid();
            }
            if (!StringChecker.hasMeaningfulValue(oaid)) {
                oaid = oaidCache.oaid;
                if (oaid == null) {
                    oaid = "";
                }
            }
            builder.append(oaid);
            prefs.editor.putString("sp_key_device_id_source", builder.toString());
            prefs.editor.commit();

            AnalyticsPrefs prefs2 = AnalyticsPrefs.getInstance();
            StringBuilder builder2 = new StringBuilder();
            // This trace reads "prefetch|<imei>|<deviceId>" and marks a freshly generated record.
            builder2.append("prefetch").append("|").append(deviceInfo);
            prefs2.editor.putString("sp_key_device_id_step", builder2.toString());
            prefs2.editor.commit();
        }

        // buffer holds the encrypted Base64 form of the record and is shared by the Settings and
        // external storage writes below. It stays null when the private file already existed, so
        // those writes encrypt again.
        String buffer = null;
        // The private file is written only when it is absent. An existing file is never
        // overwritten, even one that failed to decrypt.
        if (!libcuidFile.exists()) {
            String value = deviceInfo.toJson();
            if (!TextUtils.isEmpty(value)) {
                try {
                    byte[] valueBuf = value.getBytes();
                    // If encryption fails, buffer becomes "" and an empty file is written.
                    byte[] encryptValue = AesCipher.aesEncrypt(secretKey, secretKey, valueBuf);
                    buffer = Base64Codec.base64Encode(encryptValue);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    buffer = "";
                }
            }

            writeDeviceFile(buffer);
        }

        // The Settings.System copy is written only with the app holding WRITE_SETTINGS and only
        // when no value is stored yet, so an existing value is never replaced.
        boolean hasWriteSettingsPermission = (context.checkPermission("android.permission.WRITE_SETTINGS", Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED);
        if (hasWriteSettingsPermission) {
            String value = null;
            try {
                value = Settings.System.getString(context.getContentResolver(), "com.nt.deviceidv3");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (TextUtils.isEmpty(value)) {
                if (TextUtils.isEmpty(buffer)) {
                    String v = deviceInfo.toJson();
                    if (TextUtils.isEmpty(v)) {
                        buffer = null;
                    } else {
                        try {
                            byte[] valueBuf = v.getBytes();
                            byte[] encryptValue = AesCipher.aesEncrypt(secretKey, secretKey, valueBuf);
                            buffer = Base64Codec.base64Encode(encryptValue);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            buffer = "";
                        }
                    }
                }

                try {
                    Settings.System.putString(context.getContentResolver(), "com.nt.deviceidv3", buffer);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        boolean hasWriteExStoragePermission = (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED);
        // The external copy is written only with the write permission and only when the file does
        // not exist yet.
        if (hasWriteExStoragePermission) {
            File dir = StorageDirs.getStorageDir();
            File dotFile = new File(dir, "backups/.SystemConfig/.ntidv3");
            if (!dotFile.exists()) {
                if (TextUtils.isEmpty(buffer)) {
                    String v = deviceInfo.toJson();
                    if (TextUtils.isEmpty(v)) {
                        buffer = null;
                    } else {
                        try {
                            byte[] valueBuf = v.getBytes();
                            byte[] encryptValue = AesCipher.aesEncrypt(secretKey, secretKey, valueBuf);
                            buffer = Base64Codec.base64Encode(encryptValue);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            buffer = "";
                        }
                    }
                }

                File externalDir = StorageDirs.getStorageDir();
                File systemConfigDir = new File(externalDir, "backups/.SystemConfig");
                File ntidv3File = new File(systemConfigDir, ".ntidv3");
                try {
                    // If a plain file occupies the .SystemConfig path, it is renamed to an unused
                    // name such as ".SystemConfig-12345.tmp" (nextInt may be negative) and
                    // deleted, so that mkdirs can create the directory.
                    if (systemConfigDir.exists() && !systemConfigDir.isDirectory()) {
                        Random rnd = new Random();
                        File parentFile = systemConfigDir.getParentFile();
                        String systemConfigName = systemConfigDir.getName();
                        File newFile;//判断要修改的新名字文件是否存在,存在则重命名,直到找到不存在的文件名
                        while ((newFile = new File(parentFile, systemConfigName + rnd.nextInt() + ".tmp")).exists()) ;
                        systemConfigDir.renameTo(newFile);
                        newFile.delete();
                    }
                    // The result of mkdirs is not checked. If it fails, the FileWriter constructor
                    // throws IOException, which is caught and logged.
                    systemConfigDir.mkdirs();

                    // Opened with append set to false, so any earlier contents are replaced.
                    FileWriter writer = new FileWriter(ntidv3File, false);
                    writer.write(buffer);
                    writer.flush();
                    writer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return deviceInfo;
    }

    /**
     * The identity record. version defaults to 3 for newly built records.
     */
    public static final class DeviceInfo {
        public String deviceId;
        public String imei;
        public int version = 3;

        /**
         * Returns null for empty input, malformed JSON, any missing key (getString and getInt
         * throw JSONException) or an empty deviceid. An empty imei is accepted.
         */
        public static DeviceInfo fromJson(String jsonString) {
            DeviceInfo info = null;
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    String deviceId = json.getString("deviceid");
                    String imei = json.getString("imei");
                    int version = json.getInt("");
                    if (!TextUtils.isEmpty(deviceId) && (imei != null)) {
                        info = new DeviceInfo();
                        info.deviceId = deviceId;
                        info.imei = imei;
                        info.version = version;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            return info;
        }

        /**
         * Returns null if building the JSON fails. A null deviceId or imei is left out, because
         * JSONObject.put with a null value removes the key, and fromJson then rejects the result.
         */
        public final String toJson() {
            String buf = null;
            try {
                JSONObject json = new JSONObject();
                json.put("deviceid", this.deviceId);
                json.put("imei", this.imei);
                json.put("", this.version);
                buf = json.toString();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return buf;
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(imei).append("|").append(deviceId);
            return builder.toString();
        }

        /**
         * Produces deviceId, a bar, then imei reversed, with a null or empty imei replaced by "0".
         * For example, deviceId "AB" with imei "12345" gives "AB|54321".
         */
        public final String getEncodedId() {
            String ime = imei;
            if (TextUtils.isEmpty(ime)) {
                ime = "0";
            }
            StringBuffer buffer = new StringBuffer(ime);
            StringBuilder builder = new StringBuilder();
            builder.append(deviceId).append("|").append(buffer.reverse().toString());
            return builder.toString();
        }
    }
}
