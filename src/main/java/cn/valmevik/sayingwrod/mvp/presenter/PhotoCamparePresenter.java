/*
 * Presenter for the old-photo screens: it repairs, colorizes, or sharpens an image and saves,
 * previews, or shares the result, reporting back through PhotoCampareContract.View. Repair scales
 * the image, uploads it to OSS through uploadPicture, and hands the uploaded key to
 * repairOldPicture. Colorization and sharpening each run one Rx chain that writes a PNG into the
 * picture cache and returns its path. attachView must run before any network method, because it
 * assigns api. Sharing stores state across steps: localPath carries the file between chain stages,
 * and shareTargetUrl caches the finished link so later shares skip the upload.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.event.WebViewFunctionTargetEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.morph.FaceMorph;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PhotoCampareContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirmError;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ImageUtils;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

public class PhotoCamparePresenter extends RxPresenter<PhotoCampareContract.View>
        implements PhotoCampareContract.Presenter<PhotoCampareContract.View> {


    /**
     * Assigned only in attachView, so it is null until the view is attached.
     */
    private Api api;
    /**
     * Built from the view's context each time a view attaches.
     */
    protected RxPermissions permissions;

    /**
     * Bound in pixels for both width and height before colorization. An image is downscaled only
     * when either side is larger than this.
     */
    private final int IMAGE_MAX_WIDTH = 1960;
    /**
     * Passed as the size limit to BitmapUtil.compressToBase64 when building the colorization
     * request.
     */
    private final int IMAGE_MAX_SIZE = 3670016;

    /**
     * Written by the first concatMap in saveTargetH5Picture and read later by its subscriber to
     * choose the file to upload. It is shared state, so overlapping share requests would overwrite
     * each other's path.
     */
    private String localPath;
    /**
     * Empty until a share upload succeeds; then it holds targetH5Link plus the encoded key. Every
     * later saveTargetH5Picture call on this presenter reuses it and does not upload again.
     */
    String shareTargetUrl;

    /**
     * Creates the API client and the permission helper from the attached view. The other methods
     * here rely on api being set.
     */
    @Override
    public void attachView(PhotoCampareContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        permissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Copies the repaired file into the gallery under a new .mp4 name and opens the export
     * preview. The copy runs on the calling thread between showLoading and loadingCompelete. It
     * returns without feedback when the path is blank, the file is missing, or no view is
     * attached.
     */
    @Override
    public void saveVideoWithAction(OldPictureBean content) {
        if(Utils.isBlank(content.getRepairPicturePath())||!FileUtil.isFileExists(content.getRepairPicturePath())){
            return;
        }
        if(!isAttach()){
            return;
        }
        getView().showLoading("正在保存");
        // The name is the gallery path, a separator, the current epoch milliseconds, and ".mp4".
        // For example, 1700000000000 gives ".../1700000000000.mp4".
        String VideoPath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".mp4";
        File targetFile = new File(VideoPath);
        File sourceFile = new File(content.getRepairPicturePath());
        FileUtil.copyFile(sourceFile, targetFile);
        startPreviewActivity(VideoPath);
        getView().loadingCompelete();
    }

    /**
     * Starts the repair flow: scale, upload to OSS, then call the repair API with the uploaded
     * key. The Lottie loading stays up until repairOldPicture or an upload error dismisses it.
     */
    @Override
    public void repairPicture(String filePath) {
        if(!isAttach()){
            return;
        }
        getView().showLoadingLottie("正在修复老照片...");
        // Runs on the caller's thread. It returns either the original path or a rescaled copy in
        // the picture cache.
        String cache = scaleImage(filePath);
        // The listener fires from the OSS success callback, after uploadPicture's own chain has
        // already emitted. That callback is the only route into repairOldPicture.
        uploadPicture(cache, url -> repairOldPicture(url), true);
    }

    /**
     * Decodes the file, bounds its size, sends it as Base64 to the colorization API, decodes the
     * returned Base64 image, and saves it as a PNG in the picture cache. The cache path reaches
     * onColorizationComplete. Every failure becomes an exception that ends in showError.
     */
    @Override
    public void imageColorization(String path) {
        getView().showLoadingLottie("处理中");
        addDisposable(Observable.just(path)
                .compose(upstream -> upstream
                        .flatMap(imagePath -> {
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            // A null bitmap means the file is missing or cannot be decoded. The
                            // throw inside flatMap becomes onError.
                            if (bitmap == null) {
                                throw new NotSupportedException("图片不存在");
                            } else {
                                // Example: 3000×2000 exceeds 1960 and is handed to
                                // decodeAbsSizeBitmap with 1960×1960 bounds. A 1960×1000 image is
                                // left as it is, because neither side is strictly larger.
                                if (bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH) {
                                    bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                                }

                                String imgBase64 = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);
                                if (imgBase64 == null) {
                                    throw new NotSupportedException("图片处理失败");
                                }

                                // subscribeOn(Schedulers.io()) below puts the decode, scaling, and
                                // Base64 encoding on an IO thread rather than the caller's.
                                return api.imageColorization( imgBase64);
                            }
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream
                        .map(baseResponse -> {
                            // Any non-OK response throws, carrying the server message, so the
                            // error consumer shows it.
                            if (baseResponse.isOk()) {
                                Bitmap bitmap = BitmapUtil.base64ToBitmap( baseResponse.getResult().getImage());

                                String savePath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";
                                // The decoded result bitmap is recycled on both branches once
                                // saving has been tried. Only the path travels downstream.
                                boolean isIt = BitmapUtil.saveBitmap(bitmap, savePath);

                                if (!isIt) {
                                    BitmapUtil.recycleBitmap(bitmap);
                                    throw new ApiCodeException("-1", "保存数据失败");
                                } else {
                                    BitmapUtil.recycleBitmap(bitmap);
                                    return savePath;
                                }
                            } else {
                                throw new ApiCodeException("-1", "处理失败:" + baseResponse.getMsg());
                            }
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // Success and completion both call loadingCompelete. Either order
                            // leaves the loading dismissed.
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().onColorizationComplete( result);
                            }
                        },
                        throwable -> {

                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }

                        }
                        , () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        }));
    }


    /*
     * 修复老照片接api
     * */
    private void repairOldPicture(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("image_path", url);
        addDisposable(api.repairOldPicture(params)
                .compose(commonObserableScheduler())
                .subscribe(baseResponse -> {
                    switch (baseResponse.getStatus()) {
                        case "1":
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().onRepairComplete(baseResponse.getResult());
                            }
                            break;
                        default:
                            exprotRepairError();
                            break;
                    }
                }, throwable -> {
                    // Conversion exceptions and all other errors both end in the same dialog. Only
                    // the second branch prints the stack trace.
                    if (throwable instanceof ConvertFailedContinueException || throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException) {
                        exprotRepairError();
                    } else {
                        exprotRepairError();
                        throwable.printStackTrace();
                    }
                }, () -> Logger.wtf("转写完成:")
                        , disposable1 -> Logger.wtf("转写开始:%s", disposable1.isDisposed())));
    }

    /**
     * Opens the share web page for the repaired picture. If an earlier run cached shareTargetUrl,
     * it jumps at once. Otherwise it makes sure a local file exists, requests OSS upload
     * parameters sized to that file, uploads it, and then builds and caches the link. The
     * concatMap stages run one after another, which is what keeps localPath set before the
     * subscriber reads it.
     */
    public void saveTargetH5Picture(OldPictureBean content, WebViewFunctionTargetEvent msg) {
        if(!TextUtils.isEmpty(shareTargetUrl)){
            jumpShareTarget(shareTargetUrl,msg.checkLogin);
        }else{
            addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // A path that is not an existing local file is fetched through Glide and
                    // re-encoded as a PNG in the gallery. An existing local file is used directly,
                    // without a copy.
                    if (!FileUtil.isFileExists(content.getRepairPicturePath())) {
                        FutureTarget<File> future = Glide.with(App.instance)
                                .load(content.getRepairPicturePath())
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        // Blocks the subscribing thread until Glide has the full-size file in its
                        // cache.
                        File cacheFile = future.get();

                        Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                        File targetFile = new File(FileUtil.getGallaryPath() + File.separator +"AZMPicture"+ System.currentTimeMillis() + ".png");
                        try (FileOutputStream out = new FileOutputStream(targetFile)) {
                            // PNG is lossless, so Android ignores the quality value of 100.
                            // Success emits the new gallery path.
                            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                                emitter.onNext(targetFile.getAbsolutePath());
                                emitter.onComplete();
                            } else {
                                emitter.onError(new ApiCodeException("-1", "下载失败,格式转换失败"));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            emitter.onError(new ApiCodeException("-1", "下载失败:" + e.getMessage()));
                        }
                    } else {
                        emitter.onNext(content.getRepairPicturePath());
                        emitter.onComplete();
                    }
                }
            })
                    .concatMap(new Function<String, ObservableSource<BaseResponse<OssFormarBean>>>() {
                        @Override
                        public ObservableSource<BaseResponse<OssFormarBean>> apply(String path) throws Exception {
                            // Stored in the field because the subscriber below receives only the
                            // OSS parameters, not this path.
                            localPath = path;
                            Map<String, String> params = new HashMap<>();
                            params.put("file_size", FileUtil.getFileSize(path));//文件大小
                            params.put("upload", "1");
                            params.put("type", "1");
                            return api.getOssKey3(params);
                        }
                    })
                    .concatMap(new Function<BaseResponse<OssFormarBean>, ObservableSource<OssFormarBean>>() {
                        @Override
                        public ObservableSource<OssFormarBean> apply(BaseResponse<OssFormarBean> response) throws Exception {
                            // A non-OK status or a missing result stops the chain with the server
                            // message. Only a usable parameter bean reaches the upload stage.
                            if (response.isOk() && response.getResult() != null) {
                                return createObservable(response.getResult());
                            } else {
                                return Observable.error(new ApiCodeException("-1", response.getMsg()));
                            }
                        }
                    })
                    .compose(commonObserableScheduler())
                    .subscribe(new Consumer<OssFormarBean>() {
                                   @Override
                                   public void accept(OssFormarBean ossBeans) throws Exception {
                                       // A new OssService is built for each upload. Its callbacks
                                       // can run after this consumer returns, which is why each
                                       // callback checks isAttach again.
                                       OssService ossService = new OssService(getView().getViewContext(), ossBeans);
                                       ossService.setProgressCallback(new OssService.ProgressCallback() {
                                           @Override
                                           public void onSuccess(List<String> resources, List<String> targets) {
                                               if (isAttach()) {
                                                   getView().loadingCompelete();
                                                   // An empty target list counts as a failed upload,
                                                   // even though OSS reported success.
                                                   if (targets.size() > 0) {
                                                       try {
                                                           // The first uploaded key is URL-encoded so it can
                                                           // sit safely as a query value. For example, "a/b
                                                           // c.png" becomes "a%2Fb+c.png".
                                                           String key = URLEncoder.encode(targets.get(0));
                                                           // Caching the link here is what makes later calls
                                                           // take the direct jump at the top of this method.
                                                           shareTargetUrl = msg.targetH5Link + "?key=" + key;
                                                           jumpShareTarget(shareTargetUrl,msg.checkLogin);
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                           exportErrorFeedback("上传失败:格式转换错误");
                                                       }
                                                   } else {
                                                       exportErrorFeedback("上传失败:");
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onFailed(String error) {
                                               Logger.wtf("OSS失败：%s", error);
                                               // No attach check is needed here, because
                                               // exportErrorFeedback checks isAttach itself before
                                               // touching the view.
                                               exportErrorFeedback("上传失败:");
                                           }


                                           @Override
                                           public void onStart() {
                                               Logger.wtf("OSS开始");
                                           }

                                           @Override
                                           public void onProgressCallback(Double currentSize) {
                                               if (isAttach()) {
                                                   // The Double progress value is truncated to an int.
                                                   // For example, 42.9 becomes 42.
                                                   getView().uploadProgress(currentSize.intValue());
                                               }
                                           }

                                       });

                                       // The upload list holds only the single path recorded in
                                       // localPath.
                                       List sourcesLocalImg = new ArrayList<>();
                                       sourcesLocalImg.add(localPath);
                                       ossService.execute(sourcesLocalImg);
                                   }
                               }
                            , throwable -> {
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().showError(getErrorMsg(throwable));
                                }

                            }, () -> {

                            }, disposable -> {
                                // Shows the "下载中" loading when the chain is subscribed. The OSS
                                // callbacks or the error consumer dismiss it later.
                                if (isAttach()) {
                                    getView().showLoading("下载中");
                                }
                            }));
        }
    }




    /**
     * Despite the parameter name, this receives the complete share URL. It is passed to
     * WebActivity under "extra_param_key", and LoginLogic.jump decides, using checkLogin, whether
     * a login is needed first. It does nothing when no view is attached.
     */
    final void jumpShareTarget(String key,boolean checkLogin){
        if (isAttach()) {
            Bundle murlparams = new Bundle();
            murlparams.putString("extra_param_key", key);
            LoginLogic.jump(getView().getViewContext(), WebActivity.class, murlparams,checkLogin);
        }
    }



        /**
         * Always goes through Glide, even for a local path, and writes a fresh PNG to the gallery
         * named "AZMPicture" plus epoch milliseconds. It then opens the preview screen with that
         * path. Loading appears at subscription and is dismissed in the success or error consumer.
         */
        @Override
    public void savePicture(OldPictureBean mContent) {
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                FutureTarget<File> future = Glide.with(App.instance)
                        .load(mContent.getRepairPicturePath())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                File cacheFile = future.get();
                // If decoding returns null, compress throws a NullPointerException out of
                // subscribe. Observable.create routes that exception to onError, so the error
                // consumer shows it.
                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                File targetFile = new File(FileUtil.getGallaryPath() + File.separator +"AZMPicture"+ System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(targetFile)) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        emitter.onNext(targetFile.getAbsolutePath());
                        emitter.onComplete();
                    } else {

                        emitter.onError(new ApiCodeException("-1", "下载失败,格式转换失败"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onError(new ApiCodeException("-1", "下载失败:" + e.getMessage()));
                }


            }
        })

                .compose(commonObserableScheduler())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String data) throws Exception {
                                   // startPreviewActivity uses getView without checking, so it is
                                   // only called once isAttach has passed.
                                   if (isAttach()) {
                                       getView().loadingCompelete();
                                       startPreviewActivity(data);
                                   }
                               }
                           }
                        , throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }

                        }, () -> {

                        }, disposable -> {
                            if (isAttach()) {
                                getView().showLoading("下载中");
                            }
                        }));
    }


    /**
     * Serves both the copied .mp4 and the saved PNGs. The path always goes under "VIDEO_PATH", and
     * login checking is always requested.
     */
    private void startPreviewActivity(String videoPath) {
        Bundle murlparams = new Bundle();
        murlparams.putString("VIDEO_PATH", videoPath);
        LoginLogic.jump(getView().getViewContext(), ExportResultActivity.class, murlparams,true);
    }

    /**
     * Fixed title and subtitle for every repair failure, whether the server returned a non-"1"
     * status or the request errored.
     */
    private void exprotRepairError() {
        exportErrorJump("照片修复失败", "照片修复仅用于老照片,请选择老照片进行修复");
    }




    /**
     * 显示错误确认对话框
     */

    private DialogConfirmError exportErrorJump(String title, String subTitle) {
        DialogConfirmError dialog = null;
        try {
            if (isAttach()) {
                getView().loadingCompelete();
                dialog = DialogConfirmError.showDialog(getView().getViewContext(), title, subTitle);
            }
        } catch (Exception e) {

        }
        return dialog;
    }

    /**
     * 缩放图片大小
     */
    private String scaleImage(String path) {

        BgRectF tempPoint = BitmapUtil.decodeResSize(path);
        if (tempPoint == null) {
            return path;
        }
        int bigW = (int) (tempPoint.right - tempPoint.left);
        int bigH = (int) (tempPoint.bottom - tempPoint.top);

        float standardWH = 1920;
        Bitmap bigBitmap = null;
        // Both sides must be strictly under 1920 to skip scaling. A 1920×1000 image is still
        // rescaled, to 1920×1000.
        if (bigW < standardWH && bigH < standardWH) {
            return path;
        } else {
            // Example: 4000×3000 has a ratio above 1, giving 1920 × (1920/4000·3000) = 1920×1440.
            // A 3000×4000 or 2000×2000 image takes the else branch: 1440×1920 or 1920×1920. An
            // exact square never counts as landscape.
            if ((float) bigW / bigH > 1) {
                bigBitmap = BitmapUtil.decodeAutoSizeBitmap(path, standardWH, standardWH / bigW * bigH);
            } else {
                bigBitmap = BitmapUtil.decodeAutoSizeBitmap(path, standardWH / bigH * bigW, standardWH);
            }
        }

        // The output keeps the source file name in the cache directory. It defaults to JPEG and
        // switches to PNG only when the detected type is PNG.
        String myCaptureFile = FileUtil.getPicCachePath() + File.separator + FileUtil.getFileName(path);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        switch (ImageUtils.getImageType(path)) {
            case TYPE_JPG:
                format = Bitmap.CompressFormat.JPEG;
                break;
            case TYPE_PNG:
                format = Bitmap.CompressFormat.PNG;
                break;
        }
        FileUtil.saveBitmapToPath(bigBitmap, format, myCaptureFile);
        return myCaptureFile;
    }

    /**
     * Requests OSS upload parameters for the file and starts the upload. On upload success, it
     * passes the first uploaded key to listener.onUploadOver. The chain emits true as soon as the
     * upload starts, not when it finishes. Failures along the way show the feedback or network
     * dialog.
     */
    public void uploadPicture(String path, OldPicturePresenter.OnUploadListener listener, boolean jumpEdit) {

        UploadMediaBean mediaBean = new UploadMediaBean();
        mediaBean.setMediaPath(path);

        Disposable disposable = Observable.just(mediaBean)
                .compose(upstream -> upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<UploadMediaBean, ObservableSource<BaseResponse<OssFormarBean>>>() {
                            @Override
                            public ObservableSource<BaseResponse<OssFormarBean>> apply(UploadMediaBean uploadMediaBean) throws Exception {
                                Map<String, String> params = new HashMap<>();
                                params.put("file_size", FileUtil.getFileSize(uploadMediaBean.getMediaPath()));
                                params.put("upload", "1");
                                params.put("type", "1");

                                return api.getOssKey3(params)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        ;
                            }
                        })
                )
                .compose(upstream -> upstream.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((Function<BaseResponse<OssFormarBean>, ObservableSource<Boolean>>) ossBeanBaseResponse -> {

                            // Status "1" with an enabled result starts the upload. Status "2001"
                            // fails with code 2001. Any other status fails with the status parsed
                            // as a number, and 1001 is passed to NumberUtil.strToInt as the second
                            // argument.
                            if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                                if (ossBeanBaseResponse.getResult() == null || !ossBeanBaseResponse.getResult().enable()) {
                                    return Observable.error(new ConvertFailedException("oss参数不存在"));
                                }

                                // When the view has detached, nothing is uploaded and the chain
                                // errors out, which keeps a missing view context out of
                                // OssService.
                                if (isAttach()) {
                                    OssService ossService = new OssService(getView().getViewContext(), ossBeanBaseResponse.getResult());
                                    ossService.setProgressCallback(new OssService.ProgressCallback() {

                                        @Override
                                        public void onSuccess(List<String> resources, List<String> targets) {
                                            if (isAttach()) {
                                                // With no targets the listener is never called, so
                                                // the caller's next step does not run and the
                                                // feedback dialog appears instead.
                                                if (targets.size() > 0) {

                                                    if (listener != null) {
                                                        listener.onUploadOver(targets.get(0));
                                                    }
                                                } else {
                                                    exportErrorFeedback("上传失败:");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailed(String error) {
                                            Logger.wtf("OSS失败：%s", error);
                                            exportErrorFeedback("上传失败:");
                                        }


                                        @Override
                                        public void onStart() {
                                            Logger.wtf("OSS开始");
                                        }

                                        @Override
                                        public void onProgressCallback(Double currentSize) {

                                        }

                                    });

                                    List sourcesLocalImg = new ArrayList<>();
                                    sourcesLocalImg.add(mediaBean.getMediaPath());
                                    ossService.execute(sourcesLocalImg);
                                    // Signals only that the upload has started. The real outcome
                                    // arrives through the callbacks above.
                                    return createObservable(true);
                                } else {
                                    Logger.wtf("OldPicture no longer attached");
                                    return Observable.error(new ConvertFailedException("oss参数不存在"));
                                }
                            } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), 2001));
                            }

                            return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), NumberUtil.strToInt(ossBeanBaseResponse.getStatus(), 1001)));
                        })
                )
                .compose(commonObserableScheduler())
                .subscribe(aBoolean -> {
                    if (!aBoolean) {
                        if (isAttach()) {
                            exportErrorFeedback("上传失败:");
                        }
                    }
                }, error -> {

                    // UnknownHostException shows the network error. Every other error, including
                    // the ConvertFailedException cases above, shows the feedback dialog; both
                    // dismiss the loading.
                    if (error instanceof UnknownHostException) {
                        //无网络连接
                        exportErrorJump("错误", App.instance.getString(R.string.commom_net_error));
                        return;
                    }
                    if (error instanceof ConvertFailedContinueException) {
                        exportErrorFeedback("上传失败:");
                    } else {
                        exportErrorFeedback("上传失败:");
                    }
                }, () -> {

                }, disposable1 -> {

                });
        addDisposable(disposable);
    }




    /**
     * Dismisses the loading and shows the feedback dialog with the given title and the fixed
     * second argument "老照片修复". It returns null when no view is attached or when showing the dialog
     * throws, and the exception is swallowed.
     */
    final DialogErrorFeedback exportErrorFeedback(String title) {
        DialogErrorFeedback dialog = null;
        try {
            if (isAttach()) {
                getView().loadingCompelete();
                dialog = DialogErrorFeedback.showDialog(getView().getViewContext(), title, "老照片修复");
            }
        } catch (Exception e) {

        }
        return dialog;
    }

    /**
     * Decodes the file and passes it to FaceMorph.imgHeightDefinition. It then applies saturation
     * and sharpen filters through GPUImage, saves a PNG in the picture cache, and hands the path
     * to onImgHeightDefComplete. The Lottie loading appears at subscription and is dismissed on
     * completion or error.
     */
    public void onImgHeightDefinition(String path) {

        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                //清晰度处理
                Bitmap originBmp = BitmapFactory.decodeFile(path);
                // An unusable bitmap ends the chain early with "处理失败", before any native or GPU
                // work runs.
                if (!BitmapUtil.isBitmapEnable(originBmp)) {
                    emitter.onError(new ApiCodeException("-1", "处理失败"));
                    return;
                }
                try {
                    // Only the sign of the result is checked. A negative value aborts, and any
                    // other value continues with the same originBmp.
                    int denoise = FaceMorph.imgHeightDefinition(originBmp);
                    if (denoise < 0) {
                        emitter.onError(new ApiCodeException("-1", "处理失败: 去噪失败"));
                        return;
                    }
                    //处理饱和度，锐化
                    GPUImage gImg = new GPUImage(App.instance);
                    GPUImageFilterGroup group = new GPUImageFilterGroup();
                    // In GPUImage a saturation of 1.0 leaves colours unchanged, so 1.5 boosts
                    // them. A sharpness of 0 is neutral, so 0.8 sharpens moderately.
                    group.addFilter(new GPUImageSaturationFilter(1.5f));
                    GPUImageSharpenFilter mSharpenFilter = new GPUImageSharpenFilter(0.8f);
                    group.addFilter(mSharpenFilter);
                    gImg.setFilter(group);
                    gImg.setImage(originBmp);
                    Bitmap outBmp = gImg.getBitmapWithFilterApplied(originBmp);
                    String savePath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";

                    // Both bitmaps are recycled on either outcome, before the path or the error is
                    // emitted.
                    if (BitmapUtil.saveBitmap(outBmp, savePath)) {
                        BitmapUtil.recycleBitmap(originBmp);
                        BitmapUtil.recycleBitmap(outBmp);
                        emitter.onNext(savePath);
                        emitter.onComplete();
                    } else {

                        BitmapUtil.recycleBitmap(originBmp);
                        BitmapUtil.recycleBitmap(outBmp);
                        emitter.onError(new ApiCodeException("-1", "处理失败"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(new ApiCodeException("-1", "处理失败:" + e.getMessage()));
                }
            }
        })

                .compose(commonObserableScheduler())
                .subscribe(fileName -> {
                    // Success only reports the path. The completion callback that follows is what
                    // dismisses the loading.
                    if (isAttach()) {
                        getView().onImgHeightDefComplete(fileName);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError(getErrorMsg(throwable));
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoadingLottie("处理中...");
                    }
                }));

    }

}
