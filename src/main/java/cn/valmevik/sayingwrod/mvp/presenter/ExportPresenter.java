/*
 * Serves the export result screen: opening the exported file in another app, refitting a video to
 * the screen's aspect ratio, using up a free save, deciding whether to show a marketing banner,
 * and extracting a video's audio track. attachView must run first, since it builds the
 * RxPermissions helper and the Api instance. The chains are registered through addDisposable and
 * reach the view only while isAttach() holds. The video work in adjustScreenVideo and
 * extractCallShowAudio runs on the IO scheduler, with results delivered on the main thread.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ExportResultContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MIMEUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.lansosdk.videoeditor.VideoEditor;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ExportPresenter extends RxPresenter<ExportResultContract.View> implements ExportResultContract.Presenter<ExportResultContract.View> {

    /**
     * Built in attachView from the view's context.
     */
    RxPermissions rxPermissions;

    Api api;

    @Override
    public void attachView(ExportResultContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(view.getViewContext());
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * 打开导出的文件
     */
    @Override
    public void openThumb(String path) {
        // The file is opened only when the permission callback reports isOk and the view is still
        // attached.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isAttach() && isOk) {
                try {
                    File file = new File(path);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    String type = MIMEUtil.getMIMEType(file);
                    // The MIME type derived from the file lets the system choose a viewer for its
                    // kind, and the data is a plain file URI built from the path.
                    intent.setDataAndType(Uri.fromFile(file), type);
                    // Android requires a new task when startActivity is called from a context that
                    // is not an Activity, so the flag keeps the call working for any view context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getView().getViewContext().startActivity(intent);
                } catch (Exception e) {
                    if (isAttach()) {
                        getView().showError("无法打开文件:" + e.getMessage());
                    }
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 视频尺寸重新适配
     */
    @Override
    public void adjustScreenVideo(final String path) {
        // Emits either the original path or a temp file path, and whichever is emitted goes to the
        // view through adjuctVideoPath.
        addDisposable(Observable.create(emitter -> {
            try {
                int[] videoHeightAndWidth = VideoEditorUtil.getVideoHeightAndWidth(path);

                // Index 0 of the returned array is read as the height and index 1 as the width.
                int videoHeight = videoHeightAndWidth[0];
                int videoWidth = videoHeightAndWidth[1];

                int screenWidth = ScreenUtil.getScreenWidth(getView().getViewContext());
                int screenHeight = ScreenUtil.getScreenHeight(getView().getViewContext());

                float videoRatio = videoWidth * 1.0f / videoHeight;
                float screenRatio = screenWidth * 1.0f / screenHeight;
                float diffRatio = Math.abs(videoRatio - screenRatio);

                // A ratio difference of 0.01 or less counts as a match, and the original path is
                // emitted without an edit. A 1080x1920 video (0.5625) on a 1080x2400 screen (0.45)
                // differs by 0.1125 and is adjusted.
                if (diffRatio > 0.01) {
                    //视频比例大于屏幕比例时按宽度计算高度，反之按高度计算宽度。
                    int width, height;
                    // A video wider in ratio keeps its width and grows in height: 1080x1080 on a
                    // 0.5 screen gets height 1080 / 0.5 = 2160. A narrower one keeps its height:
                    // 1080x2400 (0.45) on a 0.5 screen gets width 2400 * 0.5 = 1200.
                    if (videoRatio > screenRatio) {
                        height = (int) (videoWidth / screenRatio);
                        width = videoWidth;
                    } else {
                        width = (int) (videoHeight * screenRatio);
                        height = videoHeight;
                    }
                    // Each offset is half of the size added on that axis, placing the original in
                    // the middle. Growing 1080 to 2160 in height gives sumY 540 and sumX 0.
                    int sumX = (width - videoWidth) / 2;
                    int sumY = (height - videoHeight) / 2;
                    // The output uses a fixed name under the temp path with the source's
                    // extension, so an earlier result is deleted first and each call replaces it.
                    String newPath = FileUtil.getTempPath() + File.separator + "temp." + FileUtil.getFileExtension(path);
                    if (FileUtil.isFileExists(newPath)) {
                        FileUtil.deleteFile(newPath);
                    }

                    VideoEditor mVideoEditor = new VideoEditor();
                    mVideoEditor.executeVideoEditor(FFmpegUtil.adjustScreenVideo(path, newPath, sumY, sumX));
                    emitter.onNext(newPath);
                } else {
                    emitter.onNext(path);
                }
                emitter.onComplete();
            } catch (Exception e) {
                // A failure while reading the size or running the edit ends the stream with an
                // error, and the error handler only clears the loading state.
                emitter.onError(e);
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (isAttach()) {
                        getView().adjuctVideoPath((String) s);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));
    }

    /**
     * The free-save type is read once, at call time. Type 1 calls useFreeSaveTime. Any type other
     * than 1 or 3 becomes an UnsupportedOperationException, whose handler only clears the loading
     * state, so no request is sent.
     */
    @Override
    public void notifyFreeTime() {
        addDisposable(Observable.just(SaveLogic.FREE_SAVE_TYPE)
                .compose(commonObserableScheduler())
                .compose(upstream -> upstream.flatMap(freeSaveType -> {
                    if (freeSaveType == 3) {
                        UserBean loginData = LoginLogic.getLoginData();
                        // For type 3 the stored remaining count is lowered and saved before
                        // freeTime is requested, so a stored 5 becomes 4 whatever the request
                        // returns.
                        loginData.setLeft_times(loginData.getLeft_times() - 1);
                        LoginLogic.saveLoginData(loginData);
                        return api.freeTime().compose(commonObserableScheduler());
                    }
                    if (freeSaveType == 1) {
                        return api.useFreeSaveTime().compose(commonObserableScheduler());
                    }
                    return Observable.error(new UnsupportedOperationException("此模式免费保存的不需要更新"));
                }))
                .subscribe(functionId -> {
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));

    }

    /**
     * Fetches the index config and considers the banner only when the response is ok and the
     * banner has a non-empty thumbnail.
     */
    public void getAdConfig() {
        addDisposable(api.indexSkip()
                .compose(commonObserableScheduler())
                .subscribe(baseResponse -> {
                            if (isAttach() && baseResponse.isOk() && baseResponse.getResult() != null &&
                                    baseResponse.getResult().getBanner() != null && !TextUtils.isEmpty(baseResponse.getResult().getBanner().getThumbimages())) {
                                long lastShownTime = SPUtil.getInstance().getAppPreferences().getLong("exportMarketingBannerShownMills", 0L);
                                // An always-show banner appears on every call. Otherwise isShow()
                                // must hold and at least 24 * 60 * 60 * 1000 = 86,400,000 ms must
                                // have passed since the stored time. With no stored time, the
                                // default of 0 makes the gap large enough, so the banner shows at
                                // once.
                                if (baseResponse.getResult().getBanner().isAlwaysShow() || (baseResponse.getResult().getBanner().isShow() && (System.currentTimeMillis() - lastShownTime >= 24 * 60 * 60 * 1000))) {
                                    getView().onGetAdConfigResult(baseResponse.getResult().getBanner());
                                    // The time is recorded after every display, always-show
                                    // included, which restarts the one-day window.
                                    SPUtil.getInstance().getAppPreferences().put("exportMarketingBannerShownMills", System.currentTimeMillis());
                                }
                            }
                        }, throwable -> {
                        }
                        , () -> {
                        },
                        disposable -> {

                        }));
    }

    /**
     * Extracts the audio track of the video at path into the LSO box cache directory and hands
     * both the video path and the audio path to the view.
     */
    public void extractCallShowAudio(String path) {
        addDisposable(Observable.just(path)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(s -> {

                    String audioPath = FileUtil.getLsoBoxCache();

                    File dir = new File(audioPath);
                    // The directory is created when missing because it is passed to
                    // executeGetAudioTrack as the output location.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    VideoEditor mVideoEditor = new VideoEditor();
                    audioPath = mVideoEditor.executeGetAudioTrack(s, audioPath);
                    // A null return means no audio file was produced, and it is turned into an
                    // error.
                    if (audioPath == null) {
                        return Observable.error(new Exception("获取铃声失败"));
                    }

                    return createObservable(audioPath);
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(audioPath -> {
                            if (isAttach()) {
                                getView().setCallShowComplete(path, audioPath);
                            }
                        }, throwable -> {
                            // On failure the view still receives the video path, with null in
                            // place of the audio path.
                            if (isAttach()) {
                                getView().setCallShowComplete(path, null);
                            }
                        }, () -> {
                            // Completion follows the single emitted audio path, and this is where
                            // the loading state is cleared.
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable -> {
                            if (isAttach()) {
                                getView().showLoading("正在设置...");
                            }
                        }));
    }
}
