/*
 * Checks a picked image for prohibited content. selectImage opens a single-image picker once
 * storage permission is granted. onDetectionImage then decodes the file on the io scheduler,
 * scales it down if a side exceeds the width limit, Base64-encodes it under the size cap and sends
 * it to checkImage. A response with status "1" goes to the view, and any failure shows one generic
 * message. attachView must run before the other methods because it sets api; notifyFreeTime
 * separately reports a free save according to SaveLogic.FREE_SAVE_TYPE.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ProhibitedImageDetectionContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 检测违禁图片
 */

public class ProhibitedImageDetectionPresenter extends RxPresenter<ProhibitedImageDetectionContract.View> implements ProhibitedImageDetectionContract.Presenter<ProhibitedImageDetectionContract.View> {

    /**
     * 限制的图片最大值
     */
    private static final int IMAGE_MAX_SIZE = (int) (3.5 * 1024 * 1024);
    /**
     * Pixel limit applied to width and height alike; the size cap above works out to 3670016
     * bytes.
     */
    private static final int IMAGE_MAX_WIDTH = 4096;

    /**
     * Null until attachView runs; it is read on the io thread inside onDetectionImage.
     */
    Api api;

    protected RxPermissions permissions;

    @Override
    public void attachView(ProhibitedImageDetectionContract.View view) {
        super.attachView(view);
        this.permissions = new RxPermissions(view.getViewContext());
        this.api = HttpManager.getInstance().provideApi();
    }


    @Override
    public void selectImage(int requestCode) {
        try {
            // The picker opens only when permission is granted and the view is still attached,
            // since the callback can arrive after the view is gone; exceptions from the check are
            // swallowed, so a failure simply opens nothing.
            PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
                if (isOk && isAttach()) {
                    // 跳转到图片选择器
                    SelectConfig config = new SelectConfig.Builder()
                            .mode(1)
                            .maxCount(1)
                            .hasGif(false)
                            .isModify(false)
                            .build();
                    // The picker reads the config under "EXTRA_KEY_CONFIG"; requestCode routes the
                    // picked result back to the view's fragment.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_KEY_CONFIG", config);
                    LoginLogic.jump(
                            getView().getFragment(),
                            SelectActivity.class,
                            bundle,
                            true,
                            requestCode
                    );
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } catch (Exception ignored) {}
    }


    @Override
    public void onDetectionImage(String path) {
        // Decoding, encoding and the request run on io, the status check runs on the main thread,
        // and the final subscribe shows loading first, then a result or an error.
        Disposable disposable = Observable.just(path)
                .compose(upstream -> upstream.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap(path1 -> {
                            // decodeFile yields null for a missing or undecodable file, which ends
                            // in the image_no_exist error.
                            Bitmap bitmap = BitmapFactory.decodeFile(path1);
                            if (bitmap != null) {
                                int bitW = bitmap.getWidth();
                                int bitH = bitmap.getHeight();
                                // 宽或高大于限制的值则缩放
                                if (bitW > IMAGE_MAX_WIDTH || bitH > IMAGE_MAX_WIDTH) {
                                    // The check is strict, so 4096x4096 passes untouched while
                                    // 6000x3000 is rescaled to fit within a 4096 box.
                                    bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                                }
                                // 压缩为Base64
                                String base64 = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);
                                // A null Base64 string means compression failed; the subscriber
                                // still shows only wj_detection_fail, not this message.
                                if (base64 == null) {
                                    throw new NotSupportedException(getView().getViewContext().getResources().getString(R.string.image_deal_with_fail));
                                }
                                // Line breaks are stripped so the image is sent as one continuous
                                // Base64 string.
                                final String base64s = base64.replaceAll("\n", "");
                                return api.checkImage(base64s)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            } else {
                                throw new NotSupportedException(getView().getViewContext().getResources().getString(R.string.image_no_exist));
                            }
                        })
                )
                .compose(upstream -> upstream.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(response -> {
                            // Only status "1" counts as success; any other status becomes an
                            // ApiCodeException with code 0.
                            if (TextUtils.equals(response.getStatus(), "1")) {
                                return createObservable(response.getResult());
                            } else {
                                return Observable.error(new ApiCodeException(Integer.valueOf("0"), "服务器数据异常"));
                            }
                        })
                )
                .compose(commonObserableScheduler())
                .subscribe(data -> {
                    if (isAttach()) {
                        getView().onDetectionImageResult(data);
                    }
                }, error -> {
                    // Every failure, whether a missing file, a failed compression, a network error
                    // or a bad status, ends here with loading hidden and the same message.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getView().getViewContext().getResources().getString(R.string.wj_detection_fail));
                    }
                }, () -> {
                    if (isAttach()) {
                        // Loading is hidden on completion, after the result has been delivered in
                        // onNext.
                        getView().loadingCompelete();
                    }
                }, dispose -> {
                    if (isAttach()) {
                        // Runs at subscription, so the loading text appears before decoding
                        // starts.
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.wj_start_detection));
                    }
                });
        addDisposable(disposable);
    }


    /**
     * 通知使用免费时间
     */
    public void notifyFreeTime() {
        // Type 3 decrements the locally stored left_times before calling freeTime, so 5 becomes 4
        // even if the request later fails. Type 1 calls useFreeSaveTime. Any other type errors
        // out, and the empty handlers discard the result or error.
        addDisposable(Observable.just(SaveLogic.FREE_SAVE_TYPE)
                .compose(commonObserableScheduler())
                .compose(upstream -> upstream.flatMap(integer -> {
                    if (integer == 3) {
                        // 使用免费时间的需要先更新本地数据
                        UserBean userBean = LoginLogic.getLoginData();
                        userBean.setLeft_times(userBean.getLeft_times() - 1);
                        LoginLogic.saveLoginData(userBean);
                        return api.freeTime().compose(commonObserableScheduler());
                    } else if (integer == 1) {
                        return api.useFreeSaveTime().compose(commonObserableScheduler());
                    }
                    return Observable.error(new UnsupportedOperationException("此模式免费保存的不需要更新"));
                }))
                .subscribe(data -> {
                }, error -> {
                }, () -> {
                }, disposable -> {
                })
        );
    }
}
