/*
 * Loads the device's local images through MediaStore, groups them by parent folder for a picker
 * view, and audits a chosen image by checking a local database cache before uploading a compressed
 * Base64 copy to the server. attachView must run first, since it creates the API client, the
 * database manager and the permission helper the other methods use. loadLocalPicture asks for
 * storage permissions and, when they are granted, zips a video query with an image query on
 * background threads. It then maps the result into a folder map that is delivered on the main
 * thread. dettachView and onImgAudit both lock on the presenter around the database manager, so
 * the manager is not closed while a lookup or write is running.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.db.ImageCheckDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AiFaceImageSelectContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AiFaceImageSelectPresenter extends RxPresenter<AiFaceImageSelectContract.View> implements AiFaceImageSelectContract.Presenter<AiFaceImageSelectContract.View> {

    private Api api;
    private ImageCheckDBManager dbManager;
    private RxPermissions rxPermissions;
    /**
     * Upper bound for each side of a bitmap before upload; an image whose width or height exceeds
     * it is scaled down, e.g. a 4000×3000 photo goes to decodeAbsSizeBitmap with a 1920×1920
     * bound.
     */
    private static final int IMAGE_MAX_WIDTH = 1920;
    /**
     * Size target handed to compressToBase64, 500 × 1024 = 512000.
     */
    private static final int IMAGE_MAX_SIZE = 500 * 1024;
    /**
     * Full image list, sorted newest first, kept from the last loadPicture so onNext can pass it
     * to the view alongside the folder map; it is written on the io thread and read on the main
     * thread.
     */
    List<VideoTemplateMaterial> all = null;

    @Override
    public void attachView(AiFaceImageSelectContract.View view) {
        super.attachView(view);
        // Created on each attach from the view's context, together with the API client and a fresh
        // database manager, so calls made before attachView would find these fields null.
        rxPermissions = new RxPermissions(view.getViewContext());
        api = HttpManager.getInstance().provideApi();
        dbManager = new ImageCheckDBManager();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        // Locks on the presenter, the same monitor onImgAudit holds while it reads or writes the
        // manager, so close cannot run in the middle of one of those calls; setting the field to
        // null is what those calls check for afterwards.
        synchronized (this) {
            if (dbManager != null) {
                dbManager.close();
                dbManager = null;
            }
        }
    }

    public void loadLocalPicture() {
        // Requests both storage permissions; PermissionUtil11 reports the outcome to pervCheck as
        // a boolean.
        PermissionUtil11.checkPermission(getView().getViewContext(), this::pervCheck, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void pervCheck(boolean mPermission) {
        // The view may have been detached while the permission request was pending, so the query
        // only starts when it is still attached and permission was granted.
        if (isAttach() && mPermission) {
            loadPicture();
        }
    }

    private void loadPicture() {
        // Each query runs on its own new thread and zip waits for both lists; the combiner keeps
        // only the image list, sorted by date modified newest first: for values 100 and 200 the
        // comparator gives 200 − 100 = 100 > 0, so the item with 200 comes first.
        Observable.zip(loadVideoTemplate(0, 0), loadPictureTemplate(), (videoTemplateMaterials, pictureTemplateMaterials) -> {
            Collections.sort(pictureTemplateMaterials, (o1, o2) -> {
                return (int) (o2.getDateModify() - o1.getDateModify());
            });
            return pictureTemplateMaterials;
        }).map(videoTemplateMaterials -> {
            all = videoTemplateMaterials;
            Map<String, List<VideoTemplateMaterial>> map = new ArrayMap<>();
            // Groups each image under its parent directory path in the order of the sorted list,
            // so every group is also newest first.
            for (VideoTemplateMaterial videoTemplateMaterial : videoTemplateMaterials) {
                try {
                    // GIF paths are left out of the folder map but stay in the all list.
                    if (videoTemplateMaterial.getPath().endsWith(".gif")) continue;
                    File file = new File(videoTemplateMaterial.getPath());
                    String groupName = file.getParent();
                    if (TextUtils.isEmpty(groupName)) {
                        // Fallback group for a path with no parent directory.
                        groupName = "未知";
                    }
                    // A parent folder named Camera, e.g. /storage/emulated/0/DCIM/Camera/a.jpg, is
                    // grouped under the album label instead of its path, and all such folders
                    // share that one group.
                    if (TextUtils.equals(new File(groupName).getName(), "Camera")) {
                        groupName = "相册";
                    }
                    List<VideoTemplateMaterial> list = map.get(groupName);
                    if (list == null) {
                        list = new ArrayList<>();
                        list.add(videoTemplateMaterial);
                        map.put(groupName, list);
                    } else {
                        list.add(videoTemplateMaterial);
                    }
                } catch (Exception e) {

                }

            }
            return map;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, List<VideoTemplateMaterial>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Map<String, List<VideoTemplateMaterial>> videoTemplateMaterials) {
                // The view may have gone away while the query ran, so results are only delivered
                // while attached.
                if (isAttach()) {
                    getView().onQueryResult(videoTemplateMaterials, all);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isAttach()) {
                    getView().showError("查询相册失败:" + SystemUtil.formatThrowable(e));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Queries MediaStore videos whose duration is greater than minTime and, only when maxTime > 0,
     * at most maxTime, newest modified first; for loadVideoTemplate(0, 0) the selection is
     * "duration > ?" with the single argument "0". Only paths ending in mp4, in any case, become
     * type 1 items, unchecked with checked index -1. A row that throws is skipped and the
     * remaining rows are still read. The list, possibly empty, is emitted once and the stream
     * completes.
     */
    private Observable<List<VideoTemplateMaterial>> loadVideoTemplate(int minTime, long maxTime) {
        return Observable.create((ObservableOnSubscribe<List<VideoTemplateMaterial>>) emitter -> {
            StringBuilder select = new StringBuilder();
            select.append("duration > ?");
            if (maxTime > 0) {
                select.append(" and duration <= ?");
            }
            String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.TITLE};
            List<VideoTemplateMaterial> list = new ArrayList<>();
            String[] args;
            if (maxTime > 0) {
                // The number of arguments must match the placeholders built above: two when the
                // upper bound was added, one otherwise.
                args = new String[]{minTime + "", maxTime + ""};
            } else {
                args = new String[]{minTime + ""};
            }
            final Cursor cursor = getView().getViewContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, select.toString(), args, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
            // moveToFirst returns false on an empty result, so no rows are read and an empty list
            // is emitted.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        final int durationCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                        final int dateModifyColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                        long duration = cursor.getLong(durationCol);
                        long dateModify = cursor.getLong(dateModifyColumn);
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        // 先过滤mp4
                        if (path.toLowerCase().endsWith("mp4")) {
                            VideoTemplateMaterial videoTemplateMaterial = new VideoTemplateMaterial();
                            videoTemplateMaterial.setType(1);
                            videoTemplateMaterial.setChecked(false);
                            videoTemplateMaterial.setCheckedIndex(-1);
                            videoTemplateMaterial.setPath(path);
                            videoTemplateMaterial.setOriginPath(path);
                            videoTemplateMaterial.setMediaDuration(duration);
                            videoTemplateMaterial.setDateModify(dateModify);
                            list.add(videoTemplateMaterial);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            emitter.onNext(list);
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread());

    }


    /**
     * Queries every MediaStore image, newest modified first, and keeps PNG, JPG and JPEG paths as
     * type 2 items carrying their stored orientation. The finally block closes the cursor even
     * when reading a row throws; such an error ends this stream, so the zip in loadPicture fails
     * and the view gets showError.
     */
    private Observable<List<VideoTemplateMaterial>> loadPictureTemplate() {
        return Observable.create((ObservableOnSubscribe<List<VideoTemplateMaterial>>) emitter -> {
            List<VideoTemplateMaterial> list = new ArrayList<>();
            Cursor cursor = App.instance.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
            try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    final int dateModifyColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                    long dateModify = cursor.getLong(dateModifyColumn);
                    int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    // Like the mp4 check, this extension check ignores case.
                    if (path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("jpeg")) {
                        VideoTemplateMaterial videoTemplateMaterial = new VideoTemplateMaterial();
                        videoTemplateMaterial.setDateModify(dateModify);
                        videoTemplateMaterial.setType(2);
                        videoTemplateMaterial.setOrientation(orientation);
                        videoTemplateMaterial.setChecked(false);
                        videoTemplateMaterial.setCheckedIndex(-1);
                        videoTemplateMaterial.setPath(path);
                        videoTemplateMaterial.setOriginPath(path);
                        list.add(videoTemplateMaterial);
                    }
                } while (cursor.moveToNext());
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            emitter.onNext(list);
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Returns a new list holding only the type 2 (image) items of originData, in the same order,
     * leaving originData unchanged.
     */
    public List<VideoTemplateMaterial> filterImageType(List<VideoTemplateMaterial> originData) {
        List<VideoTemplateMaterial> temps = new ArrayList<>();
        for (VideoTemplateMaterial item : originData) {
            String path = item.getPath();
            if (item.getType() == 2) {
                temps.add(item);
            }
        }
        return temps;
    }

    /**
     * Audits the image at path. A cached result for the same path skips decoding and the network.
     * Otherwise the bitmap is decoded with its orientation corrected, scaled down if either side
     * is over 1920, compressed to Base64 against the 512000 target and sent to the server. A
     * successful response is stored under the path before it is emitted, so the next audit of that
     * path is served from the database; failures become an ApiCodeException with code -1 or the
     * server's status and message.
     */
    public void onImgAudit(String path) {
        // Starting from a single value lets the lookup, decoding and compression run lazily inside
        // the stream after subscription, under whatever schedulers commonObserableScheduler
        // applies, instead of in the caller.
        addDisposable(Observable.just(1)
                .concatMap((Function<Integer, ObservableSource<ImageAtionBean>>) integer -> {
                    // Skipped when dettachView has already closed the manager and set it to null.
                    ImageAtionBean localImgBean;
                    synchronized (AiFaceImageSelectPresenter.this) {
                        localImgBean = dbManager != null ? dbManager.getByPath(path) : null;
                    }
                    if (localImgBean != null) {
                        Logger.wtf("图片审核-从本地数据库获取");
                        return createObservable(localImgBean);
                    }
                    Bitmap originBitmap = BitmapUtil.decodeBitmapCorrectOri(path);
                    // A missing or undecodable file ends the stream with the image_no_exist
                    // message.
                    if (!BitmapUtil.isBitmapEnable(originBitmap)) {
                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_no_exist)));
                    }
                    if (originBitmap.getWidth() > IMAGE_MAX_WIDTH || originBitmap.getHeight() > IMAGE_MAX_WIDTH) {
                        originBitmap = BitmapUtil.decodeAbsSizeBitmap(originBitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                    }

                    String base64 = BitmapUtil.compressToBase64(originBitmap, IMAGE_MAX_SIZE, true);
                    // An empty Base64 string means compression failed, so the stream ends with the
                    // image_deal_with_fail message.
                    if (TextUtils.isEmpty(base64)) {
                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_deal_with_fail)));
                    }
                    Logger.wtf("图片审核-调用后台服务器获取");
                    return api.imageAtion(base64).concatMap((Function<BaseResponse<ImageAtionBean>, ObservableSource<ImageAtionBean>>) baseResponse -> {
                        if (baseResponse.isOk()) {
                            // Holds the same lock as dettachView, so the result is only cached
                            // while the manager is still open.
                            synchronized (AiFaceImageSelectPresenter.this) {
                                if (dbManager != null) {
                                    dbManager.addData(path, baseResponse.getResult());
                                }
                            }
                            return createObservable(baseResponse.getResult());
                        }
                        return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
                    });
                })
                .compose(commonObserableScheduler())
                .subscribe(imageAtionBean -> {
                    if (isAttach()) {
                        getView().onImgAuditSuccess(imageAtionBean);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Errors clear the loading state before showing the message from
                        // getErrorMsg.
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // Loading is shown as soon as the subscription starts, before the database
                    // lookup.
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.checking));
                    }
                }));
    }

}
