/*
 * Checks a video for prohibited content in two stages. uploadVideo sends the file size to
 * getOssKey3, builds an OssService from the returned parameters and starts the upload. On success,
 * onDetectionVideo's listener passes the first returned online path to onCheckVideo, which submits
 * it to checkVideo and shows the result. The upload stream emits as soon as the upload starts, so
 * upload outcomes arrive through OssService callbacks instead. attachView must run first because
 * it sets api. notifyFreeTime mirrors the image presenter, and jointOSSPath assembles a
 * bucket-qualified address from the OSS parameters.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ProhibitedVideoDetectionContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检测视频的Presenter
 */
public class ProhibitedVideoDetectionPresenter extends RxPresenter<ProhibitedVideoDetectionContract.View> implements ProhibitedVideoDetectionContract.Presenter<ProhibitedVideoDetectionContract.View> {

    /**
     * Set in attachView; both network stages depend on it.
     */
    private Api api;
    protected RxPermissions permissions;

    @Override
    public void attachView(ProhibitedVideoDetectionContract.View view) {
        super.attachView(view);
        this.permissions = new RxPermissions(view.getViewContext());
        this.api = HttpManager.getInstance().provideApi();
    }


    @Override
    public void selectVideo(int requestCode) {
        try {
            PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
                if (isOk) {
                    Bundle bundle = new Bundle();
                    // requestCode goes both into the bundle and to jump, so the picker receives it
                    // and the result is routed back to the fragment.
                    bundle.putInt("requestCode", requestCode);
                    LoginLogic.jump(
                            getView().getFragment(),
                            VideoSelectActivity.class,
                            bundle,
                            true,
                            requestCode
                    );

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDetectionVideo(String path) {
        // Chains the two stages: the check starts only after a successful upload hands over its
        // online path.
        uploadVideo(path, new OnUploadListener() {
            @Override
            public void onUploadOver(String path1) {
                onCheckVideo(path1);
            }
        });

    }

    /**
     * 检查视频是否违规
     *
     * @param url 视频下载地址
     */
    private void onCheckVideo(String url) {
        // Status "1" yields the result to the view; anything else becomes an ApiCodeException with
        // code 0 and ends in the failure message.
        Disposable disposable = api.checkVideo(url)
                .concatMap(response -> {
                    if (TextUtils.equals(response.getStatus(), "1")) {
                        return createObservable(response.getResult());
                    }
                    return Observable.error(new ApiCodeException(Integer.valueOf("0"), "服务器数据异常"));
                })
                .compose(commonObserableScheduler())
                .subscribe(data -> {
                    if (isAttach()) {
                        getView().onDetectionVideoResult(data);
                    }
                }, error -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getView().getViewContext().getResources().getString(R.string.wj_detection_fail));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, dispose -> {
                    if (isAttach()) {
                        // Loading is shown again here even though uploadVideo already showed it,
                        // because this is a separate subscription.
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.wj_start_detection));
                    }
                });
        addDisposable(disposable);
    }

    /**
     * 上传视频
     */
    public void uploadVideo(String path, OnUploadListener onUploadListener) {
        // mediaBean is also captured by the later flatMap, which reads its path to build the
        // upload list.
        UploadMediaBean mediaBean = new UploadMediaBean();
        mediaBean.setMediaPath(path);
        Disposable disposable = Observable
                .just(mediaBean)
                .compose(upstream -> upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(mediaBean1 -> {
                            // 获取oss上传参数
                            Map<String, String> map = new HashMap<>();
                            // The file size is sent along with fixed upload and type flags of "1"
                            // to request upload parameters.
                            map.put("file_size", FileUtil.getFileSize(mediaBean1.getMediaPath()));
                            map.put("upload", "1");
                            map.put("type", "1");
                            return api.getOssKey3(map)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        })
                )
                .compose(upstream -> upstream
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((Function<BaseResponse<OssFormarBean>, ObservableSource<Boolean>>) ossBeanBaseResponse -> {
                            // Status "1" with enabled parameters and an attached view starts the
                            // upload and emits true. Status "1" with missing or disabled
                            // parameters, or a detached view, falls through to the "oss参数不存在"
                            // error. Status "2001" keeps code 2001. Any other status is converted
                            // with NumberUtil.strToInt, with 1001 passed as the second argument.
                            if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                                if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()) {
                                    if (isAttach()) {
                                        OssService ossService = new OssService(
                                                getView().getViewContext(),
                                                ossBeanBaseResponse.getResult()
                                        );
                                        ossService.setProgressCallback(new OssService.ProgressCallback() {
                                            @Override
                                            public void onProgressCallback(Double progress) {
                                                if (isAttach()) {
                                                    if (progress != null) {
                                                        // intValue truncates, so a progress of 42.7 is
                                                        // reported as 42.
                                                        getView().uploadProgress(progress.intValue());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onSuccess(List<String> list, List<String> list1) {
                                                if (isAttach()) {
                                                    // Only the second list is used, and its first entry
                                                    // becomes the online path; an empty list shows the
                                                    // failure message instead of checking.
                                                    if (list1.size() > 0) {
                                                        if (onUploadListener != null) {
                                                            onUploadListener.onUploadOver(list1.get(0));
                                                        }
                                                    } else {
                                                        getView().showError(getView().getViewContext().getResources().getString(R.string.wj_detection_fail));
                                                        getView().loadingCompelete();
                                                    }

                                                }
                                            }

                                            @Override
                                            public void onFailed(String s) {
                                                // Upload failure is logged and then reported the
                                                // same way as a failed check.
                                                Logger.wtf("OSS失败：%s", s);
                                                if (isAttach()) {
                                                    getView().loadingCompelete();
                                                    getView().showError(getView().getViewContext().getResources().getString(R.string.wj_detection_fail));
                                                }
                                            }

                                            @Override
                                            public void onStart() {
                                                Logger.wtf("OSS开始");
                                            }
                                        });
                                        List<String> imgs = new ArrayList<>();
                                        imgs.add(mediaBean.getMediaPath());
                                        // The upload runs through OssService and its callbacks;
                                        // true is emitted right after it starts, not when it
                                        // finishes.
                                        ossService.execute(imgs);
                                        return createObservable(true);
                                    } else {
                                        Logger.wtf("Prohibited video detection no longer attached");
                                    }
                                }
                                return Observable.error(new ConvertFailedException("oss参数不存在"));
                            } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), 2001));
                            }
                            return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), NumberUtil.strToInt(ossBeanBaseResponse.getStatus(), 1001)));
                        })
                )
                .compose(commonObserableScheduler())
                .subscribe(res -> {
                    // A false value would mean nothing was started, so loading is hidden and the
                    // failure message shown.
                    if (!res && isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getView().getViewContext().getResources().getString(R.string.wj_detection_fail));
                    }
                }, error -> {
                    // Loading is always hidden on error. UnknownHostException shows the network
                    // message, ConvertFailedContinueException shows the detection failure, and
                    // other error types show nothing further.
                    getView().loadingCompelete();
                    if (error instanceof UnknownHostException) {
                        getView().showError(App.instance.getString(R.string.commom_net_error));
                    } else if (error instanceof ConvertFailedContinueException) {
                        getView().showError(getView().getViewContext().getResources().getString(R.string.wj_detection_fail));
                    }
                }, () -> {

                }, dispose -> {
                    // Runs at subscription, before the parameter request, so loading covers the
                    // whole upload stage.
                    if (isAttach()) {
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.wj_start_detection));
                    }
                });
        addDisposable(disposable);
    }

    /**
     * 通知使用免费时间
     */
    public void notifyFreeTime() {
        // Same rules as the image presenter: type 3 lowers local left_times and then calls
        // freeTime, type 1 calls useFreeSaveTime, and other types end in a discarded error.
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

    /**
     * 执行oss参数回来后进行的参数拼接
     *
     * @param ossBean 服务器返回的oss参数
     * @param paths   上传后的文件路径
     * @return oss上传成功后上传的文件的路径
     */
    private String jointOSSPath(OssFormarBean ossBean, List<String> paths) {
        String endpoint = ossBean.getEndpoint();
        String bucketname = ossBean.getBucketname();

        // paths must not be empty; only the first object key is used.
        String objectKey = paths.get(0);
        String head = endpoint.substring(0, endpoint.lastIndexOf("/") + 1);
        String tail = endpoint.substring(endpoint.lastIndexOf("/") + 1);
        String midd = bucketname + ".";
        String targetPath = head + midd + tail + "/" + objectKey;
        return targetPath;
    }

    /**
     * Invoked only while the view is attached and the upload's success list is non-empty.
     */
    public interface OnUploadListener {
        void onUploadOver(String onlinePath);
    }
}
