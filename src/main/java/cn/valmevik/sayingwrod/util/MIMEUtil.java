/*
 * Looks up a MIME type from the file name's suffix in the platform MimeTypeMap. APKs get their own
 * type first.
 */
package cn.valmevik.sayingwrod.util;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * MIME types of files, by suffix.
 */
public class MIMEUtil {
    public static final String APK = "application/vnd.android.package-archive";

    public static String getMIMEType(File file) {
        String ext = FileUtil.getFileExtension(file.getName());
        if ("apk".equals(ext)) {
            return APK;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
