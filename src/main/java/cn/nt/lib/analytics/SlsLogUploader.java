/*
 * Sends SlsLogEntry records to an Aliyun Log Service logstore using temporary STS credentials, and
 * keeps unsent entries as one JSON batch in preferences. upload reuses the stored credentials
 * while their stored expiry is later than server time; otherwise it fetches fresh ones from
 * ApiConfig.STS_URL, stores them, then calls sendToSls. No network, a failed credential request, a
 * non-OK producer result or a caught exception all append the entry to the cached batch through
 * saveLog. flushCache empties that cache and resends each entry marked as cached.
 */
package cn.nt.lib.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class SlsLogUploader {
    /**
     * Shared static credentials used by sendToSls when it builds the producer config. upload
     * assigns them, from preferences or from the STS reply, right before each send.
     */
    public static String accessKeyId;
    public static String accessKeySecret;
    public static String securityToken;

    public SlsLogUploader() {
    }

    /**
     * Returns null when the cache is empty, unparseable or has no entries. Otherwise it returns a
     * new batch whose list holds the same entry objects. It does not clear the stored cache.
     */
    public static SlsLogBatch loadCache() {
        try {
            String cache = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_SLS_LOG", "");
            if (TextUtils.isEmpty(cache)) return null;
            SlsLogBatch batch = (SlsLogBatch) JsonUtil.fromJson(SlsLogBatch.class, cache);
            if (null != batch && null != batch.entries && !batch.entries.isEmpty()) {
                List<SlsLogEntry> list = new ArrayList<>();
                for (int i = 0, size = batch.entries.size(); i < size; i++) {
                    list.add(batch.entries.get(i));
                }
                if (!list.isEmpty()) {
                    SlsLogBatch checkedBatch = new SlsLogBatch();
                    checkedBatch.entries = list;
                    return checkedBatch;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Clears the stored batch before resending, so an entry that fails again is appended by
     * saveLog to a fresh cache instead of alongside the old list. For example, with 3 cached
     * entries and no network, the cache is emptied and then rebuilt by 3 saveLog calls, each entry
     * now flagged cached.
     */
    public final void flushCache() {
        try {
            SlsLogBatch batch = loadCache();
            if (null != batch && null != batch.entries && !batch.entries.isEmpty()) {
                AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_SLS_LOG", "").commit();
                for (final SlsLogEntry entry : batch.entries) {
                    // Marks the entry as a resend; sendToSls reports this flag in the isCache
                    // field.
                    entry.cached = true;
                    // Network availability is checked separately for each entry, so entries after
                    // a connectivity drop are saved back instead of sent.
                    ConnectivityManager manager = (ConnectivityManager) AnalyticsState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        upload(entry, new ResponseCallBack() {
                            @Override
                            public void onSucess(String res) {

                            }

                            @Override
                            public void onError(String res) {
                                // sendToSls has already cached the entry.
                            }
                        });
                    } else {
                        saveLog(entry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("缓存调用失败");
        }
    }

    /**
     * Stored credentials are reused only if the stored expiry is positive and later than server
     * time. For example, an expiry of 5,000,000 ms against server time 4,000 s (4,000,000 ms) is
     * still valid, and the send runs synchronously. Otherwise, with a network, an STS request is
     * queued and the send happens in its callback; with no network the entry is cached.
     */
    public final void upload(final SlsLogEntry entry, final ResponseCallBack callback) {
        // the stored expiration time is in milliseconds, the server time in seconds
        if (AnalyticsPrefs.getInstance().prefs.getLong("NT_ANALYTICS_ExpirationTime", 0) > 0 &&
                AnalyticsPrefs.getInstance().prefs.getLong("NT_ANALYTICS_ExpirationTime", 0) > TimeUtil2.getServerTime() * 1000L) {
            accessKeyId = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_accessKeyId", "");
            accessKeySecret = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_accessKeySecret", "");
            securityToken = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_securityToken", "");
            try {
                sendToSls(entry, callback);
            } catch (Exception e) {
                e.printStackTrace();
                saveLog(entry);
            }
        } else {
            ConnectivityManager manager = (ConnectivityManager) AnalyticsState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // The credential request is signed with DeviceInfo.buildHeaders, so it shares that
                // appid/timeStamp/token scheme.
                HttpRequests.enqueue(HttpRequests.buildLogRequest(
                        ApiConfig.STS_URL,
                        null,
                        DeviceInfo.buildHeaders()), DataResponse.class, new Callback<DataResponse>() {

                    @Override
                    public void onSuccess(DataResponse data) {
                        // 'Z' is matched as a literal, so the expiration string is parsed in
                        // UTC explicitly.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = null;
                        try {
                            date = sdf.parse(data.getData().getExpiration());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // The stored expiration is the parsed UTC instant in milliseconds.
                        long expTime = calendar.getTimeInMillis();

                        // Each value is committed to preferences and then read back into its
                        // static field, so the fields always match what was persisted for later
                        // upload calls.
                        AnalyticsPrefs.getInstance().editor.putLong("NT_ANALYTICS_ExpirationTime", expTime).commit();
                        AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_accessKeyId", data.getData().getAccessKeyId()).commit();
                        accessKeyId = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_accessKeyId", "");
                        AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_accessKeySecret", data.getData().getAccessKeySecret()).commit();
                        accessKeySecret = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_accessKeySecret", "");
                        AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_securityToken", data.getData().getSecurityToken()).commit();
                        securityToken = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_securityToken", "");
                        // A synchronous exception from the send caches the entry, the same as in
                        // the stored-credentials branch.
                        try {
                            sendToSls(entry, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveLog(entry);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed credential request leaves the stored credentials unchanged and
                        // caches the entry.
                        saveLog(entry);
                    }
                });

            } else {
                saveLog(entry);
            }
        }
    }

    /**
     * Builds a new producer client for this entry and queues one log with device, app and entry
     * fields, then destroys the client. A non-OK addLog result calls callback.onError and also
     * caches the entry.
     */
    public static void sendToSls(SlsLogEntry entry, ResponseCallBack callback) {
        try {
            // If the constructor throws, config stays null. The next config call then throws into
            // the outer catch, which caches the entry.
            LogProducerConfig config = null;
            try {
                config = new LogProducerConfig(
                        "https://cn-hangzhou.log.aliyuncs.com", // host地址
                        "zhongtai", // 项目名称
                        "ods_event_log", // Logstore 名称
                        accessKeyId, // STS 或者您的 AK
                        accessKeySecret, // STS 或者您的 SK
                        securityToken // STS Token
                );
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
            config.setTopic("test_topic"); // Topic
            config.addTag("test", "test_tag"); // 固定tag
            config.setPacketLogBytes(1024 * 1024);  // SDK 内部将同一批数据按该大小压缩
            config.setPacketLogCount(1024); // 同一批数据的最大条数
            config.setPacketTimeout(3000); // 发送间隔，单位毫秒
            config.setMaxBufferLimit(64 * 1024 * 1024); // SDK 允许最大缓存容量
            config.setSendThreadCount(1);  // 发送日志的线程池大小
            config.setPersistent(0); // 是否发送前本地缓存，0：不缓存，1：缓存
            config.setPersistentFilePath(Environment.getExternalStorageDirectory().getPath() + "/log.dat"); // 本地缓存文件的绝对路径
            config.setPersistentForceFlush(1); // 0：由系统根据情况调度，1：在每次addLog后立即写文件
            config.setPersistentMaxFileCount(10); // 本地最大缓存文件个数
            config.setPersistentMaxFileSize(1024 * 1024); // 本地每个文件的最大大小
            config.setPersistentMaxLogCount(65536); // 本地每个文件存储的最大日志数量

            LogProducerClient client = null;
            try {
                client = new LogProducerClient(config, new LogProducerCallback() {
                    @Override
                    public void onCall(int resultCode, String requestId, String errorMessage, int rawSize, int compressedSize) {
                        Logger2.log("resultCode : " + resultCode);
                    }
                });
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
            // Fields taken from the entry are isCache, uid, event_id, report_time, is_login and
            // json_body. The rest come from preferences, DeviceIds and package metadata, read at
            // send time.
            Log log = new Log();
            log.putContent("isCache", String.valueOf(entry.cached));
            log.putContent("appid", AnalyticsPrefs.getInstance().getAppId());
            // Unlike buildEventRecord, system is the fixed "1", idfa is empty and android_id is
            // sent as an MD5 hash.
            log.putContent("system", "1");
            log.putContent("imei", DeviceIds.getDeviceId());
            log.putContent("idFrom", AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_ID_FROM", ""));
            log.putContent("idfa", "");
            log.putContent("channel", AnalyticsPrefs.getInstance().getChannel());
            String deviceModel = DeviceInfo.getDeviceModel();
            log.putContent("device", TextUtils.isEmpty(deviceModel) ? "" : deviceModel);
            String versionName = "";
            try {
                PackageManager manager = AnalyticsState.context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(AnalyticsState.context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            log.putContent("app_version", versionName);
            log.putContent("system_version", DeviceInfo.getOsVersion());
            log.putContent("uid", entry.uid);
            log.putContent("event_id", entry.eventId);
            log.putContent("sdk_version", "1.8.2");
            log.putContent("report_time", String.valueOf(entry.reportTime));
            log.putContent("is_login", String.valueOf(entry.isLogin));
            if (TextUtils.isEmpty(DeviceIds.getImei())) {
                log.putContent("imei_0", "");
            } else {
                log.putContent("imei_0", HashUtil.md5(DeviceIds.getImei()));
            }
            if (TextUtils.isEmpty(DeviceIds.getAndroidId())) {
                log.putContent("android_id", "");
            } else {
                log.putContent("android_id", HashUtil.md5(DeviceIds.getAndroidId()));
            }

            log.putContent("oaid", DeviceIds.getOaid());
            if (TextUtils.isEmpty(DeviceIds.getOaid())) {
                log.putContent("oaid_md5", "");
            } else {
                log.putContent("oaid_md5", HashUtil.md5(DeviceIds.getOaid()));
            }
            String userAgent = "";
            try {
                userAgent = System.getProperty("http.agent");
                AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_DEVICE_UA", userAgent).commit();
            } catch (Exception e) {
                e.printStackTrace();
                userAgent = "";
            }
            log.putContent("ua", userAgent);
            log.putContent("is_vip", AnalyticsPrefs.getInstance().prefs.getInt("NT_ANALYTICS_VIP", 0) + "");
            log.putContent("ztid", AnalyticsPrefs.getInstance().prefs.getString("nt_device_ztid", ""));
            log.putContent("tag", "1");
            log.putContent("json_body", entry.jsonBody);
            if (null != client) {
                // The result checked is the one addLog returns. The outcome later passed to onCall
                // is only logged. The client is destroyed right after adding this one log.
                LogProducerResult res = client.addLog(log, 1);
                client.destroyLogProducer();
                if (res.isLogProducerResultOk()) {
                    Logger2.log(log.getContent().toString() + " : 提交成功");
                    callback.onSucess("提交成功");
                } else {
                    Logger2.log(log.getContent().toString() + " : " + res.name());
                    // The callback's onError runs and the entry is cached as well, so callers
                    // never need to cache on error themselves.
                    callback.onError(res.name());
                    saveLog(entry);
                }
            } else {
                saveLog(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveLog(entry);
        }
    }

    /**
     * Appends one entry to the cached batch. An empty cache starts a new one-entry batch;
     * otherwise the stored JSON is parsed, the entry added and the whole batch rewritten, so 2
     * cached entries become 3. If the stored JSON parses to null or has no entries list, the entry
     * is dropped and the cache is left as it was.
     */
    public static void saveLog(SlsLogEntry entry) {
        String cache = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_SLS_LOG", "");
        if (TextUtils.isEmpty(cache)) {
            SlsLogBatch slsLogBatch = new SlsLogBatch();
            List<SlsLogEntry> list = new ArrayList<>();
            list.add(entry);
            slsLogBatch.entries = list;
            AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_SLS_LOG", JsonUtil.toJson(slsLogBatch)).commit();
        } else {
            SlsLogBatch cacheBatch = (SlsLogBatch) JsonUtil.fromJson(SlsLogBatch.class, cache);
            if (null != cacheBatch && null != cacheBatch.entries) {
                cacheBatch.entries.add(entry);
                AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_SLS_LOG", JsonUtil.toJson(cacheBatch)).commit();
            }
        }
    }
}
