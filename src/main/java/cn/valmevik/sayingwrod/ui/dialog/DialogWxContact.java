/*
 * Shows a dialog with an image loaded from a URL, an optional title and body text, and a button
 * that downloads the same image into the gallery folder and then opens an external app. The URL
 * and texts are set through setZxingUrl before the dialog is shown. They are saved in
 * onSaveInstanceState and read back in onCreate, so they survive recreation. onViewCreated then
 * loads the image and fills in the texts, and onStart sizes the window. Tapping save asks for
 * storage permission, and only when it is granted does startSave run the download, whose listener
 * updates the button text and, on completion, registers the file with the media scanner and
 * launches the app.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.UUID;

public class DialogWxContact extends BaseDialogFragment {
    @BindView(R.id.wx_contact_save)
    AppCompatTextView save2Thumb;
    @BindView(R.id.wx_contact_zxing)
    ImageView zxingThumb;
    @BindView(R.id.wx_contact_title)
    TextView titleView;
    @BindView(R.id.wx_contact_content)
    TextView contentView;
    @BindView(R.id.dialog_wx_contact_close)
    AppCompatTextView close;
    /**
     * Serves both as the image shown in the dialog and as the download source in startSave; it
     * must be set before the view is created, because onViewCreated reads it only once.
     */
    private String zxingUrl;
    RxPermissions rxPermissions;
    private String title;
    private String content;

    public void setZxingUrl(String zxingUrl) {
        this.zxingUrl = zxingUrl;
    }

    /**
     * Sets all three values at once; a null or empty title or content leaves the layout's own text
     * in place, as onViewCreated checks each one.
     */
    public void setZxingUrl(String zxingUrl,String title,String content) {
        this.zxingUrl = zxingUrl;
        this.title = title;
        this.content = content;
    }

    /**
     * Nothing in this class reads the arguments. The URL and texts come from the setters and are
     * kept in the saved instance state across recreation.
     */
    public static DialogWxContact instance(Bundle args) {
        DialogWxContact dialogWxContact = new DialogWxContact();
        dialogWxContact.setArguments(args);
        return dialogWxContact;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_wx_zxing;
    }

    @Override
    protected void inject() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate because the style has to be set before the fragment builds its dialog;
        // setting it after the dialog exists has no effect on it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
        // Runs only on recreation; on first creation the fields already hold what the setters
        // stored.
        if (savedInstanceState != null) {
            zxingUrl = savedInstanceState.getString("zxingUrl");
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("zxingUrl", zxingUrl);
        outState.putString("title", title);
        outState.putString("content", content);
    }

    @Override
    public void dismiss() {
        // Dismisses without the state-loss check, so a dismiss that arrives after the host has
        // saved its state, for example from a late callback, does not throw IllegalStateException.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rxPermissions = new RxPermissions(getLifecycleActivity());
        // The back key closes the dialog, but a tap outside the window does not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        // Disk caching is off, so the image is not stored on disk and reopening the dialog fetches
        // it again unless Glide still holds it in memory.
        RequestOptions requestOptions = RequestOptions.centerInsideTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(this)
                .load(zxingUrl)
                .apply(requestOptions)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        zxingThumb.setImageDrawable(resource);
                    }
                });
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            // The window takes 80% of the screen width, for example 1080 px gives 864 px; its
            // height is left as the layout makes it.
            int width = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = (int) (width * 0.8f);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @OnClick({R.id.wx_contact_save, R.id.dialog_wx_contact_close})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.wx_contact_save:
                // Both storage permissions are requested together; startSave runs only when the
                // callback reports them granted, and a denial leaves the dialog unchanged.
                PermissionUtil11.checkPermission(getLifecycleActivity(),
                        isGranted -> {
                            if (isGranted) {
                                startSave();
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.dialog_wx_contact_close://关闭弹框
                dismiss();
                break;
        }
    }

    private void startSave() {
        // Disabling the button keeps a second tap from starting a parallel download; completed and
        // error enable it again.
        save2Thumb.setEnabled(false);
        save2Thumb.setText("保存中...");
        // A random name means each save writes a new file and never overwrites an earlier one.
        String imageName = UUID.randomUUID().toString() + ".jpg";
        String fileName = FileUtil.getGallaryPath() + File.separator + imageName;
        FileDownloader.getImpl().create(zxingUrl)
                .setPath(fileName)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // The view fields are set to null on unbind, so this check skips UI
                        // updates when the download outlives the dialog's view.
                        if (save2Thumb != null) {
                            // A total of zero or less means the size is unknown, so the division
                            // is skipped; for example, 512 of 2048 bytes gives 0.25 * 100 = 25%.
                            if (totalBytes <= 0) {
                                return;
                            }
                            int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 100);
                            save2Thumb.setText("保存中..." + progress + "%");
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (save2Thumb != null) {
                            save2Thumb.setEnabled(true);
                            save2Thumb.setText(getString(R.string.contact_wx_add));
                            showToast("保存成功");
                            //通知系统扫描新保存的图片，使其出现在媒体库中
                            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            // The URI points at the path chosen in startSave, so the scanner
                            // indexes exactly the file just written.
                            Uri imageUri = Uri.fromFile(new File(fileName));
                            scanIntent.setData(imageUri);
                            getContext().sendBroadcast(scanIntent);
                            // The app is opened only after a successful save, so the image is
                            // already in the gallery when the app starts.
                            openWx();
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (save2Thumb != null) {
                            // On failure the button only returns to its normal label; nothing
                            // retries the download.
                            save2Thumb.setEnabled(true);
                            save2Thumb.setText(getString(R.string.contact_wx_add));
                            showError("保存失败");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Starts the launcher activity named in the ComponentName through an explicit intent; if that
     * app is not installed, startActivity throws ActivityNotFoundException and a toast is shown
     * instead.
     */
    private void openWx() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The new-task flag starts the app in its own task rather than on this app's back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
