/*
 * Drives the QR code creation screen: text codes open the result screen at once, while image and
 * video codes take a path from a picker, pass a server quota check and are uploaded to OSS before
 * the result screen opens with the uploaded object name. The chain for media is onSelectImage or
 * onSelectVideo, then onCreateImageQRCode or onCreateVideoQRCode, then codeCheck, then uploadFile,
 * and finally the OnUploadListener that the create method passes in. attachView must run before
 * any other call, because it creates the api client that codeCheck, uploadFile and notifyFreeTime
 * use. Each Rx chain is registered with addDisposable, shows a loading state when subscribed and
 * checks isAttach before touching the view in most callbacks. notifyFreeTime separately reports
 * free-use consumption according to SaveLogic.FREE_SAVE_TYPE.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.QRCodeCreateContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.QRCodeCreateResultActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state; the only fields are the permission helper and api client set in
 * attachView, so several create requests may run at once.
 */
public class QRCodeCreatePresenter extends RxPresenter<QRCodeCreateContract.View> implements QRCodeCreateContract.Presenter<QRCodeCreateContract.View> {
    /**
     * Built from the view's context in attachView and replaced on each new attach.
     */
    protected RxPermissions permissions;
    /**
     * Sent as the type argument of api.codecheck, so the server checks the quota for the matching
     * media kind.
     */
    private static final int TYPE_VIDEO = 1;    //默认1视频，2图片
    private static final int TYPE_IMAGE = 2;      //默认1视频，2图片
    /**
     * A codecheck result equal to this value means creation is allowed; any other result is
     * treated as no uses left today.
     */
    private static final String RESULT_TYPE = "1";
    /**
     * Null until attachView runs, so codeCheck, uploadFile or notifyFreeTime called earlier would
     * throw a NullPointerException.
     */
    private Api api;

    @Override
    public void attachView(QRCodeCreateContract.View view) {
        super.attachView(view);
        // The view's context is needed here because RxPermissions is created per screen.
        permissions = new RxPermissions(view.getViewContext());
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * @param text 文本二维码
     */
    @Override
    public void onCreateTextQRCode(String text) {
        // Text needs no upload or quota check; the text itself becomes the QR content and the
        // string resource becomes the result screen's label.
        QRCodeCreateResultActivity.newInstance(getView().getViewContext(), text, getView().getViewContext().getResources().getString(R.string.qrcode_text));
    }

    /**
     * 图片选择
     *
     * @param requestCode 请求码
     */
    @Override
    public void onSelectImage(int requestCode) {
        try {
            // The picker opens only if both storage permissions are granted; on denial nothing
            // happens and no message is shown.
            PermissionUtil11.checkPermission(getView().getViewContext(), isPass -> {
                if (isPass) {
                    // The permission result can arrive after the view is gone, so the view is
                    // checked again before jumping.
                    if (isAttach()) {
                        // One image at most, without GIFs and without editing, so the picker
                        // returns a single path for onCreateImageQRCode.
                        SelectConfig config = new SelectConfig.Builder().mode(1).maxCount(1)
                                .hasGif(false).isModify(false).build();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("EXTRA_KEY_CONFIG", config);
                        // The picked result is delivered back to the view's fragment under
                        // requestCode, which the view then uses to call onCreateImageQRCode.
                        LoginLogic.jump(getView().getFragment(), SelectActivity.class, bundle, true, requestCode);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } catch (Exception e) {

        }

    }

    /**
     * @param imagePath 图片二维码-图片路径
     */
    @Override
    public void onCreateImageQRCode(String imagePath) {
        // Runs the quota check with type 2, and only a finished upload opens the result screen
        // with the OSS object name as QR content.
        codeCheck(TYPE_IMAGE, imagePath, new OnUploadListener() {
            @Override
            public void onUploadOver(String url) {
                QRCodeCreateResultActivity.newInstance(getView().getViewContext(), url, getView().getViewContext().getResources().getString(R.string.qrcode_image));
            }
        });
    }

    /**
     * 视频选择
     *
     * @param requestCode 请求码
     */
    @Override
    public void onSelectVideo(int requestCode) {
        try {
            PermissionUtil11.checkPermission(getView().getViewContext(), isPass -> {
                if (isPass) {
                    if (isAttach()) {
                        Bundle bundle = new Bundle();
                        // The request code also goes in the extras, unlike the image picker, which
                        // gets a SelectConfig instead.
                        bundle.putInt("requestCode", requestCode);
                        LoginLogic.jump(getView().getFragment(), VideoSelectActivity.class, bundle, true, requestCode);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } catch (Exception e) {

        }
    }

    /**
     * @param videoPath 视频二维码-视频路径
     */
    @Override
    public void onCreateVideoQRCode(String videoPath) {
        // Same flow as the image case but with type 1 and the video label on the result screen.
        codeCheck(TYPE_VIDEO, videoPath, new OnUploadListener() {
            @Override
            public void onUploadOver(String url) {
                QRCodeCreateResultActivity.newInstance(getView().getViewContext(), url, getView().getViewContext().getResources().getString(R.string.qrcode_video));
            }
        });
    }

    /**
     * 上传校验
     *
     * @param type 视频1图片2
     */
    public void codeCheck(int type, String path, OnUploadListener onUploadListener) {
        // Converts the server reply into a boolean: status "1" with result "1" gives true, status
        // "1" with any other result gives false, and any other status becomes an ApiCodeException
        // with code 0 and the server message. For example status "1" with result "0" ends in the
        // "no times today" message and no upload.
        addDisposable(api.codecheck(type)
                .concatMap(response -> {
                    if (TextUtils.equals(response.getStatus(), "1")) {
                        return createObservable(TextUtils.equals(response.getResult(), RESULT_TYPE));
                    } else {
                        return Observable.error(new ApiCodeException(Integer.valueOf("0"), response.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        // Loading is left open here because uploadFile shows loading again on
                        // subscribe and its callbacks close it.
                        uploadFile(path, onUploadListener);
                    } else {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getView().getViewContext().getString(R.string.qrcode_create_no_times_in_today));
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Network and API errors from the check, including the ApiCodeException
                        // above, are turned into a message by getErrorMsg.
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable -> {
                    if (isAttach()) {
                        // Loading starts as soon as the check is subscribed, before the request is
                        // sent.
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.qrcode_in_the_create));
                    }
                }));
    }

    /**
     * Called once with the first object name that OSS reports for the upload; the create methods
     * use it as the QR content.
     */
    public interface OnUploadListener {
        void onUploadOver(String url);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String path, OnUploadListener onUploadListener) {
        UploadMediaBean uploadMediaBean = new UploadMediaBean();
        uploadMediaBean.setMediaPath(path);
        // Emits true once the OSS upload has started, not when it ends; the actual outcome arrives
        // later through the OssService callbacks, which close loading and call the listener.
        addDisposable(Observable.just(uploadMediaBean)
                .compose(uploadMediaBeanObservable -> {
                    return uploadMediaBeanObservable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(uploadMediaBean1 -> {
                                Map<String, String> params = new HashMap<>();
                                // The file size is sent so the server can issue upload parameters
                                // for that size.
                                params.put("file_size", FileUtil.getFileSize(uploadMediaBean1.getMediaPath()));
                                params.put("upload", "1");
                                params.put("type", "1");
                                return api.getOssKey3(params)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            });
                })
                .compose(baseResponseObservable -> {
                    return baseResponseObservable
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(ossBeanBaseResponse -> {
                                // Status "1" starts the upload, "2001" becomes a
                                // ConvertFailedException with code 2001, and any other status
                                // becomes one whose code is the status parsed by
                                // NumberUtil.strToInt, with 1001 passed as its fallback.
                                if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                                    // A null result or one whose enable() is false falls through
                                    // to the "oss参数不存在" error below.
                                    if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()) {
                                        if (isAttach()) {
                                            // The OSS client is built from the server-issued
                                            // upload parameters in the result.
                                            OssService ossService = new OssService(getView().getViewContext(), ossBeanBaseResponse.getResult());
                                            ossService.setProgressCallback(new OssService.ProgressCallback() {

                                                @Override
                                                public void onProgressCallback(Double progress) {
                                                    if (isAttach()) {
                                                        // Progress is truncated to an int, so 42.7 is
                                                        // reported as 42.
                                                        getView().uploadProgress(progress.intValue());
                                                    }
                                                }

                                                @Override
                                                public void onSuccess(List<String> origin, List<String> target) {
                                                    if (isAttach()) {
                                                        // Only the first target entry is used, since a
                                                        // single path is uploaded; an empty list counts as a
                                                        // failed upload.
                                                        if (target.size() > 0) {
                                                            if (onUploadListener != null) {
                                                                String objName = target.get(0);// 单上传图片
                                                                Logger.wtf("oss文件完整路径：%s", objName);
                                                                onUploadListener.onUploadOver(objName);
                                                                // Loading is closed only after the listener has
                                                                // started the result screen.
                                                                getView().loadingCompelete();
                                                            }

                                                        } else {
                                                            getView().showError(getView().getViewContext().getResources().getString(R.string.qrcode_create_fail));
                                                            getView().loadingCompelete();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailed(String error) {
                                                    Logger.wtf("OSS失败：%s", error);
                                                    if (isAttach()) {
                                                        // OSS failures show the generic failure message; the
                                                        // error text goes only to the log.
                                                        getView().showError(getView().getViewContext().getResources().getString(R.string.qrcode_create_fail));
                                                        getView().loadingCompelete();
                                                    }
                                                }

                                                @Override
                                                public void onStart() {
                                                    Logger.wtf("OSS开始");
                                                }
                                            });
                                            // The path is read from the outer uploadMediaBean,
                                            // which is the same object that went through the
                                            // stream.
                                            List<String> paths = new ArrayList<>();
                                            paths.add(uploadMediaBean.getMediaPath());
                                            ossService.execute(paths);
                                            // Returning true here does not end the loading state;
                                            // only onSuccess or onFailed does that.
                                            return createObservable(true);
                                        }
                                        // If the view is gone the upload is not started and the
                                        // chain ends with the error below, which is ignored if the
                                        // view is not shown.
                                        Logger.wtf("qrcode no longer attached");
                                    }
                                    return Observable.error(new ConvertFailedException("oss参数不存在"));
                                } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                    return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), 2001));
                                } else {
                                    return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), NumberUtil.strToInt(ossBeanBaseResponse.getStatus(), 1001)));
                                }
                            });
                })
                .compose(commonObserableScheduler())
                .subscribe(s -> {
                    // Only a false value reaches the view here; true means the upload is under
                    // way.
                    if (!s) {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getView().getViewContext().getResources().getString(R.string.qrcode_create_fail));
                        }
                    }
                }, throwable -> {
                    getView().loadingCompelete();
                    // Only an unknown host, a ConvertFailedContinueException and a
                    // ConvertFailedException get a message; any other throwable just closes the
                    // loading state.
                    if (throwable instanceof UnknownHostException) {
                        // An unknown host means the device could not resolve the server, so the
                        // network error text from the application context is shown.
                        getView().showError(App.instance.getString(R.string.commom_net_error));
                    } else if (throwable instanceof ConvertFailedContinueException) {
                        getView().showError(getView().getViewContext().getResources().getString(R.string.qrcode_create_fail));
                    } else if (throwable instanceof ConvertFailedException) {
                        getView().showError(getView().getViewContext().getResources().getString(R.string.qrcode_create_fail));
                    }
                }, () -> {

                }, subscription -> {
                    // Loading is shown again on subscribe, replacing the one left open by
                    // codeCheck.
                    if (isAttach()) {
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.qrcode_in_the_create));
                    }
                }));
    }

    /**
     * 拼接oss的完整地址
     */
    private String jointOSSPath(OssFormarBean ossFormarBean, List<String> target) {
        String endpoint = ossFormarBean.getEndpoint();
        String bucketname = ossFormarBean.getBucketname();
        String targetPath = target.get(0);
        String endprefix = endpoint.substring(0, endpoint.lastIndexOf("/") + 1);
        String bucketprefix = bucketname + ".";
        String endsuffix = endpoint.substring(endpoint.lastIndexOf("/") + 1);
        String url;
        url = endprefix
                + bucketprefix
                + endsuffix + "/"
                + targetPath;
        return url;
    }

    /**
     * 上报免费生成/保存次数的使用情况
     */
    public void notifyFreeTime() {
        // The path depends on SaveLogic.FREE_SAVE_TYPE: 3 lowers the stored left_times by one and
        // calls freeTime, 1 calls useFreeSaveTime, and any other value ends in an
        // UnsupportedOperationException. All results and errors, including that one, are dropped
        // by the empty handlers.
        addDisposable(Observable.just(SaveLogic.FREE_SAVE_TYPE)
                .compose(commonObserableScheduler())
                .compose(observable -> {
                    return observable.flatMap(integer -> {
                        if (integer == 3) {
                            UserBean userBean = LoginLogic.getLoginData();
                            // The stored count is lowered before the request, so it stays lowered
                            // even if freeTime fails; for example 5 left becomes 4 at once.
                            userBean.setLeft_times(userBean.getLeft_times() - 1);
                            LoginLogic.saveLoginData(userBean);
                            return api.freeTime().compose(commonObserableScheduler());
                        } else if (integer == 1) {
                            return api.useFreeSaveTime().compose(commonObserableScheduler());
                        }
                        return Observable.error(new UnsupportedOperationException("此模式免费保存的不需要更新"));
                    });
                })
                .subscribe(aBoolean -> {

                }, throwable -> {

                }, () -> {

                }, subscription -> {

                }));
    }

}
