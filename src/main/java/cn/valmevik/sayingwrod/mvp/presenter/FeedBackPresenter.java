/*
 * Sends a user's feedback text and contact to the server, and first uploads an optional video file
 * and log file when either of them exists on disk. Without files, submit goes straight to
 * submitMethod with empty URLs. Otherwise ossUpload asks the server for upload settings sized to
 * the files' total bytes, uploadLog sends the existing files through OssService, and its success
 * callback matches each local path to its uploaded target before calling submitMethod with those
 * URLs. attachView has to run before submit, because it creates the api and the other fields. The
 * view is only touched after an isAttach check, or from code reached behind one.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.exception.FeedBackFailedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FeedbackContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackPresenter extends RxPresenter<FeedbackContract.View>  implements FeedbackContract.Presenter <FeedbackContract.View>{
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(FeedbackContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        rxPermissions = new RxPermissions(view.getViewContext());
        gson = new Gson();
    }

    @Override
    public void submit(String content, String contract, String videoPath, String logPath) {
        // The upload path is skipped only when both files are missing. A missing video with an
        // existing log still goes to ossUpload.
        if (!FileUtil.isFileExists(videoPath) && !FileUtil.isFileExists(logPath)) {
            submitMethod(content, "", "", contract);
        } else {
            ossUpload(content, contract, videoPath, logPath);
        }
    }
    /**
     * The contact string is sent under the "phone" key. Empty URL strings are sent when a file was
     * not uploaded.
     */
    private void submitMethod(String content, String video_url, String log_url, String contract){
        Map<String,String> map = new HashMap<>();
        map.put("content", content);
        map.put("video_url", video_url);
        map.put("log_url", log_url);
        map.put("type", SystemUtil.deviceType());
        map.put("phone", contract);
        addDisposable(api.feedbackv2(map)
                .compose(this.commonObserableScheduler())
                .subscribe(stringBaseResponse -> {
                    if(isAttach()){
                        // A status of "1" counts as success. The loading state is not cleared
                        // here; the completion callback clears it.
                        if(stringBaseResponse.getStatus().equals("1")){
                            getView().feedSuccess();
                        }else {
                            getView().showError(stringBaseResponse.getMsg());
                        }
                    }
                }, throwable -> {
                    if(isAttach()) {
                        getView().loadingCompelete();
                        // Messages from FeedBackFailedException are shown as they are. Any other
                        // error gets the generic network message.
                        if (throwable instanceof FeedBackFailedException) {
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().showError("提交失败,请检查网络是否畅通");
                        }
                    }
                }, () -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if(isAttach()) {
                        // Runs on subscription, so the loading state shows before the request
                        // starts.
                        getView().spinLoading();
                        getView().showLoading("提交反馈中...");
                    }
                }));
    }
    private void ossUpload(String content, String contract, String videoPath, String logPath) {
        // The single true value only starts the chain. The work happens in the flatMaps.
        addDisposable(Observable.just(true)
                .compose(upstream -> upstream.flatMap((Function<Boolean, ObservableSource<BaseResponse<OssFormarBean>>>) strings -> {
                            // Despite its name, this sums file sizes in bytes. A 2,000,000-byte
                            // video plus a 30,000-byte log sends file_size "2030000".
                            long fileCount = 0;
                            if(FileUtil.isFileExists(videoPath)){
                                fileCount += FileUtil.getFileLength(new File(videoPath));
                            }
                            if(FileUtil.isFileExists(logPath)){
                                fileCount += FileUtil.getFileLength(new File(logPath));
                            }
                            Map<String,String> params = new HashMap<>();
                            params.put("file_size", String.valueOf(fileCount));
                            params.put("upload", "1");
                            params.put("type", "1");
                            return api.getOssKey2(params)
                                        .compose(commonObserableScheduler());
                        }
                ))
                .compose(upstream -> upstream.flatMap((Function<BaseResponse<OssFormarBean>, ObservableSource<Boolean>>) ossBeanBaseResponse -> {
                    if(TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")){
                        // A successful status with no result, or with a result whose enable() is
                        // false, still fails with a shown message.
                        if(ossBeanBaseResponse.getResult() == null || !ossBeanBaseResponse.getResult().enable()){
                            return Observable.error(new FeedBackFailedException("oss配置参数不存在"));
                        }
                        // The upload starts as a side effect and the chain emits true at once. The
                        // empty completion callback leaves the loading state up until the
                        // OssService callbacks or submitMethod end it.
                        if(isAttach()) {
                            uploadLog(content, contract, logPath, videoPath, ossBeanBaseResponse.getResult());
                        }
                        return createObservable(true);
                    }else {
                        return Observable.error(new FeedBackFailedException(ossBeanBaseResponse.getMsg()));
                    }
                })).subscribe(aBoolean -> {

                }, throwable -> {
                    // Only errors from the settings request or its checks arrive here. Failures of
                    // the upload itself come through OssService.ProgressCallback.onFailed.
                    if(isAttach()){
                        getView().loadingCompelete();
                        if(throwable instanceof FeedBackFailedException){
                            getView().showError(throwable.getMessage());
                        }else{
                            getView().showError("上传失败，请检查网络是否畅通");
                        }
                    }
                },()->{
                }, disposable -> {
                    if(isAttach()) {
                        getView().showLoading("上传中...");
                    }
                }));
    }

    /**
     * The parameter named ossBeanBaseResponse is the unwrapped OssFormarBean result, not a
     * response.
     */
    private void uploadLog(String content, String contract, String logPath, String videoPath, OssFormarBean ossBeanBaseResponse) {
        OssService ossService = new OssService(getView().getViewContext(), ossBeanBaseResponse);
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onStart() {
                Logger.wtf("OSS开始");
            }

            @Override
            public void onProgressCallback(Double progress) {
                if(isAttach()){
                    // intValue truncates, so a progress of 42.9 is shown as 42.
                    if(progress != null) {
                        getView().uploadProgress(progress.intValue());
                    }
                }
            }

            @Override
            public void onSuccess(List<String> resource, List<String> target) {
                Logger.wtf("OSS成功日志:resource:%s,target:%s",Arrays.toString(resource.toArray()), Arrays.toString(target.toArray()));
                if (isAttach()) {
                    // Results are paired by index, so both lists must be the same size. If
                    // resource is [log, video] and target is [t0, t1], then log_url is t0 and
                    // video_url is t1. A path with no match keeps an empty URL.
                    if(target != null && resource != null && target.size() == resource.size()){
                        String log_url = "", video_url = "";
                        for (int i = 0 ; i < resource.size(); i++) {
                            if (TextUtils.equals(resource.get(i), logPath)) {
                                log_url = target.get(i);
                            }
                            if (TextUtils.equals(resource.get(i), videoPath)) {
                                video_url = target.get(i);
                            }
                        }
                        submitMethod(content, video_url, log_url, contract);
                    }else {
                        getView().showError("文件未上传");
                        getView().loadingCompelete();
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                Logger.wtf("OSS失败：%s", msg);
                if(isAttach()){
                    getView().showError(msg);
                    getView().loadingCompelete();
                }
            }
        });
        // Only files that exist are queued, with the log before the video. The same checks decide
        // which URLs can be filled in onSuccess.
        ArrayList<String> files = new ArrayList<>();
        if(FileUtil.isFileExists(logPath)) {
            files.add(logPath);
        }
        if(FileUtil.isFileExists(videoPath)) {
            files.add(videoPath);
        }
        ossService.execute(files);
    }
}
