/*
 * Shows a titled preview of one image, given either as a URL or as a local path, and on save
 * copies it into the gallery directory. The launch arguments travel in the bundle built by start
 * and are read back in obtainData, which rejects an empty image. Pressing save records an optional
 * stat event, then lets SaveLogic decide whether saving may go ahead. When it may, a URL is
 * downloaded and a local file is copied, and either way the saved path is handed to
 * ExportResultActivity before this screen finishes.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

/**
 * Uses BaseActivity without a presenter type; inject is left empty because no presenter is needed.
 */
public class ActivityImgPlayResult extends BaseActivity{

    /*** 页面标题*/
    public static final String EXTRA_PARAM_PAGETITLE = "param_pagetitle";

    /**
     * Optional stat event names: statSave is sent on save, and the other two are passed to
     * SaveLogic.
     */
    public static final String EXTRA_STAT_SAVE = "stat_save";
    public static final String EXTRA_STAT_SAVE_POP = "stat_save_pop";
    public static final String EXTRA_STAT_SAVE_VIP = "stat_save_vip";

    /**
     * Title text, null when the caller gave none.
     */
    private String pageTitle;
    private String imgUrl;//将要下载的底图
    private String statSave;
    private String statSavePop;
    private String statSaveVip;

    /**
     * Puts only non-empty optional values in the bundle; an empty imgUrl shows a toast and opens
     * nothing.
     */
    public static void start(Activity mContext,String pageTitle, String imgUrl, String statSave,String statSavePop,String statSaveVip) {
        if(!TextUtils.isEmpty(imgUrl)){
            Bundle bundle = new Bundle();
            // The literal key must match the one obtainData reads the image back from.
            bundle.putString("extra_param_key", imgUrl);
            if(!TextUtils.isEmpty(pageTitle)){
                bundle.putString(EXTRA_PARAM_PAGETITLE,pageTitle);
            }
            if(!TextUtils.isEmpty(statSave)){
                bundle.putString(EXTRA_STAT_SAVE, statSave);
            }
            if(!TextUtils.isEmpty(statSavePop)){
                bundle.putString(EXTRA_STAT_SAVE_POP, statSavePop);
            }
            if(!TextUtils.isEmpty(statSaveVip)){
                bundle.putString(EXTRA_STAT_SAVE_VIP, statSaveVip);
            }
            LoginLogic.jump(mContext, ActivityImgPlayResult.class, bundle,true);
        }else{
            ToastUtil.showToast("图片不能为空", Gravity.CENTER);
        }
    }

    @BindView(R.id.page_title)
    TextView pageTitleTv;
    @BindView(R.id.preview_img)
    ImageView previewImg;

    @Override
    protected int getLayout() {
        return R.layout.activity_img_play_result;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        pageTitle = getStringParams(bundle,EXTRA_PARAM_PAGETITLE);
        imgUrl = getStringParams(bundle,"extra_param_key");
        statSave = getStringParams(bundle,EXTRA_STAT_SAVE);
        statSavePop = getStringParams(bundle,EXTRA_STAT_SAVE_POP);
        statSaveVip = getStringParams(bundle,EXTRA_STAT_SAVE_VIP);
        // Shows an error and returns false when no image arrived.
        if(TextUtils.isEmpty(imgUrl)){
            showError("图片不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Writes the current field values into the incoming bundle under the same keys obtainData
        // reads, before passing it on to super.
        saveStringParams(savedInstanceState,EXTRA_PARAM_PAGETITLE,pageTitle);
        saveStringParams(savedInstanceState,"extra_param_key",imgUrl);
        saveStringParams(savedInstanceState,EXTRA_STAT_SAVE,statSave);
        saveStringParams(savedInstanceState,EXTRA_STAT_SAVE_POP,statSavePop);
        saveStringParams(savedInstanceState,EXTRA_STAT_SAVE_VIP,statSaveVip);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        // If no title was passed, pageTitle is null and setText(null) shows empty text.
        pageTitleTv.setText(pageTitle);
        // fitCenterTransform scales the whole image to fit inside the view without cropping.
        Glide.with(this)
                .load(imgUrl)
                .apply(RequestOptions.fitCenterTransform())
                .into(previewImg);
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @OnClick({R.id.back, R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_save:
                // The stat is sent only when a save event name was supplied, tagged with the
                // user's new and vip flags as strings.
                if(!TextUtils.isEmpty(statSave)){
                    StatUtil.onStat(statSave,
                            "newuser", String.valueOf(LoginLogic.isNew()),
                            "vipuser", String.valueOf(LoginLogic.isVip())
                    );
                }
                // SaveLogic receives the VIP and popup stat names; only a true result leads to
                // saving, and its loading callbacks are forwarded to this activity's loading UI.
                SaveLogic.instance().save(ActivityImgPlayResult.this, new SaveLogic.OnSaveLogicBack() {
                    @Override
                    public void onSaveLogicBack(boolean isCanSave) {
                        if (isCanSave) {
                            saveToGallery();
                        }
                    }

                    @Override
                    public void mLoadComplete() {
                        loadingCompelete();
                    }

                    @Override
                    public void mShowLoading(String desc) {
                        showLoading(desc);
                    }
                },statSaveVip,statSavePop);
                break;
        }
    }

    /**
     * 保存到相册
     */
    private void saveToGallery() {
        // Anything hasUrl does not recognise as a URL is treated as a local file path.
        if(StringUtil.hasUrl(imgUrl)){
            onDownloadToGallery();
        }else{
            onCopyToGallery();
        }
    }

    private void onDownloadToGallery() {
        showLoadingLottie(getString(R.string.commom_saving));
        // The file is named after the current time in milliseconds and always ends in .png,
        // whatever the source format.
        String savePath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".png";
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(imgUrl)
                .setPath(savePath)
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
                        // The size is unknown when totalBytes is zero or negative, and skipping
                        // here avoids dividing by it.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Maps download progress onto 50 to 100: 300 of 600 bytes gives 0.5 × 50 +
                        // 50 = 75, and a full download gives 100.
                        int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 50f) + 50;
                        uploadProgress(progress);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Loading is dismissed before the check, so both the success and failure
                        // branches end the spinner.
                        loadingCompelete();
                        // Completion is confirmed by the file actually existing; a missing file is
                        // reported as a download error.
                        if (FileUtil.isFileExists(savePath)) {
                            toExportResult(savePath);
                        } else {
                            showError(getString(R.string.commom_download_error)+"(文件不存在)");
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        loadingCompelete();
                        // Appends the throwable's message in brackets to the generic download
                        // error text.
                        String msg = getString(R.string.commom_download_error) + "(" + e.getMessage() + ")";
                        showError(msg);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
        downloadTask.start();
    }

    private void onCopyToGallery() {
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The suffix runs from the last dot onward, so a.jpg keeps .jpg; with no dot,
            // substring(-1) throws, and Observable.create sends that to the error handler.
            String suffix=imgUrl.substring(imgUrl.lastIndexOf("."));
            String saveFile = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + suffix;
            if (FileUtil.copyFile(new File(imgUrl), new File(saveFile))) {
                emitter.onNext(saveFile);
                emitter.onComplete();
            } else {
                // A failed copy becomes an ApiCodeException, whose message the error handler
                // shows.
                emitter.onError(new ApiCodeException("-1", "保存到相册失败了"));
            }
        }).compose(RxPresenter.commonObserableScheduler()).subscribe(path->{
            loadingCompelete();
            toExportResult(path);
        },throwable -> {
            loadingCompelete();
            showError(RxPresenter.getErrorMsg(throwable));
        },()->{
        },disposable -> {
            showLoadingLottie(getString(R.string.commom_saving));
        }));
    }

    private void toExportResult(String path) {
        Bundle bundle = new Bundle();
        // Sends the saved image path under the VIDEO_PATH key, then finishes so that back from the
        // export screen does not return here.
        bundle.putString("VIDEO_PATH", path);
        LoginLogic.jump(ActivityImgPlayResult.this, ExportResultActivity.class, bundle);
        finish();
    }

}
