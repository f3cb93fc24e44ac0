/*
 * Queues a URL with the system DownloadManager, choosing the app-specific external directory by
 * file type: images, videos and GIFs go to DCIM, everything else to Downloads. Any earlier file
 * with the same name in that directory is deleted first. Each request shows a notification that
 * stays after completion and carries the caller's MIME type. checkType classifies a path with the
 * same FileUtil helpers, and DownloadBroadcast uses it when a download finishes to decide whether
 * to install the file or copy it to the gallery. Errors while building the request are shown as a
 * toast rather than thrown.
 */
package cn.valmevik.sayingwrod.util.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;

import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;

import java.io.File;

/**
 *系统下载管理
 */

public class SystemDownloadManager {

    public void download(Context activity, String url, String mimeType) {
        try {
            // An empty or null URL stops before any request is built.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showToast("下载连接不存在", Gravity.CENTER);
                return;
            }
            // The file name is the part of the URL from its last slash on; a URL with no slash is
            // used whole.
            int i = url.lastIndexOf("/");
            String fileName;
            if (i >= 0) {
                fileName = url.substring(i);
            } else {
                fileName = url;
            }
            DownloadManager downloadManager =
                    (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The Request constructor throws IllegalArgumentException for a scheme other than http
            // or https, and the catch turns that into a toast.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (FileUtil.isImgDocument(url) || FileUtil.isVideoDocument(url) || FileUtil.isGifDocument(url)) {
                File fileToDelete = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), fileName);
                if (fileToDelete.exists()) {
                    fileToDelete.delete();
                }
                //在通知栏中显示
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle(fileName);
                request.setDescription(url);
                request.setMimeType(mimeType);//下载文件的类型
                // Media is saved under the app's external DCIM directory; DownloadBroadcast later
                // copies it to the gallery path.
                request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DCIM, fileName);
            } else if (FileUtil.isApkDocument(url)) {
                File fileToDelete = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                if (fileToDelete.exists()) {
                    fileToDelete.delete();
                }
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle(fileName);
                request.setDescription(url);
                request.setMimeType(mimeType);//下载文件的类型
                request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
            } else {
                // Same settings as the APK branch; files of other types are only downloaded and
                // announced, and DownloadBroadcast takes no action for them.
                File fileToDelete = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                if (fileToDelete.exists()) {
                    fileToDelete.delete();
                }
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle(fileName);
                request.setDescription(url);
                request.setMimeType(mimeType);
                request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
            }
            // The download runs asynchronously; completion is signalled by the
            // ACTION_DOWNLOAD_COMPLETE broadcast that DownloadBroadcast handles.
            downloadManager.enqueue(request);
        } catch (Exception e) {
            ToastUtil.showToast("下载失败:" + e.getMessage(), Gravity.CENTER);
        }
    }


    /**
     * Tests run in order and the first match wins, so a path accepted by both isImgDocument and
     * isGifDocument is reported as img.
     */
    public static FileType checkType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return FileType.other;
        } else if (FileUtil.isApkDocument(filePath)) {
            return FileType.apk;
        } else if (FileUtil.isImgDocument(filePath)) {
            return FileType.img;
        } else if (FileUtil.isGifDocument(filePath)) {
            return FileType.gif;
        } else if (FileUtil.isVideoDocument(filePath)) {
            return FileType.video;
        } else {
            return FileType.other;
        }
    }

    /**
     * Package-private, so only code in this package can compare against these values.
     */
    enum FileType {
        apk, img, video, gif, other
    }
}
