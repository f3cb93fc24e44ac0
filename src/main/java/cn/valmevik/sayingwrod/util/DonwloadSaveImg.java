/*
 * Saves an image as a JPEG with a random UUID name under DCIM/Camera on external storage, showing
 * a progress dialog meanwhile. donwloadImg stores the context and path in static fields and starts
 * a worker thread. The runnable decodes the image from the URL when a path is given, calls
 * saveFile and posts a message. The handler then clears the busy flag, dismisses the dialog and
 * toasts the result. All state is static, and a call made while isSaving is true is ignored.
 */
package cn.valmevik.sayingwrod.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * 下载保存图片工具类
 */
public class DonwloadSaveImg {
    // 保存图片
    private static final String TAG = "PictureActivity";
    private static ProgressDialog mSaveDialog;
    private static String mSaveMessage = "失败";
    private static Bitmap mBitmap;
    private static String filePath;
    /**
     * Set by donwloadImg and cleared only in the handler, after the worker has finished.
     */
    private static boolean isSaving;
    /**
     * Context from the last donwloadImg call; saveFile uses it to send the media-scan broadcast,
     * so saveFile relies on it being set.
     */
    private static Context context;

    /**
     * Runs on a worker thread. With an empty path, it saves whatever mBitmap already holds. Any
     * exception sets mSaveMessage to the failure message.
     */
    private static Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //网络图片
                if (!TextUtils.isEmpty(filePath)) {
                    URL url = new URL(filePath);
                    InputStream in = url.openStream();
                    mBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }
                saveFile(mBitmap);//请注意使用mBitmap
                mSaveMessage = "图片保存成功！";
            } catch (IOException e) {
                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            } catch (Exception e) {
                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            }
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };


    /**
     * Built with no Looper argument, so it binds to the looper of the thread that first
     * initialises this class, and handleMessage runs on that thread.
     */
    private static Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            isSaving = false;
            mSaveDialog.dismiss();
            ToastUtil.showToast(mSaveMessage, Gravity.CENTER);
        }
    };

    public static void donwloadImg(Context activity, String path) {
        if (isSaving) {
            return;
        }
        isSaving = true;
        context = activity;
        filePath = path;
        // The dialog is indeterminate (last argument true) and is shown before the thread starts,
        // so the handler always has a dialog to dismiss.
        mSaveDialog = ProgressDialog.show(activity, "保存图片", "图片正在保存中，请稍等...", true);
        new Thread(saveFileRunnable).start();
    }

    /**
     * The parameter shadows the static mBitmap. The method compresses the bitmap at JPEG quality
     * 80 into a new file, then broadcasts a media-scan intent for that file so it is indexed.
     */
    public static void saveFile(Bitmap mBitmap) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // A random UUID name keeps repeated saves from overwriting each other.
        String name = UUID.randomUUID().toString();
        File imageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name + ".jpg");
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(imageFile));

        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        os.flush();
        os.close();

        // 通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imageFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

}
