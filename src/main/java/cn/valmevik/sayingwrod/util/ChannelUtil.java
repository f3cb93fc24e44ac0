/*
 * Resolves the app's distribution channel name and caches it in one static field shared by both
 * lookups. getUmengChannel tries HumeSDK first, then the UMENG_CHANNEL manifest meta-data, and
 * uses "test" when the package lookup fails. getChannel scans the installed APK for a
 * META-INF/channel_ entry and otherwise stores a fixed default. Once either method stores a value,
 * later calls return it from the cache.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.hume.readapk.HumeSDK;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道工具类
 */
public class ChannelUtil {
    /**
     * Null until a lookup stores a value; getUmengChannel treats an empty value as uncached, while
     * getChannel only checks for null.
     */
    private static String channel;

    /**
    * 获取渠道名称
    */
    public static String getUmengChannel(Context context) {
        if (!android.text.TextUtils.isEmpty(ChannelUtil.channel)) {
            return ChannelUtil.channel;
        }
        String channel = HumeSDK.getChannel(context);
        if (!android.text.TextUtils.isEmpty(channel)) {
            ChannelUtil.channel = channel;
            return channel;
        }
        try {
            // Flag 128 asks the package manager to include manifest meta-data, so e.metaData is
            // filled.
            ApplicationInfo e = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            channel = e.metaData.getString("UMENG_CHANNEL");
            ChannelUtil.channel = channel;
        } catch (PackageManager.NameNotFoundException e) {
            // The "test" value is cached like any other, so later calls return it without trying
            // the lookup again.
            channel = "test";
            ChannelUtil.channel = channel;
        }
        return channel;
    }


    // 从安装包 META-INF 中读取渠道
    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zf = null;
        try {
            zf = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            ZipEntry zipEntry = null;
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement();
                String zipEntryRealName = zipEntry.getName();
                // An entry named META-INF/channel_abc yields "abc"; the loop breaks, so the first
                // matching entry wins.
                if (zipEntryRealName.contains("META-INF/channel_")) {
                    String channel = zipEntryRealName.replace("META-INF/channel_", "");
                    ChannelUtil.channel = channel;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zf != null)
                    zf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An I/O failure or a missing entry leaves the cache null or empty, so the default is
        // stored in the static field and returned.
        if (channel == null || channel.length() <= 0) {
            //默认小米渠道
            channel = "xiaomi";
        }
        return channel;
    }
}
