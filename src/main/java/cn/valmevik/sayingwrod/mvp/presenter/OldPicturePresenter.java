/*
 * Presenter for the old-photo editing screen: it sends photos to server endpoints for repair,
 * colorization and age change, adds motion to a cropped face, and exports results to the gallery
 * as an image, GIF or rendered video. Server-side steps either upload the file first (repair,
 * motion) and chain the request from the upload callback, or send the bitmap inline as base64 (age
 * change, colorization). Results return through view callbacks such as onRepairComplete or
 * previewActionVideo, and most exports end in startPreviewActivity, which opens the result page
 * and saves a draft. attachView must run before any request method, because it sets the shared api
 * field. Most asynchronous steps check isAttach before touching the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.OldPictureContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirmError;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.fragment.ChangeAgeFragment;
import cn.valmevik.sayingwrod.ui.fragment.OldPictureActionFragment;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ImageUtils;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;
import cn.valmevik.sayingwrod.view.surface.SurfaceOldPictureView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describ: 老照片presenter
 */
public class OldPicturePresenter extends AutoSaveVideoObjectPresenter<OldPictureContract.View> implements OldPictureContract.Presenter<OldPictureContract.View> {


    /**
     * Byte budget passed to compressToBase64 in changeAge and imageColorization: 3.5 * 1024 * 1024
     * = 3,670,016 bytes, truncated to int.
     */
    private final int IMAGE_MAX_SIZE = (int) (3.5 * 1024 * 1024);
    /**
     * Longest-side limit used before base64 encoding: a bitmap wider or taller than 1960 px is
     * passed to decodeAbsSizeBitmap with 1960x1960 bounds.
     */
    private final int IMAGE_MAX_WIDTH = 1960;
    private RxPermissions rxPermissions;
    /**
     * Set in attachView; every request method here dereferences it, so calling them before
     * attachView would fail.
     */
    private Api api;


    /**
     * 重写
     */
    @Override
    public void attachView(OldPictureContract.View view) {
        super.attachView(view);
        // The old-picture API client is fetched on each attach, so a re-attached view gets a fresh
        // reference before any request is made.
        api = HttpManager.getInstance().provideOldPictureApi();
        // Built from the newly attached view's context, so it is tied to that view.
        rxPermissions = new RxPermissions(view.getContext());
    }

    /**
     * 获取动态效果的动作
     */
    public List<CaptionTabBeans> getDynamicEffectTabs(OldPictureBean oldPictureBean) {
        // The list always has exactly one tab, whose page is OldPictureActionFragment; the current
        // photo bean is attached under the key "tag_data" so the fragment can read it.
        List<CaptionTabBeans> datas = new ArrayList<>();
        CaptionTabBeans tab1 = new CaptionTabBeans(0, App.instance.getResources().getString(R.string.preview_oneshot_action),
                OldPictureActionFragment.class.getName());
        //传递数据
        tab1.putParams("tag_data", oldPictureBean);
        // Tab id 0 is the only entry, so callers index it as the first and only page.
        datas.add(tab1);
        return datas;
    }

    /**
     * 获取变年龄的动作
     */
    public List<CaptionTabBeans> getChangeAgeTabs() {
        // Single tab for ChangeAgeFragment with no params; the fragment gets nothing from this
        // list beyond its title.
        List<CaptionTabBeans> datas = new ArrayList<>();
        CaptionTabBeans tab1 = new CaptionTabBeans(0, App.instance.getResources().getString(R.string.title_change_age),
                ChangeAgeFragment.class.getName());
        datas.add(tab1);
        return datas;
    }

    /**
     * 修复老照片
     */
    public void repairPicture(String picturePath) {
        // Does nothing when the view is gone; otherwise the loading shown here is closed either by
        // the repair result in repairOldPicture or by one of the error dialogs, each of which
        // calls loadingCompelete.
        if (isAttach()) {
            getView().showLoadingLottie("正在修复老照片...");
            //先上传图片，再调用接口转化
            String scaledPicturePath = scaleImage(picturePath);
            // The upload yields a remote storage path, and only that path (not the local file) is
            // sent to the repair endpoint.
            final OnUploadListener callback = dir -> repairOldPicture(dir);
            // scaleImage runs synchronously on the calling thread before the upload starts, so
            // large images are decoded and re-encoded here first.
            uploadPicture(scaledPicturePath, callback, true);
        }
    }

    /**
     * 图片缩放
     */
    private String scaleImage(String path) {
        // Returns the input path unchanged when the size can't be read or both sides are under
        // 1920; otherwise the longer side becomes 1920 and the other keeps the aspect ratio, e.g.
        // 4000x3000 -> 1920x1440 and 3000x4000 -> 1440x1920.
        BgRectF rect = BitmapUtil.decodeResSize(path);
        if (rect == null) {
            return path;
        }
        int outWidth = (int) (rect.right - rect.left);
        int outHeight = (int) (rect.bottom - rect.top);
        float limit_w = 1920f;
        float limit_h = 1920f;
        // The test is strict: a 1920x1000 image is not returned early and goes through decode and
        // save at the same size.
        if (outWidth < limit_w && outHeight < limit_h) {
            return path;
        }
        float scaleWidth = limit_w;
        float scaleHeight = limit_h;
        // Only strictly wider images take this branch; a square 2500x2500 goes to the else branch
        // and gets 1920 / 2500 * 2500 = 1920 on both sides.
        if (outWidth * 1.0f / outHeight > 1) {
            //宽图
            scaleHeight = limit_h / outWidth * outHeight;
        } else {
            scaleWidth = limit_w / outHeight * outWidth;
        }
        // Width and height are floats, so 1920 / 4000 * 3000 yields 1440.0 without integer
        // truncation.
        Bitmap scaledBitmap = BitmapUtil.decodeAutoSizeBitmap(path, scaleWidth, scaleHeight);
        // The scaled copy keeps the source file name inside the picture cache directory, so
        // scaling the same file again overwrites the earlier copy.
        String scalePath = FileUtil.getPicCachePath() + File.separator + FileUtil.getFileName(path);
        // JPEG is the fallback for every image type other than PNG; the JPG case only restates it.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        switch (ImageUtils.getImageType(path)) {
            case TYPE_PNG:
                format = Bitmap.CompressFormat.PNG;
                break;
            case TYPE_JPG:
                format = Bitmap.CompressFormat.JPEG;
                break;
        }
        // The returned path points to the cached copy whether or not the save succeeds, since the
        // save result is not checked.
        FileUtil.saveBitmapToPath(scaledBitmap, format, scalePath);
        return scalePath;
    }

    /**
     * 上传图片
     */
    public void uploadPicture(String picturePath, OnUploadListener onUploadListener, boolean deleteAfterComplete) {
        //上传图片
        UploadMediaBean uploadMediaBean = new UploadMediaBean();
        // Three stages: fetch upload credentials sized for the file, start the storage upload in
        // the client, then report. Success reaches onUploadListener from the upload callback, not
        // from this stream.
        uploadMediaBean.setMediaPath(picturePath);
        addDisposable(Observable.just(uploadMediaBean)
                .compose(upstream -> upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(uploadMediaBean1 -> {
                                    // Request body for getOssKey3: the file size read from disk
                                    // plus fixed fields upload=1 and type=1.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("file_size", FileUtil.getFileSize(uploadMediaBean1.getMediaPath()));
                                    params.put("upload", "1");
                                    params.put("type", "1");
                                    // The credential request runs on the io scheduler and its
                                    // response is delivered on the main thread, where the next
                                    // flatMap builds the uploader with the view's context.
                                    return api.getOssKey3(params)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());
                                }
                        )

                ).compose(upstream -> upstream.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(response -> {
                            // Status "1" means credentials were issued; any other status becomes a
                            // ConvertFailedException carrying the server message.
                            if (TextUtils.equals(response.getStatus(), "1")) {
                                //客户端转OSS
                                if (response.getResult() != null && response.getResult().enable()) {
                                    // An enabled result with a detached view skips the upload and
                                    // falls through to the "oss参数不存在" error below.
                                    if (isAttach()) {
                                        ArrayList<String> paths = new ArrayList<>();
                                        paths.add(uploadMediaBean.getMediaPath());
                                        // The uploader gets the view context and the credential
                                        // result; paths holds only this one file.
                                        OssService ossService = new OssService(getView().getContext(), response.getResult());
                                        ossService.setProgressCallback(new OssService.ProgressCallback() {
                                            @Override
                                            public void onStart() {
                                                Logger.wtf("OSS开始");
                                            }

                                            @Override
                                            public void onProgressCallback(Double percent) {
                                            }

                                            @Override
                                            public void onSuccess(List<String> srcPaths, List<String> ossPaths) {
                                                if (isAttach()) {
                                                    //成功回调
                                                    if (ossPaths.size() > 0) {
                                                        String ossPath = ossPaths.get(0);
                                                        if (onUploadListener != null) {
                                                            onUploadListener.onUploadOver(ossPath);
                                                        }
                                                    } else {
                                                        exportErrorFeedback("上传失败:");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailed(String errorMessage) {
                                                Logger.wtf("OSS失败：%s", errorMessage);
                                                // No isAttach check is needed here, because
                                                // exportErrorFeedback checks attachment itself and
                                                // swallows exceptions.
                                                exportErrorFeedback("上传失败:");
                                            }
                                        });
                                        ossService.execute(paths);
                                        // The stream continues with createObservable(true) right
                                        // after execute, so the subscriber below learns that the
                                        // upload was started, not that it finished.
                                        return createObservable(true);
                                    } else {
                                        Logger.wtf("OldPicture no longer attached");
                                    }
                                }
                                return Observable.error(new ConvertFailedException("oss参数不存在"));
                            } else if (TextUtils.equals(response.getStatus(), "2001")) {
                                // Status 2001 is kept as the exception code as it is, so it can be
                                // told apart from other failures.
                                return Observable.error(new ConvertFailedException(response.getMsg(), 2001));
                            } else {
                                // Non-numeric statuses are converted with 1001 passed as the
                                // fallback code.
                                return Observable.error(new ConvertFailedException(response.getMsg(), NumberUtil.strToInt(response.getStatus(), 1001)));
                            }
                        }))
                .compose(commonObserableScheduler()).subscribe(b -> {
                    // A false value from the stream counts as a failed upload, but is only
                    // reported while a view is attached.
                    if (!b && isAttach()) {
                        exportErrorFeedback("上传失败:");
                    }
                }, throwable -> {
                    // A DNS failure (no network) opens the confirm-error dialog with the network
                    // message; every other error opens the feedback dialog titled for upload
                    // failure.
                    if (throwable instanceof UnknownHostException) {
                        exportErrorJump("错误", App.instance.getString(R.string.commom_net_error));
                    } else if (throwable instanceof ConvertFailedContinueException) {
                        exportErrorFeedback("上传失败:");
                    } else {
                        exportErrorFeedback("上传失败:");
                    }
                }, () -> {
                }, disposable -> {
                }));
    }

    /**
     * 导出错误反馈
     */
    final DialogErrorFeedback exportErrorFeedback(String msg) {
        // Closes the loading indicator and shows a feedback dialog. It returns null when the view
        // is detached or when any step throws, and the catch keeps errors raised inside async
        // callbacks from propagating.
        try {
            deleteTempFile();
            if (isAttach()) {
                getView().loadingCompelete();
                return DialogErrorFeedback.showDialog(getView().getContext(), msg, "老照片修复");
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 老照片修复
     */
    private void exprotRepairError() {
        // Shown for any failed repair, whether the server rejected the photo or the request
        // failed.
        exportErrorJump("照片修复失败", "照片修复仅用于老照片,请选择老照片进行修复");
    }


    //动态添加错误
    private void exprotActionError() {
        // Shown when the motion request returns a non-"1" status or errors out.
        exportErrorJump("添加动态失败", "当前使用动态人数过多,请稍候再试");
    }


    /**
     * 保存草稿箱
     */
    public void saveDraft() {
        // Saves a draft tagged with the old-picture target type; startPreviewActivity calls this
        // after each successful export.
        saveDraftManual(TargetType.TARGET_OLD_PICTURE.getValue(), true);
    }

    /**
     * 显示错误提示dialog
     */
    private void showErrorContinueDialog(String msg, String message) {
        // Unlike exportErrorFeedback, this leaves the loading indicator as it is and passes
        // message as the dialog's second argument.
        if (isAttach()) {
            DialogErrorFeedback.showDialog(getView().getContext(), msg, message);
        }
    }

    /**
     * Action codes for the editing modes. The change-age codes 100 to 104 map to ages 12, 18, 24,
     * 36 and 60 in changeAge, while ACTION_CHANGE_AGE_DEFAULT matches no case there and yields
     * target age 0.
     */
    public final static int ACTION_PICTURE_REPAIR = 1;//图片修复
    public final static int ACTION_PICTURE_COLORIZATION = 2;//图片上色
    public final static int ACTION_DYNAMIC_EFFECT = 3;//图片动态效果
    public final static int ACTION_PICTURE_CHANGE_SKY = 4;//图片换天
    public final static int ACTION_CHANGE_AGE_DEFAULT = -1;//图片变年龄,默认
    public final static int ACTION_CHANGE_AGE_12 = 100;//图片变年龄,12岁
    public final static int ACTION_CHANGE_AGE_18 = 101;//图片变年龄,18岁
    public final static int ACTION_CHANGE_AGE_24 = 102;//图片变年龄,24岁
    public final static int ACTION_CHANGE_AGE_36 = 103;//图片变年龄,36岁
    public final static int ACTION_CHANGE_AGE_60 = 104;//图片变年龄,60岁


    /**
     * 请求修复老照片
     */
    private void repairOldPicture(String dir) {
        // Sends the uploaded path as image_path. Status "1" passes the result straight to
        // onRepairComplete; any other status and any stream error open the repair-failed dialog.
        Map<String, String> map = new HashMap<>();
        map.put("image_path", dir);
        addDisposable(api.repairOldPicture(map)
                .compose(commonObserableScheduler())
                .subscribe(art -> {
                    String type = art.getStatus();
                    switch (type) {
                        case "1": {
                            if (isAttach()) {
                                // The loading indicator is closed before onRepairComplete, so the
                                // view's callback runs with the indicator already hidden.
                                getView().loadingCompelete();
                                getView().onRepairComplete(art.getResult());
                            }
                        }
                        break;
                        default: {
                            exprotRepairError();
                        }
                    }
                }, throwable -> {
                    if (throwable instanceof ConvertFailedContinueException
                            || throwable instanceof ConvertFailedException
                            || throwable instanceof ConvertUnFinishedException) {
                        exprotRepairError();
                    } else {
                        exprotRepairError();
                        // The stack trace is printed only for errors outside the three conversion
                        // exception types; the user sees the same dialog either way.
                        throwable.printStackTrace();
                    }
                }, () -> {
                    Logger.wtf("转写完成:");
                }, disposable -> {
                    // Logged at subscription, before any response arrives.
                    Logger.wtf("转写开始:%s", disposable.isDisposed());
                }));
    }


    /**
     * 错误反馈跳转
     */
    private DialogConfirmError exportErrorJump(String title, String content) {
        // Same teardown as exportErrorFeedback (close loading, swallow exceptions, null when
        // detached), but shows a confirm dialog with a caller-chosen title and body.
        try {
            deleteTempFile();
            if (isAttach()) {
                getView().loadingCompelete();
                return DialogConfirmError.showDialog(getView().getContext(), title, content);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 增加一个绘制元件层
     */
    private void drawCanvasLayer(final DrawPadAllExecute2 drawPadAllExecute2, final int justFixWidth,
                                 final int justFixHeight, final SurfaceOldPictureView surfaceChat) {
        // Adds a canvas layer centred on the pad and puts it in front. Each frame it calls
        // surfaceChat.drawFrame with the elapsed fraction of OldPictureBean.DURATION, so the
        // on-screen animation is replayed into the exported video.
        CanvasLayer bitmapLayer = drawPadAllExecute2.addCanvasLayer();
        if (bitmapLayer != null) {
            bitmapLayer.setPosition(justFixWidth / 2.0f, justFixHeight / 2.0f);
            bitmapLayer.setClearCanvas(true);
            drawPadAllExecute2.bringToFront(bitmapLayer);
            surfaceChat.getWidth();
            // The runnable is called with the frame time in microseconds; integer division to
            // whole milliseconds happens before the float conversion, so 1,500,999 µs gives 1500
            // ms.
            bitmapLayer.addCanvasRunnable((layer, canvas, currentTimeUs) -> {
                // percent runs from 0 at the first frame to 1 when the elapsed milliseconds equal
                // DURATION; frames past DURATION are skipped by the check below.
                float percent = currentTimeUs / 1000L * 1.0f / OldPictureBean.DURATION;
                if (currentTimeUs / 1000L <= OldPictureBean.DURATION) {
                    try {
                        // A throwing frame is caught and logged so the pad keeps rendering the
                        // remaining frames.
                        surfaceChat.drawFrame(canvas, percent, justFixWidth, justFixHeight);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 获取导出参数
     */
    private int[] getExprotParam(int viewWidth, int viewHeight) {
        // Picks a 1920x1088 pad for landscape views and 1088x1920 otherwise, scales the view to
        // fit inside it with its aspect ratio kept, and rounds both sides down to multiples of 16.
        int[] result = new int[2];
        float padWidth;
        float padHeight;
        // Square views count as portrait: 1000x1000 takes the 1088x1920 pad, and since 1.0 > 0.567
        // it yields 1088x1088.
        if (viewWidth > viewHeight) {
            //横屏1920*1088
            padWidth = 1920.0f;
            padHeight = 1088.0f;
        } else {
            //竖屏 1088*1920
            padWidth = 1088.0f;
            padHeight = 1920.0f;
        }
        // If the view is relatively wider than the pad, width is pinned to the pad width; e.g.
        // portrait 1080x1500 has 0.72 > 0.567, so width 1088 and height 1088 / 1080 * 1500 = 1511.
        if (viewWidth * 1.0f / viewHeight > padWidth * 1.0f / padHeight) {
            result[0] = (int) padWidth;
            result[1] = (int) (padWidth / viewWidth * viewHeight);
        } else {
            result[0] = (int) (padHeight / viewHeight * viewWidth);
            result[1] = (int) (padHeight);
        }
        // Integer division floors to a multiple of 16: 1511 becomes 1504 and 1088 stays 1088; a
        // landscape 1600x900 view gives 1920x1080, then 1920x1072.
        result[0] = result[0] / 16 * 16;
        result[1] = result[1] / 16 * 16;
        return result;
    }

    /**
     * 保存有动作的照片
     */
    public void savePictureWithAction(OldPictureBean oldPictureBean) {
        // Nothing happens unless the motion video has been downloaded to an existing file;
        // otherwise the call is silently ignored.
        if (isAttach()) {
            //先判断是否已经加载好了
            if (!Utils.isBlank(oldPictureBean.getActionVideoPath()) && FileUtil.isFileExists(oldPictureBean.getActionVideoPath())) {
                getView().showLoadingLottie("正在保存");
                //开始转换图片
                convertVideoToGif(oldPictureBean);
                getView().loadingCompelete();
            }
        }
    }

    /**
     * 预览动作
     */
    public void previewAction(ImgBeans actionBean, Rect cropRect, SurfaceOldPictureView parentView) {
        // Chain: crop the face from the view, upload it, request the motion video for actionBean,
        // download it to savePath, then previewActionVideo. Each step is started from the previous
        // step's callback.
        if (isAttach()) {
            getView().showLoadingLottie("处理中...");
            //截取头像
            String actionHeadPath = getHeadPath(cropRect, parentView);
            // A null cropRect or an empty crop gives no file; the loading indicator is closed and
            // nothing else happens.
            if (actionHeadPath == null) {
                getView().loadingCompelete();
                return;
            }
            // The target file name is fixed now from the current millisecond, so the download in
            // downLoadSorce writes to a path the caller's chain already knows.
            String savePath = FileUtil.getVideoTemplatePreviewPath() + File.separator + System.currentTimeMillis() + ".mp4";
            // The uploaded remote path is passed as dir, and cropRect travels along so the view
            // can place the preview over the face later.
            OnUploadListener callback = dir -> getActionVideo(actionBean, cropRect, dir, savePath);
            uploadPicture(actionHeadPath, callback, false);
        }
    }

    /**
     * 保存无动作的照片
     */
    public void savePictureNoAction(OldPictureBean videoTemplate) {
        // Fetches the repaired image through Glide at original size, re-encodes it as PNG into the
        // gallery under an "AZMPicture" prefix plus the current millis, and opens the result page
        // with that path.
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    //保存无动作的对象
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(Glide.with(App.instance).load(videoTemplate.getRepairPicturePath()).
                            downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get().getAbsolutePath());
                    File file = new File(FileUtil.getGallaryPath() + File.separator + "AZMPicture" + System.currentTimeMillis() + ".png");
                    try (FileOutputStream outStream = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value 100 has no effect; a false return
                        // from compress becomes an ApiCodeException with code "-1".
                        if (sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
                            emitter.onNext(file.getAbsolutePath());
                            emitter.onComplete();
                        } else {
                            emitter.onError(new ApiCodeException("-1", "下载失败,格式转换失败"));
                        }
                    } catch (IOException o) {
                        o.printStackTrace();
                        // The stream closes after the IOException is reported through onError.
                        emitter.onError(new ApiCodeException("-1", "下载失败:" + o.getMessage()));
                    }
                })
                        .compose(commonObserableScheduler()).subscribe((type) -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                startPreviewActivity(type);
                            }
                        }, throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                //图片下载失败
                                getView().showError(getErrorMsg(throwable));
                            }
                        }, () -> {
                        }, disposable -> {
                            // The loading indicator appears at subscription time, before the
                            // blocking download begins.
                            if (isAttach()) {
                                //图片下载中
                                getView().showLoading("下载中");
                            }
                        }));
    }

    /**
     * 保存无动作的视频
     */
    public void saveVideoNoAction(OldPictureBean videoTemplate, SurfaceOldPictureView parentView) {
        // A null template is ignored. Otherwise the view is put into compare mode for the export
        // and taken out of it on failure and, when attached, on completion.
        if (videoTemplate != null) {
            //原图
            parentView.setCompare(true);
            addDisposable(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                //无动作的对象
                int viewWidth = parentView.getWidth();
                int viewHeight = parentView.getHeight();
                int[] param = getExprotParam(viewWidth, viewHeight);
                int justFixWidth = param[0];
                int justFixHeight = param[1];
                // The pad duration is OldPictureBean.DURATION milliseconds converted to
                // microseconds, the same unit used by the frame callback in drawCanvasLayer.
                DrawPadAllExecute2 drawPadAllExecute2 = new DrawPadAllExecute2(parentView.getContext(), justFixWidth, justFixHeight, OldPictureBean.DURATION * 1000L);
                // At 25 fps the number of frames is DURATION / 40 when DURATION is in
                // milliseconds, e.g. 125 frames for 5000 ms.
                drawPadAllExecute2.setFrameRate(25);
                //进度回调
                drawPadAllExecute2.setOnLanSongSDKProgressListener((totalframecount, currentframeindex) -> {
                    // The current frame index, not a percentage, is forwarded to uploadProgress,
                    // starting from frame 1.
                    if (isAttach()) {
                        //上传进度
                        if (currentframeindex >= 1) {
                            getView().uploadProgress(currentframeindex);
                        }
                    }
                });
                //监听合成
                drawPadAllExecute2.setOnLanSongSDKCompletedListener((dstPath) -> {
                    // The pad is released whether or not the view is still attached.
                    drawPadAllExecute2.release();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Compare mode is reset only on this attached path; a detached view keeps
                        // whatever state it had.
                        if (parentView != null) {
                            parentView.setCompare(false);
                        }
                        //移动到相册
                        String smoothPath = FileUtil.moveToGallary(dstPath);
                        if (smoothPath == null) {
                            getView().showError("保存相册失败！");
                            smoothPath = dstPath;
                        }
                        startPreviewActivity(smoothPath);
                    }
                });
                //监听错误
                drawPadAllExecute2.setOnLanSongSDKErrorListener((exit) -> {
                    // The error callback releases the pad and resets compare mode;
                    // exportErrorFeedback then closes the loading indicator and includes the SDK
                    // exit code in the message.
                    drawPadAllExecute2.release();
                    if (parentView != null) {
                        parentView.setCompare(false);
                    }
                    exportErrorFeedback("导出失败:" + "drawpad异常(" + exit + ")");
                });
                //加入canvasLayer
                drawCanvasLayer(drawPadAllExecute2, justFixWidth, justFixHeight, parentView);
                // start() only reports whether rendering began; the finished file arrives later
                // through the completed listener above.
                boolean started = drawPadAllExecute2.start();
                emitter.onNext(started);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(b -> {
                        // A pad that fails to start is reported here, because none of its
                        // listeners will fire.
                        if (!b) {
                            if (parentView != null) {
                                parentView.setCompare(false);
                            }
                            exportErrorFeedback("导出失败:" + "启动drawpad失败");
                        }
                    }, throwable -> {
                        if (parentView != null) {
                            parentView.setCompare(false);
                        }
                        exportErrorFeedback("导出失败:" + throwable.getMessage());
                    }, () -> {
                    }, disposable -> {
                        // An empty loading message is shown at subscription; frame progress then
                        // updates it through uploadProgress.
                        if (isAttach()) {
                            getView().showLoading("");
                        }
                    }));
        }
    }


    /**
     * 保存有动作的视频
     */
    public void saveVideoWithAction(OldPictureBean oldPictureBean) {
        //先判断是否已经加载好了
        //视频不能为空且文件存在
        if (!Utils.isBlank(oldPictureBean.getActionVideoPath()) && FileUtil.isFileExists(oldPictureBean.getActionVideoPath())) {
            // The downloaded motion video is copied under a millisecond-named .mp4 in the gallery;
            // the loading indicator is closed after either outcome of the copy.
            if (isAttach()) {
                getView().showLoading("正在保存");
                String videoPath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".mp4";
                File file = new File(videoPath);
                boolean copyResult = FileUtil.copyFile(new File(oldPictureBean.getActionVideoPath()), file);
                if (copyResult) {
                    // startPreviewActivity also saves a draft, so a successful save both navigates
                    // and records the draft.
                    startPreviewActivity(videoPath);
                } else {
                    getView().showError("保存相册失败！");
                }
                getView().loadingCompelete();
            }
        }
    }

    /**
     * 获取老照片添加动作动作
     */
    public void getActionVideo(ImgBeans actionBean, Rect rect, String path, String savePath) {
        // path is the uploaded face image and actionBean's id selects the motion. Status "1"
        // carries a download URL in the result, which goes to downLoadSorce.
        addDisposable(api.actionOldPicture(path, actionBean.getId())
                .compose(commonObserableScheduler())
                .subscribe(art -> {
                    String type = art.getStatus();
                    switch (type) {
                        case "1": {
                            if (isAttach()) {
                                // Closed here because downLoadSorce opens its own download loading
                                // indicator with progress.
                                getView().loadingCompelete();
                                downLoadSorce(actionBean, rect, art.getResult(), savePath);
                            }
                        }
                        break;
                        default: {
                            exprotActionError();
                        }
                    }
                }, throwable -> {
                    // Any stream error, including network failures, shows the same busy message.
                    exprotActionError();
                }, () -> {
                    Logger.wtf("转化完成:");
                }, disposable -> {
                    Logger.wtf("转写开始:%s", disposable.isDisposed());
                }));
    }

    /**
     * 截取头像区域保存为文件,返回文件路径
     */
    private String getHeadPath(Rect cropRect, SurfaceOldPictureView parentView) {
        // Uses one fixed cache file name, so each crop overwrites the previous one before upload.
        String savePath = FileUtil.getPicCachePath() + File.separator + "oldPicture.jpg";
        if (cropRect == null) {
            return null;
        }
        //开启绘图缓存，转bitmap
        parentView.setDrawingCacheEnabled(true);
        // createBitmap copies the drawing cache, so the copy stays valid after the cache is
        // disabled on the next line.
        Bitmap sourceBitmap = Bitmap.createBitmap(parentView.getDrawingCache());
        parentView.setDrawingCacheEnabled(false);
        // The crop must have positive width and height; Rect(100, 200, 300, 450) gives a 200x250
        // image.
        if (cropRect.right - cropRect.left > 0 && cropRect.bottom - cropRect.top > 0) {
            Bitmap dstbmp = Bitmap.createBitmap(cropRect.right - cropRect.left, cropRect.bottom - cropRect.top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstbmp);
            // The crop region of the full view snapshot is drawn into the whole destination, so
            // view coordinates map 1:1 to the saved image.
            canvas.drawBitmap(sourceBitmap, cropRect, new RectF(0, 0, dstbmp.getWidth(), dstbmp.getHeight()), new Paint());
            FileUtil.saveBitmapToPath(dstbmp, Bitmap.CompressFormat.JPEG, savePath);
            return savePath;
        }
        return null;
    }

    /**
     * 下载素材
     */
    private void downLoadSorce(ImgBeans actionBean, Rect rect, String s, String savePath) {
        // Downloads the motion video from URL s to savePath, showing progress as a percentage. A
        // blank URL closes the loading indicator and shows "数据不存在" instead.
        if (!Utils.isBlank(s)) {
            if (isAttach()) {
                getView().showLoading("下载中...");
                FileDownloader.getImpl().create(s).setPath(savePath).setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, final long soFarBytes, final long totalBytes) {
                        // An unknown or zero total size skips the update, which also avoids
                        // dividing by zero.
                        if (totalBytes <= 0) {
                            return;
                        }
                        if (isAttach()) {
                            // Float division keeps the fraction: 512,000 of 2,048,000 bytes gives
                            // 0.25 * 100 = 25.
                            getView().uploadProgress((int) ((1.0f * soFarBytes / totalBytes) * 100));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // Hands the downloaded file to the view along with the action and crop
                            // rect; savePathWithAction and saveVideoWithAction later read it back
                            // through the bean's action video path.
                            getView().previewActionVideo(actionBean, rect, savePath);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isAttach()) {
                            //下载资源失败
                            getView().showError("下载资源失败");
                            getView().loadingCompelete();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
            }
        } else {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("数据不存在");
            }
        }
    }


    /**
     * 将视频转换为gif
     */
    private void convertVideoToGif(OldPictureBean oldPictureBean) {
        // Converts the motion video to a GIF at 25 fps using the bean's width and height, writes
        // it to the gallery, and opens the result page with the GIF path.
        addDisposable(Observable.create((ObservableEmitter<String> emitter) -> {
                    // When the view is detached at subscription time, nothing is emitted.
                    if (isAttach()) {
                        getView().showLoading("开始转换GIF");
                        String gifPath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".gif";
                        VideoEditor editor = new VideoEditor();
                        // The call returns before onNext, so the GIF path is emitted only after
                        // the editor call returns.
                        editor.executeConvertVideoToGif(oldPictureBean.getActionVideoPath(), gifPath, 25, oldPictureBean.getWidth(), oldPictureBean.getHeight(), 1.0f);
                        emitter.onNext(gifPath);
                        emitter.onComplete();
                    }
                })
                        .compose(commonObserableScheduler())
                        .subscribe(gifPath -> {
                            //转换成功
                            startPreviewActivity(gifPath);
                        }, throwable -> {
                            if (isAttach()) {
                                // The completion handler is not called after an error, so the
                                // loading indicator stays until the view closes it.
                                getView().showError("转换GIF失败");
                            }
                        }, () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        }));
    }

    /**
     * 跳转到导出结果页
     */
    private void startPreviewActivity(String resultPath) {
        // Every export, whether image, GIF or video, is passed to the result page under the single
        // key "VIDEO_PATH".
        deleteTempFile();
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", resultPath);
        LoginLogic.jump(getView().getContext(), ExportResultActivity.class, bundle, true);
        // The draft is saved after the jump is requested, so it records the state after the
        // export.
        saveDraft();
    }

    /**
     * 图片变年龄
     */
    public void changeAge(final String picturePath, final int actionId) {
        // Maps the action code to an age and sends the photo for age change. Codes outside 100 to
        // 104, including ACTION_CHANGE_AGE_DEFAULT, leave targetAge at 0, which is still sent.
        int targetAge = 0;
        switch (actionId) {
            case ACTION_CHANGE_AGE_12: {
                //12岁
                targetAge = 12;
            }
            break;
            case ACTION_CHANGE_AGE_18: {
                //18岁
                targetAge = 18;
            }
            break;
            case ACTION_CHANGE_AGE_24: {
                //24岁
                targetAge = 24;
            }
            break;
            case ACTION_CHANGE_AGE_36: {
                //36岁
                targetAge = 36;
            }
            break;
            case ACTION_CHANGE_AGE_60: {
                //60岁
                targetAge = 60;
            }
            break;
        }
        // Copied into a final local so the lambdas below can capture it.
        final int finalTargetAge = targetAge;
        getView().showLoadingLottie("处理中");
        addDisposable(Observable
                .just(new Pair<>(picturePath, finalTargetAge))
                .compose(upstream -> upstream.flatMap((pair) -> {
                    // subscribeOn(Schedulers.io()) below moves this decode off the main thread; a
                    // missing or unreadable file ends the stream with NotSupportedException.
                    Bitmap bitmap = BitmapFactory.decodeFile(pair.first);
                    if (bitmap == null) {
                        throw new NotSupportedException("图片不存在");
                    }
                    if ((bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH)) {
                        bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                    }
                    // Encoding must fit IMAGE_MAX_SIZE; a null result means it failed and ends the
                    // stream with NotSupportedException.
                    String base64Image = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);
                    if (base64Image == null) {
                        throw new NotSupportedException("图片处理失败");
                    } else {
                        return api.changeAge(base64Image, pair.second);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.map(response -> {
                    // A response that is not ok becomes ApiCodeException, whose message includes
                    // the server's msg for getErrorMsg to display.
                    if (!response.isOk()) {
                        throw new ApiCodeException("-1", "处理失败:" + response.getMsg());
                    }
                    // The returned base64 image is decoded and saved as a timestamped PNG in the
                    // picture cache, and only that path goes downstream.
                    Bitmap bitmap1 = BitmapUtil.base64ToBitmap(response.getResult().getImage());
                    String savePath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";
                    boolean result = BitmapUtil.saveBitmap(bitmap1, savePath);
                    if (!result) {
                        // The decoded bitmap is recycled on both branches, so only the saved file
                        // outlives this step.
                        BitmapUtil.recycleBitmap(bitmap1);
                        throw new ApiCodeException("-1", "保存数据失败");
                    } else {
                        BitmapUtil.recycleBitmap(bitmap1);
                        return savePath;
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // The original actionId is passed back so the view knows which age the
                        // result belongs to.
                        getView().onChangeAgeComplete(s, actionId);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        // Also called after onNext, so the loading indicator is closed again on
                        // success.
                        getView().loadingCompelete();
                    }
                }));
    }

    /**
     * 图片上色
     */
    public void imageColorization(String imagePath) {
        // Same pipeline as changeAge (decode, bound to 1960 px, base64 within 3.5 MiB, call the
        // API, save the returned image as a cache PNG) but calls imageColorization and reports
        // through onColorizationComplete.
        getView().showLoadingLottie("处理中");
        addDisposable(Observable
                .just(imagePath)
                .compose(upstream -> upstream.flatMap((path) -> {
                    // An unreadable file throws NotSupportedException inside flatMap, which
                    // reaches the error handler below.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        throw new NotSupportedException("图片不存在");
                    }
                    if ((bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH)) {
                        bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                    }
                    String base64Image = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);
                    if (base64Image == null) {
                        throw new NotSupportedException("图片处理失败");
                    } else {
                        return api.imageColorization(base64Image);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.map(response -> {
                    // A response that is not ok becomes ApiCodeException with the server message.
                    if (!response.isOk()) {
                        throw new ApiCodeException("-1", "处理失败:" + response.getMsg());
                    }
                    Bitmap bitmap1 = BitmapUtil.base64ToBitmap(response.getResult().getImage());
                    String savePath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";
                    // The bitmap is recycled on both branches; only the saved path continues.
                    boolean result = BitmapUtil.saveBitmap(bitmap1, savePath);
                    if (!result) {
                        BitmapUtil.recycleBitmap(bitmap1);
                        throw new ApiCodeException("-1", "保存数据失败");
                    } else {
                        BitmapUtil.recycleBitmap(bitmap1);
                        return savePath;
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Runs on the main thread because of the
                        // observeOn(AndroidSchedulers.mainThread()) above.
                        getView().onColorizationComplete(s);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }));
    }

    public void saveGifPicture(OldPictureBean oldPictureBean) {
        // Requests storage read and write permissions; the GIF is saved only when the callback
        // reports true, and a denial ends silently.
        PermissionUtil11.checkPermission(getView().getContext(), b -> {
            if (b) {
                startSaveGifPicture(oldPictureBean);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void startSaveGifPicture(OldPictureBean oldPictureBean) {
        // Copies the file at the bean's repair picture path into the gallery under a
        // millisecond-named .gif. A missing source or a failed copy ends with
        // FileNotFoundException, whose message the view shows.
        addDisposable(Observable.create((ObservableEmitter<String> emitter) -> {
                    //保存gif
                    File srcFile = new File(oldPictureBean.getRepairPicturePath());
                    if (srcFile.exists()) {
                        //保存gif
                        String savePath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".gif";
                        boolean copyResult = FileUtil.copyFile(srcFile, new File(savePath));
                        if (copyResult) {
                            emitter.onNext(savePath);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new FileNotFoundException("保存失败"));
                        }
                    } else {
                        emitter.onError(new FileNotFoundException("保存失败"));
                    }
                })
                        .compose(commonObserableScheduler()).subscribe((type) -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                // startPreviewActivity saves a draft after navigating, as every
                                // successful export here does.
                                startPreviewActivity(type);
                            }
                        }, throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }, () -> {
                        }, disposable -> {
                            if (isAttach()) {
                                // The saving indicator appears at subscription, before the file
                                // copy runs.
                                getView().showLoading("正在保存");
                            }
                        }));

    }

    private void deleteTempFile() {

    }

    /**
     * Called with the remote storage path of the first uploaded file, only when the upload
     * succeeds and the view is still attached; failures are reported through error dialogs
     * instead.
     */
    public interface OnUploadListener {
        /**
         * 上传OSS成功
         */
        void onUploadOver(final String ossPath);
    }


}
