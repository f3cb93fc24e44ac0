/*
 * Drives a photo-editing screen through the view contract: it loads a list of action templates,
 * crops a face region from an image view, uploads the crop through an OssService, asks the server
 * to turn it into a video, and downloads that video for preview. A second path sends a downscaled
 * Base64 copy of a picture to an age-change endpoint and saves the returned image as a PNG in the
 * picture cache. Work runs on RxJava io threads and results come back on the main thread. Each
 * callback checks isAttach() before touching the view, because the view can detach while requests
 * or downloads are still running. The Api instance is only set in attachView, so that call must
 * come before any request method.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PhotoEditContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirmError;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.template.PicBackgroundEnum;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoEditPresenter extends RxPresenter<PhotoEditContract.View> implements PhotoEditContract.Presenter<PhotoEditContract.View> {
    /**
     * Set in attachView and null until then, so every request method assumes the presenter has
     * already been attached.
     */
    private Api api;

    @Override
    public void attachView(PhotoEditContract.View view) {
        super.attachView(view);
        this.api = HttpManager.getInstance().provideApi();
    }

    /**
     * changeAge reads getId() from the chosen item as the age it sends, so the ids 10, 24, 60 and
     * 80 are the ages offered, each paired with its display label.
     */
    @Override
    public List<ImgBeans> getAgeList() {
        List<ImgBeans> list = new ArrayList<>();
        list.add(new ImgBeans(10, "10岁"));
        list.add(new ImgBeans(24, "24岁"));
        list.add(new ImgBeans(60, "60岁"));
        list.add(new ImgBeans(80, "80岁"));
        return list;
    }

    @Override
    public List<PicBackgroundEnum> getHaristylePicList() {
        return null;
    }


    @Override
    public void preview() {

    }


    @Override
    public void getActionList() {
        // Fetches the action list and post-processes it on an io thread. The view gets
        // initActionList on success, showError on any failure, and loadingCompelete once the
        // stream completes.
        addDisposable(api.getOldPictureAction()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(task -> {
                    return task.flatMap(baseResponse -> {
                        // Status "1" is the only success code. Any other status becomes an
                        // ApiCodeException carrying the server message, or the common empty-data
                        // string when that message is empty.
                        if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                            if (baseResponse.getResult() != null && baseResponse.getResult().size() > 0) {
                                List<ImgBeans> list = new ArrayList<>();

                                for (int i = 0; i < baseResponse.getResult().size(); i++) {
                                    // Each item is handled inside its own try, so an exception
                                    // drops just that item and the loop goes on with the next one.
                                    try {
                                        if (!TextUtils.isEmpty(baseResponse.getResult().get(i).getLink())) {
                                            // An item is kept only if its link is non-empty and
                                            // contains a slash. The text after the last slash
                                            // becomes the local file name, so a link ending in
                                            // a/b/wave.mp4 maps to wave.mp4 under the
                                            // transition-animation folder.
                                            int index = baseResponse.getResult().get(i).getLink().lastIndexOf("/");
                                            if (index != -1) {
                                                String name = baseResponse.getResult().get(i).getLink().substring(index + 1);
                                                String localPath = FileUtil.getTransitionAnimPath() + File.separator + name;
                                                // Marks the item as downloaded when that local file
                                                // already exists, and points both local path fields
                                                // at the same file.
                                                baseResponse.getResult().get(i).setDownloaded(FileUtil.isFileExists(localPath));
                                                baseResponse.getResult().get(i).setLocalPath(localPath);
                                                baseResponse.getResult().get(i).setLocalSourcePath(localPath);
                                                list.add(baseResponse.getResult().get(i));
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                // A placeholder with id -1 is put at the front, but only when at
                                // least one real item survived, so the list is either empty or
                                // starts with the placeholder. For example, two usable links give
                                // three entries, the first with id -1.
                                if (!list.isEmpty()) {
                                    ImgBeans imgBeans = new ImgBeans();
                                    imgBeans.setId(-1);
                                    list.add(0, imgBeans);
                                }
                                // After the insert, the size is zero only when no item had a
                                // usable link, and that case is reported as the empty-data error.
                                if(list.size() > 0){
                                    return createObservable(list);
                                }else {
                                    return Observable.error(
                                            new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                                }

                            } else {
                                return Observable.error(
                                        new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                            }
                        } else {
                            return Observable.error(
                                    new ApiCodeException("-1",
                                            TextUtils.isEmpty(baseResponse.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : baseResponse.getMsg()));
                        }
                    });

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> {
                    if (isAttach()) {
                        getView().initActionList(action);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {


                }));
    }

    /**
     * Upper bound passed to BitmapUtil.compressToBase64 in changeAge.
     */
    private final int IMAGE_MAX_SIZE = 3670016;
    /**
     * Largest width or height, in pixels, an image may have before changeAge scales it down. The
     * same value bounds both sides.
     */
    private final int IMAGE_MAX_WIDTH = 1960;

    /**
     * Crops the selected rect from the image view, uploads the crop, then requests an action video
     * for it. The loading indicator shown here is dismissed at once when cropping yields nothing;
     * otherwise the later steps or their error dialogs dismiss it.
     */
    public void previewAction(ImgBeans imgBeans, Rect rect, ImageView imageView) {
        if (!isAttach()) {
            return;
        }
        getView().showLoadingLottie("处理中...");

        String path = getHeadPath(rect, imageView);

        if (path == null) {
            getView().loadingCompelete();
            return;
        }

        // The output name is the current time in milliseconds, so repeated previews write separate
        // mp4 files in the preview folder instead of overwriting one.
        String savePath = FileUtil.getVideoTemplatePreviewPath() + File.separator + System.currentTimeMillis() + ".mp4";
        // The upload listener receives the uploaded file's path and passes it as the url for the
        // action request, so the video request only starts once the OSS upload reports success.
        uploadPicture(path, url -> getActionVideo(imgBeans, rect, url, savePath), false);
    }


    /**
     * Asks the server to apply the action with the item's id to the uploaded picture. Status "1"
     * hands the returned link to downLoadSorce, which saves it to path. Any other status, and any
     * request error, shows the busy-action dialog instead. If the view detached before status "1"
     * arrives, nothing further happens.
     */
    public void getActionVideo(ImgBeans imgBeans, Rect rect, String url, String path) {
        addDisposable(api.actionOldPicture(url, imgBeans.getId())
                .compose(commonObserableScheduler())
                .subscribe(baseResponse -> {
                    switch (baseResponse.getStatus()) {
                        case "1":
                            if (isAttach()) {
                                getView().loadingCompelete();
                                downLoadSorce(imgBeans, rect, baseResponse.getResult(), path);
                            }
                            break;
                        default:
                            exprotActionError();
                    }
                }, throwable -> {
                    exprotActionError();
                }, () -> {
                    Logger.wtf("转化完成:");
                }, disposable -> {
                    Logger.wtf("转写开始:%s", disposable.isDisposed());
                }));
    }

    /**
     * Downloads the generated video to path with FileDownloader and reports progress as a
     * percentage. A blank link shows an error instead. When the view is detached, no download
     * starts at all.
     */
    private void downLoadSorce(ImgBeans imgBeans, Rect rect, String logo_link, String path) {
        if (!Utils.isBlank(logo_link)) {
            if (isAttach()) {
                getView().showLoading("下载中...");
                FileDownloader.getImpl().create(logo_link)
                        .setPath(path)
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
                                if (totalBytes <= 0) {
                                    return;
                                }
                                // Percentage of bytes received, truncated: 300 of 1200 bytes gives
                                // 0.25 * 100 = 25. The check above skips updates while the total
                                // size is not yet known (zero or negative).
                                int calcProgress = (int) (soFarBytes * 1.0f / totalBytes * 100.0f);
                                if (isAttach()) {
                                    getView().uploadProgress(calcProgress);
                                }

                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {

                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    // Only on completion is the file at path handed to the view
                                    // for preview, together with the original item and rect.
                                    getView().previewActionVideo(imgBeans, rect, path);
                                }
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {

                                if (isAttach()) {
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
     * Uploads one local file in two stages. First it requests upload credentials from the server,
     * sending the file size; then it starts an OssService upload with them. The stream emits true
     * as soon as the upload is started, not when it finishes. The real result reaches the caller
     * only through the OssService callbacks, where success passes the first absolute path to
     * onUploadListener.
     */
    public void uploadPicture(String mediaPath, OldPicturePresenter.OnUploadListener onUploadListener, boolean is_temp) {
        UploadMediaBean uploadMediaBean = new UploadMediaBean();
        uploadMediaBean.setMediaPath(mediaPath);

        addDisposable(Observable.just(uploadMediaBean)
                .compose(tObservable -> tObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(uploadMediaBean1 -> {
                            Map<String, String> map = new HashMap<>();
                            map.put("file_size", FileUtil.getFileSize(uploadMediaBean1.getMediaPath()));
                            map.put("upload", "1");
                            map.put("type", "1");
                            //服务器基本参数
                            return api.getOssKey3(map)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        }))
                .compose(tObservable -> tObservable.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(ossBeanBaseResponse -> {
                            // Credentials are used only when the status is "1", a result exists,
                            // its enable() is true and the view is still attached. Every other
                            // case in this branch falls through to the ConvertFailedException
                            // below.
                            if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                                if ((ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable())) {
                                    if (isAttach()) {
                                        OssService ossService = new OssService(getView().getViewContext(), ossBeanBaseResponse.getResult());
                                        ossService.setProgressCallback(new OssService.ProgressCallback() {
                                            @Override
                                            public void onStart() {
                                                Logger.wtf("OSS开始");
                                            }

                                            @Override
                                            public void onProgressCallback(Double progress) {
                                            }

                                            @Override
                                            public void onSuccess(List<String> remotePaths, List<String> absPathsList) {
                                                if (isAttach()) {
                                                    // An empty path list counts as a failed upload, so
                                                    // onUploadListener is only ever called with a real
                                                    // path.
                                                    if (absPathsList.size() > 0) {
                                                        if (onUploadListener != null) {
                                                            onUploadListener.onUploadOver(absPathsList.get(0));
                                                        }
                                                    } else {
                                                        exportErrorFeedback("上传失败:");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                Logger.wtf("OSS失败：%s", msg);
                                                exportErrorFeedback("上传失败:");
                                            }

                                        });
                                        // OssService takes a list, but only this single file is
                                        // queued. The path comes from the bean built at the top of
                                        // this method.
                                        List<String> uploadPaths = new ArrayList<>();
                                        uploadPaths.add(uploadMediaBean.getMediaPath());
                                        ossService.execute(uploadPaths);
                                        return createObservable(true);
                                    } else {
                                        Logger.wtf("OldPicture no longer attached");
                                    }
                                }
                                return Observable.error(new ConvertFailedException("oss参数不存在"));
                            }

                            // Status 2001 keeps that code in the exception. Any other status is
                            // converted with NumberUtil.strToInt, with 1001 passed as its
                            // fallback.
                            if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), 2001));
                            }
                            return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), NumberUtil.strToInt(ossBeanBaseResponse.getStatus(), 1001)));
                        }))
                .compose(commonObserableScheduler())
                .subscribe(aBoolean -> {
                    if (!aBoolean && isAttach()) {
                        exportErrorFeedback("上传失败:");
                    }
                }, throwable -> {
                    // An unknown host shows the network dialog. Any other error, including the
                    // ConvertFailedException raised above, dismisses loading and shows the
                    // upload-failed feedback dialog.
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
     * Dismisses loading and shows a confirm-error dialog with the given title and text. It returns
     * null when the view is detached or showing the dialog throws, so no failure here escapes into
     * an Rx callback.
     */
    private DialogConfirmError exportErrorJump(String type, String content) {
        try {
            if (isAttach()) {
                getView().loadingCompelete();
                return DialogConfirmError.showDialog(getView().getViewContext(), type, content);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    //转化失败
    private void exprotActionError() {
        // Used both for a non-success status and for a request error from actionOldPicture, with a
        // fixed busy message.
        exportErrorJump("添加动态失败", "当前使用动态人数过多,请稍候再试");
    }

    /**
     * Same pattern as exportErrorJump but with the feedback dialog, passing errorMsg and a fixed
     * section title. Any exception while showing it is swallowed and null is returned.
     */
    private DialogErrorFeedback exportErrorFeedback(String errorMsg) {
        try {
            if (isAttach()) {
                getView().loadingCompelete();
                return DialogErrorFeedback.showDialog(getView().getViewContext(), errorMsg, "老照片修复");
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Cuts rect out of what the image view currently draws and saves it as a JPEG. Coordinates are
     * in drawing-cache pixels and the crop is copied at 1:1 scale, so a rect of (100, 50, 400,
     * 450) gives a 300 by 400 image. The file name is fixed, so each call overwrites the previous
     * crop.
     */
    private String getHeadPath(Rect rect, ImageView imageView) {
        String savePath = FileUtil.getPicCachePath() + File.separator + "oldPicture.jpg";
        if (rect == null) {
            return null;
        }

        // The cache is switched on just to capture the current rendering and switched off again
        // right after.
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);

        // An empty or inverted rect returns null, which previewAction treats as nothing to upload.
        if (rect.right - rect.left <= 0 || rect.bottom - rect.top <= 0) {
            return null;
        }

        Bitmap faceImage = Bitmap.createBitmap(rect.right - rect.left, rect.bottom - rect.top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(faceImage);
        canvas.drawBitmap(bitmap, rect, new RectF(0, 0, faceImage.getWidth(), faceImage.getHeight()), new Paint());
        FileUtil.saveBitmapToPath(faceImage, Bitmap.CompressFormat.JPEG, savePath);
        return savePath;
    }

    /**
     * Opens ExportResultActivity with the video path under the VIDEO_PATH key. It calls getView()
     * without an isAttach() check, so it needs an attached view.
     */
    private void startPreviewActivity(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", path);
        LoginLogic.jump(getView().getViewContext(), ExportResultActivity.class, bundle, true);
    }

    /**
     * Sends the picture at path to the age-change endpoint with the item's id as the age, and
     * saves the returned image as a PNG in the picture cache. The view shows a loading animation
     * when the subscription starts, then receives onChangeAgeComplete with the saved path, or
     * showError with the failure message.
     */
    public void changeAge(String path, ImgBeans imgBeans) {
        int age = imgBeans.getId();
        addDisposable(Observable.just(new Pair<>(path, age))
                .compose(pairObservable -> pairObservable.flatMap(pair -> {

                    // Decoding happens inside the flatMap, so the subscribeOn(io) below puts this
                    // file read and the Base64 work on an io thread.
                    Bitmap bitmap1 = BitmapFactory.decodeFile(pair.first);
                    if (bitmap1 == null) {
                        throw new NotSupportedException("图片不存在");
                    }

                    // Scaled only when a side exceeds IMAGE_MAX_WIDTH. An image of 3000 by 2000 is
                    // scaled down, while 1960 by 1200 is sent as is, because the test is strictly
                    // greater.
                    Bitmap bitmap = (bitmap1.getWidth() > IMAGE_MAX_WIDTH || bitmap1.getHeight() > IMAGE_MAX_WIDTH) ?
                            BitmapUtil.decodeAbsSizeBitmap(bitmap1, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true) : bitmap1;
                    String base64 = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);
                    // A null Base64 result becomes a NotSupportedException, which reaches the view
                    // through getErrorMsg like any other error.
                    if (base64 == null) {
                        throw new NotSupportedException("图片处理失败");
                    }
                    return api.changeAge(base64, pair.second);
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(stringBaseResponseObservable -> stringBaseResponseObservable.map(response -> {
                    // A response that is not ok becomes an ApiCodeException whose message includes
                    // the server message.
                    if (!response.isOk()) {
                        throw new ApiCodeException("-1", "处理失败:" + response.getMsg());
                    } else {
                        // The returned image is Base64. It is decoded, written under a millisecond
                        // timestamp name, and recycled whether or not the save succeeds, so only
                        // the file path travels downstream.
                        Bitmap bitmap = BitmapUtil.base64ToBitmap(response.getResult().getImage());
                        String savePath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";
                        if (BitmapUtil.saveBitmap(bitmap, savePath)) {
                            BitmapUtil.recycleBitmap(bitmap);
                            return savePath;
                        } else {
                            BitmapUtil.recycleBitmap(bitmap);
                            throw new ApiCodeException("-1", "保存数据失败");
                        }
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((path1) -> {
                    if (!isAttach()) {
                        return;
                    }
                    getView().loadingCompelete();
                    getView().onChangeAgeComplete(path1, imgBeans);
                }, (throwable -> {
                    if (!isAttach()) {
                        return;
                    }
                    getView().loadingCompelete();
                    getView().showError(getErrorMsg(throwable));
                }), (() -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }), (disposable -> {
                    // Runs when the subscription starts, so the loading animation appears before
                    // any work is done.
                    if (isAttach()) {
                        getView().showLoadingLottie("处理中");
                    }
                })));
    }


    /**
     * Makes two server calls in order: it fetches template resources for ageId, then requests a
     * face fusion of base64 with the first template's project and model ids. The resulting image
     * link is downloaded by onDownloadPath. A missing template, a failed response or an empty link
     * each end in showError after loading is dismissed.
     */
    @SuppressWarnings("unchecked")
    private void onChangeFaceDispose(int ageId, String base64, ImgBeans imgBeans) {

        addDisposable(api.getTempResource(16, 0, ageId)
                .concatMap(templateBeanBaseResponse -> {
                    if (templateBeanBaseResponse.isOk()) {
                        // Only the first template is used. An empty or null list, or a null first
                        // entry, is reported as template not found.
                        if (templateBeanBaseResponse.getResult() != null &&
                                templateBeanBaseResponse.getResult().size() > 0 &&
                                templateBeanBaseResponse.getResult().get(0) != null) {

                            return api.createImageFaceFusio(base64,
                                    templateBeanBaseResponse.getResult().get(0).getProjectId(),
                                    templateBeanBaseResponse.getResult().get(0).getModelId());
                        }
                        return Observable.error(new ApiCodeException("-1", "处理失败：模板不存在"));
                    }
                    return Observable.error(new ApiCodeException("-1", templateBeanBaseResponse.getMsg()));
                })
                .concatMap(imageFaceReponseBaseResponse -> {
                    if (imageFaceReponseBaseResponse.isOk() && imageFaceReponseBaseResponse.getResult() != null) {
                        return createObservable(imageFaceReponseBaseResponse.getResult().getImage());
                    }
                    return Observable.error(new ApiCodeException(imageFaceReponseBaseResponse.getStatus(), imageFaceReponseBaseResponse.getMsg()));
                })
                .compose(commonObserableScheduler())
                .subscribe((path) -> {
                    // Only a non-empty link is downloaded, and onDownloadPath then takes over
                    // dismissing the loading state.
                    if (!TextUtils.isEmpty(path)) {
                        onDownloadPath(path, imgBeans);
                    } else {
                        if (!isAttach()) {
                            return;
                        }
                        getView().loadingCompelete();
                        getView().showError("处理失败，处理后的文件地址不存在");
                    }
                }, (throwable -> {
                    if (!isAttach()) {
                        return;
                    }
                    getView().loadingCompelete();
                    getView().showError(getErrorMsg(throwable));
                })));
    }

    /**
     * Downloads the processed image into the picture cache under a timestamp name and hands it to
     * onChangeAgeComplete, so both age paths end in the same view callback.
     */
    private void onDownloadPath(String path, ImgBeans imgBeans) {
        if (isAttach())
            getView().showLoadingLottie(App.instance.getString(R.string.commom_downloading));
        String savePath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";

        FileDownloader.getImpl().create(path)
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
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Progress is mapped onto the range 50 to 100. For example, 300 of 1200
                        // bytes gives percent 0.25, and (int)(50 * 0.25) = 12, so 62 is reported.
                        float percent = soFarBytes * 1.0f / totalBytes;
                        int moreProgress = (int) (50 * percent);
                        int progress = 50 + moreProgress;
                        if (isAttach()) {
                            getView().uploadProgress(progress);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (!isAttach()) {
                            return;
                        }
                        getView().loadingCompelete();
                        // The file is checked on disk even after completion, and a missing file is
                        // reported as a download error instead of being passed to the view.
                        if (FileUtil.isFileExists(savePath)) {
                            getView().onChangeAgeComplete(savePath, imgBeans);
                        } else {
                            getView().showError(App.instance.getString(R.string.commom_download_error) + "(文件不存在)");
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (!isAttach()) {
                            return;
                        }
                        getView().loadingCompelete();
                        // The exception's message is appended in parentheses to the common
                        // download-error text.
                        getView().showError(App.instance.getString(R.string.commom_download_error) + "(" + e.getMessage() + ")");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }
}
