/*
 * Loads album images for picking, audits a chosen image against a server check whose results are
 * cached in a local database, and checks a list of image paths for faces with ML Kit. attachView
 * creates the Api, the loader and the database manager, and dettachView closes the database and
 * the face detector. dbLock guards dbManager inside the audit stream and in dettachView, so a
 * detach during an audit cannot leave the stream using a closed manager. The audit reads the cache
 * by file path first; on a miss it decodes, downscales, compresses to base64, uploads, and caches
 * successful results. faceDetect keeps one detector across its recursive calls and checks the
 * paths one at a time.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.db.ImageCheckDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PhotoAlbumImageContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.SimpleCallback;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.ImageQueryLoader;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadManager;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * 类描述：相册图片选择
 *
 */
public class PhotoAlbumImagePresenter extends RxPresenter<PhotoAlbumImageContract.View> implements PhotoAlbumImageContract.Presenter<PhotoAlbumImageContract.View> {

    private Api api;
    private LoadManager loadManager;
    private ImageQueryLoader imageLoader;
    /**
     * Created lazily by faceDetect and released by detachFaceDetector.
     */
    private FaceDetector detector;
    private ImageCheckDBManager dbManager;
    private final Object dbLock = new Object();

    /**
     * Byte budget passed to compressToBase64 for the uploaded image.
     */
    private static final int IMAGE_MAX_SIZE = 512000;
    /**
     * Longest side, in pixels, an image may keep before it is downscaled for upload.
     */
    private static final int IMAGE_MAX_WIDTH = 1920;

    @Override
    public void attachView(PhotoAlbumImageContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        loadManager = new LoadManager();
        imageLoader = new ImageQueryLoader();
        dbManager = new ImageCheckDBManager();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        // Closing and nulling under the lock makes a running audit create a new manager instead of
        // using the closed one.
        synchronized (dbLock) {
            if (dbManager != null) {
                dbManager.close();
                dbManager = null;
            }
        }
        detachFaceDetector();
    }

    @Override
    public void fetchImages() {
        // GIFs are excluded from the listing, and the view is cast to LoadCallback, so a view that
        // does not implement it fails with ClassCastException.
        imageLoader.setHasGif(false);
        loadManager.setLoader(imageLoader);
        addDisposable(loadManager.load(getView().getViewContext(), (LoadCallback) getView()));
    }

    public void onImgAudit(String bitmapPath, int position) {
        // When image audit is off, the image is reported as passing (check = 1) at once, with no
        // network call or loading indicator.
        if (!Constant.isImageAudit()){
            if(isAttach()){
                ImageAtionBean resultBean = new ImageAtionBean();
                resultBean.setCheck(1);
                getView().onImgAuditSuccess(resultBean, position);
            }
            return;
        }
        // just(1) only triggers the concatMap, so the cache lookup, decode and upload all run
        // inside the stream on its scheduling.
        addDisposable(Observable.just(1)
                .concatMap((Function<Integer, ObservableSource<ImageAtionBean>>) integer -> {
                    ImageAtionBean bean;
                    synchronized (dbLock) {
                        // Recreated here because dettachView may have closed and nulled the
                        // manager.
                        if (dbManager == null) {
                            dbManager = new ImageCheckDBManager();
                        }
                        bean = dbManager.getByPath(bitmapPath);
                    }

                    // A cached result for the same path skips the decode and the upload.
                    if (bean != null) {
                        Logger.wtf("图片审核-从本地数据库获取");
                        return createObservable(bean);
                    }
                    Bitmap bitmap = BitmapUtil.decodeBitmapCorrectOri(bitmapPath);
                    if (!BitmapUtil.isBitmapEnable(bitmap)) {
                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_no_exist)));
                    }
                    // Either side above 1920 sends the bitmap through decodeAbsSizeBitmap bounded
                    // by 1920x1920; a 1080x1920 image is compressed unchanged.
                    String base64 = BitmapUtil.compressToBase64(
                            (bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH)
                                    ? BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true) : bitmap,
                            IMAGE_MAX_SIZE, true);
                    if (TextUtils.isEmpty(base64)) {
                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_deal_with_fail)));
                    }
                    Logger.wtf("图片审核-调用后台服务器获取");
                    return api.imageAtion(base64)
                            .concatMap(response -> {
                                // Only successful responses are stored, keyed by the file path, so
                                // failed checks are retried next time.
                                if (response.isOk()) {
                                    synchronized (dbLock) {
                                        if (dbManager == null) {
                                            dbManager = new ImageCheckDBManager();
                                        }
                                        dbManager.addData(bitmapPath, response.getResult());
                                    }
                                    return createObservable(response.getResult());
                                }
                                return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                            });
                })
                .compose(commonObserableScheduler())
                .subscribe(resultBean -> {
                    if (isAttach()) {
                        getView().onImgAuditSuccess(resultBean, position);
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

                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.checking));
                    }

                }));
    }

    public void detachFaceDetector() {
        if (detector != null) {
            detector.close();
            detector = null;
        }
    }

    /**
     * Calls back true only when every path's image has at least one face; an empty or null list
     * answers true at once. The first image with no face, a decode failure, or a detector failure
     * answers false. Example: three paths that all contain faces recurse three times and then
     * reach the empty list. Each success removes the head of the caller's list, so the list is
     * consumed.
     */
    public void faceDetect(List<String> bitmapPaths, SimpleCallback<Boolean> callback) {
        if (Utils.isEmptyList(bitmapPaths)) {
            if (callback != null) {
                callback.onCallback(true);
            }
        } else {
            if (detector == null) {
                // LANDMARK_MODE_ALL is requested, though only whether the face list is empty is
                // used.
                detector = FaceDetection.getClient(new FaceDetectorOptions.Builder()
                        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                        .build());
            }
            // The file is decoded with the same orientation correction applied in onImgAudit and
            // processed with rotation 0.
            Bitmap bitmap = BitmapUtil.decodeBitmapCorrectOri(bitmapPaths.get(0));
            if (BitmapUtil.isBitmapEnable(bitmap)) {
                InputImage image = InputImage.fromBitmap(bitmap, 0);
                detector.process(image)
                        .addOnSuccessListener(
                                faces -> {
                                    if (!Utils.isEmptyList(faces)) {
                                        // Removing the checked path before recursing is what moves
                                        // the check forward and ends the recursion.
                                        bitmapPaths.remove(0);
                                        faceDetect(bitmapPaths, callback);
                                    } else {
                                        if (callback != null) {
                                            callback.onCallback(false);
                                        }
                                    }
                                })
                        .addOnFailureListener(
                                e -> {
                                    if (callback != null) {
                                        callback.onCallback(false);
                                    }
                                });
            } else {
                if (callback != null) {
                    callback.onCallback(false);
                }
            }
        }
    }
}
