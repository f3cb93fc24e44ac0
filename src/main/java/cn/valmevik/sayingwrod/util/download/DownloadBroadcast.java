/*
 * Handles DownloadManager completion broadcasts by looking up the finished download's local file
 * and acting on its type. APK files are opened with an ACTION_VIEW install intent, using a
 * FileProvider content URI on newer Android versions. Images, videos and GIFs are copied into the
 * directory given by FileUtil.getGallaryPath(), the gallery is updated, and a toast reports where
 * the file ended up. Other types, an empty result or a missing file lead to no action, and any
 * exception is printed rather than thrown. Types come from SystemDownloadManager.checkType, so
 * both classes classify files by the same FileUtil rules.
 */
package cn.valmevik.sayingwrod.util.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.FileProvider;

import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MIMEUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.net.URI;

/**
 * 下载广播
 *
 */
public class DownloadBroadcast extends BroadcastReceiver {

    /**
     * Broadcasts with any other action are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * 下载完成
         */
        if (TextUtils.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Declared outside the try so the finally block can close it even when the query or a
            // later step throws.
            Cursor cursor = null;
            try {
                //获取下载任务的id
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // The id defaults to 0 when the extra is absent; the query is filtered to that one
                // id, so an unknown id gives an empty cursor and nothing happens.
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                //根据下载的id查询下载任务
                cursor = manager.query(query);
                // Only the first row is read, since the filter matches a single id.
                if (cursor.moveToFirst()) {
                    //获取本地文件的地址
                    String uriString = cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // The local URI is a file: URI string; URI.create plus new File turns it into
                    // a path, and a URI of another scheme makes the File constructor throw, ending
                    // in the catch.
                    if (!TextUtils.isEmpty(uriString)) {
                        File file = new File(URI.create(uriString));
                        if (file.exists()) {
                            //如果是APK
                            if (SystemDownloadManager.checkType(uriString) == SystemDownloadManager.FileType.apk) {
                                Intent install = new Intent(Intent.ACTION_VIEW);
                                // The receiver's context is not an activity, so NEW_TASK is needed
                                // to start one from here. Above API 23 a file URI handed to
                                // another app is refused, so the file is shared as a content URI
                                // from the FileProvider registered under the given authority, with
                                // read permission granted to the installer.
                                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                //兼容7.0的的写法
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    //7.0以上的读取文件方式不同，做以下处理
                                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    //provider authorities
                                    Uri apkUri =
                                            FileProvider.getUriForFile(context, "cn.valmevik.sayingwrod.fileProvider", file);
                                    install.setDataAndType(apkUri, MIMEUtil.APK);
                                } else {
                                    // Older versions accept a plain file URI.
                                    install.setDataAndType(Uri.fromFile(file), MIMEUtil.APK);
                                }
                                context.startActivity(install);
                            } else if (SystemDownloadManager.checkType(uriString) == SystemDownloadManager.FileType.img
                                    || SystemDownloadManager.checkType(uriString) == SystemDownloadManager.FileType.video
                                    || SystemDownloadManager.checkType(uriString) == SystemDownloadManager.FileType.gif) {//如果是图片 video  gif
                                String fileName = file.getName();
                                // The copy keeps the downloaded name; a file already there with
                                // that name is deleted first so the copy replaces it.
                                final File newFile = new File(FileUtil.getGallaryPath() + File.separator + fileName);
                                if (FileUtil.isFileExists(newFile)) {
                                    newFile.delete();
                                }
                                // If copying fails, the file stays where DownloadManager wrote it
                                // and the toast shows that path instead.
                                if (FileUtil.copyFile(file, newFile)) {
                                    //更新相册
                                    SystemUtil.updateGallery(newFile.getAbsolutePath());
                                    Logger.wtf("下载图片：复制:%s----%s",file.getAbsoluteFile(), newFile.getAbsoluteFile());
                                    ToastUtil.showToast("已经下载到相册", Gravity.CENTER);
                                } else {
                                    ToastUtil.showToast("已经下载到:" + file.getAbsolutePath(), Gravity.CENTER);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as no app to handle the install intent, is only printed; the
                // receiver finishes without reporting it to the user.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // Closed in every case once the query returned a cursor.
                    cursor.close();
                }
            }
        }
    }
}
