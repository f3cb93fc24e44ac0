/*
 * Checks for the AI model files at startup, downloading and unpacking an archive when they are
 * missing. It requests camera, audio and storage permissions before opening the camera, and keeps
 * background music in step with recording. attachView must run before any other call, because it
 * creates the permission helper, the API and the MediaManager that the music and record methods
 * use. One curState field records whether recording or music is active, and isRecording and
 * isMusicPlaying read it. The init, download, unzip and permission callbacks check isAttach before
 * touching the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.CameraRecordContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.model.MediaManager;
import cn.valmevik.sayingwrod.ui.model.TaskListener;
import cn.valmevik.sayingwrod.util.AiModelManager;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.RecordVideoObject;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.zeroturnaround.zip.ZipUtil;

public class CameraRecordPresenter extends RxPresenter<CameraRecordContract.View> implements CameraRecordContract.Presenter {
    private RxPermissions rxPermissions;
    private Api api;

    //请求打开相册
    public static final int EXTRA_SELECT_REQUEST = 101;

    /**
     * Values held in curState. Within this class only START_RECORDING and the two music values are
     * tested; the others just mark that neither mode is active.
     */
    public static final int START_NONE = 0;
    public static final int START_RECORDING = 1;
    public static final int START_RECORD_PAUSE = 2;
    public static final int START_RECORD_STOP = 3;
    public static final int START_MUSIC_PLAYING = 4;
    public static final int START_MUSIC_PAUSE = 5;

    private int curState = START_NONE;

    /**
     * Recording settings such as the chosen background song and music volume. getVideoObject
     * returns this same instance, so the caller sees and edits the settings used here.
     */
    private RecordVideoObject mRecordVideoObject = new RecordVideoObject();
    protected MediaManager musicManager;

    /**
     * True until the first checkPermissions call, which is the only call that asks the user for
     * permissions.
     */
    boolean isFirst=true;

    public CameraRecordPresenter() {
    }

    @Override
    public void attachView(CameraRecordContract.View view) {
        super.attachView(view);
        // RxPermissions is built from the view's context, so it can only be created once a view is
        // attached.
        rxPermissions = new RxPermissions(getView().getViewContext());
        api = HttpManager.getInstance().provideApi();
        musicManager = new MediaManager();
        // Music starts at full volume (1). initMusic applies this value to the player once the
        // track is prepared.
        mRecordVideoObject.setBgMusicVolume(1);
    }

    public RecordVideoObject getVideoObject() {
        return mRecordVideoObject;
    }

    /**
     * If the model files exist, AiModelManager is initialized, and the view gets initCompleted and
     * loading is closed. If they are missing, downloadModels takes over and loading stays up until
     * the unzip finishes. Any exception reports initError with an empty message. Results are
     * delivered on the main thread.
     */
    public void init() {
        addDisposable(Observable.create(emitter -> {
            if (AiModelManager.checkModelExists()) {
                AiModelManager.init();
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (!isAttach()) {
                return;
            }
            if ((boolean) result) {
                getView().initCompleted();
                getView().loadingCompelete();
            } else {
                downloadModels();
            }
        }, throwable -> {
            if (!isAttach()) {
                return;
            }
            getView().initError("");
            getView().loadingCompelete();
        }, () -> {
        }, (disposable) -> {
            // Runs at subscription, before the check. The loading indicator is shown only when the
            // model is not yet initialized, so calling init again after success does not flash it.
            if (!isAttach()) {
                return;
            }
            if (!AiModelManager.isInit()) {
                getView().showLoading("");
            }
        }));
    }

    /**
     * Downloads the archive to a timestamped .zip under the record path and passes it to
     * unzipModelFile on completion. A download error closes loading and reports a network failure
     * to the view.
     */
    private void downloadModels() {
        if (isAttach()) {
            getView().showLoadingLottie("正在初始化");
        }
        String path = FileUtil.getRecordPath() + System.currentTimeMillis() + ".zip";
        // The host is the setting sayingwrod.server when given (the local server), as HttpManager's base URL.
        String url = System.getProperty("sayingwrod.server", "https://cdn.media.example") + "/media/default/2201/25/1643079382_8JwX4hecie.zip";
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Progress is ignored until the total size is known, which also keeps the division
                // below from dividing by zero.
                if (totalBytes <= 0) {
                    return;
                }
                // Maps download progress onto the upper half of a 0–100 bar. For example, 30 of 60
                // bytes gives 0.5 × 50 + 50 = 75, so the bar runs from 50 to 100 while
                // downloading.
                int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 50) + 50;
                if (isAttach()) {
                    getView().uploadProgress(progress);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // A detached view ends the chain here, so nothing is unpacked.
                if (!isAttach()) {
                    return;
                }
                unzipModelFile(path);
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
                getView().initError("资源下载失败，请检查网络连接");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }
        }).start();

    }

    /**
     * Unpacks the archive on the io scheduler, deletes it, then checks and initializes the model
     * again. The view sees initCompleted on success and initError when the files are still missing
     * or unpacking throws.
     */
    private void unzipModelFile(String filePath) {
        addDisposable(Observable.create(emitter -> {
            File file = new File(FileUtil.getAiModelPath());
            // The old model directory is emptied first, so files from an earlier or partial unpack
            // cannot mix with the new ones.
            if (file.exists()) {
                FileUtil.deleteAllInDir(file);
            }
            ZipUtil.unpack(new File(filePath), file);
            // The archive is deleted right after unpacking, whatever the model check finds next.
            FileUtil.deleteFile(filePath);
            // A missing model after unpacking yields false, which becomes an initError message
            // rather than an exception.
            if (AiModelManager.checkModelExists()) {
                AiModelManager.init();
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                emitter.onNext(false);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (!isAttach()) {
                return;
            }
            if ((boolean) result) {
                getView().initCompleted();
            } else {
                getView().initError("解压失败文件不存在");
            }
        }, throwable -> {
            if (!isAttach()) {
                return;
            }
            getView().initError("解压失败(" + throwable.getMessage() + ")");
            getView().loadingCompelete();
        }, () -> {
            if (!isAttach()) {
                return;
            }
            // loadingCompelete runs from onComplete, so it closes the indicator after both the
            // true and the false result.
            getView().loadingCompelete();
        }, (disposable) -> {
            if (!isAttach()) {
                return;
            }
            getView().showLoading("解压中...");
        }));
    }


    public void checkPermissions() {

        // On later calls the camera opens only if all four permissions are already granted.
        // Nothing is requested again, so a permission refused after the first prompt leaves the
        // camera closed.
        if (!isFirst) {
            if (PermissionUtil11.isGranted(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (!isAttach()) {
                    return;
                }
                getView().openCamera();
            }
            //非首次只检查权限，不再发起请求
            return;
        }
        // Cleared before the request, so the prompt is shown at most once per presenter.
        isFirst=false;
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk->{
            if(!isAttach()){
                return;
            }
            if(isOk){
                getView().openCamera();
            }
        },
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Does nothing without a song or local path. Once the file is prepared, the stored volume is
     * applied. When recording, playback starts directly, with no state change or view callback.
     * Otherwise startMusic marks music as playing and notifies the view. A preparation error calls
     * musicStopped only in the non-recording case.
     */
    public void initMusic(boolean isRecording) {
        if (mRecordVideoObject.getScreenSongBaen() == null ||
                TextUtils.isEmpty(mRecordVideoObject.getScreenSongBaen().getLocalPath())) {
            return;
        }
        musicManager.prepare(mRecordVideoObject.getScreenSongBaen().getLocalPath(), new TaskListener<MediaPlayer>() {
            @Override
            public void onComplete(MediaPlayer mediaPlayer) {
                musicManager.setVideoVolume(mRecordVideoObject.getBgMusicVolume());
                if (isRecording) {
                    try {
                        musicManager.videoStart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    startMusic();
                }
            }

            @Override
            public void onError(MediaPlayer mediaPlayer) {
                if (isAttach()) {
                    if (!isRecording) {
                        getView().musicStopped();
                    }
                }
            }
        });
    }

    public void startMusic() {
        // Any exception from videoStart is only logged, so the state change and musicStarted
        // happen whether or not playback began.
        curState = START_MUSIC_PLAYING;
        try {
            musicManager.videoStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!isAttach()){
            return;
        }
        getView().musicStarted();
    }

    public void stopMusic() {
        // stopMusic, pauseMusic and setMusicSeekTo follow the same pattern: player exceptions are
        // logged and swallowed, and the state and view callbacks still run.
        curState = START_NONE;
        try {
            musicManager.videoStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!isAttach()){
            return;
        }
        getView().musicStopped();
    }

    public void pauseMusic() {
        curState = START_MUSIC_PAUSE;
        try {
            musicManager.videoPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAttach()) {
            getView().musicPaused();
        }
    }

    public void setMusicSeekTo(int seekTo) {
        try {
            musicManager.videoSeekTo(seekTo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getMusicPosition() {
        try {
            // Returns 0 if the player throws.
            return musicManager.getVideoCurrent();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Toggle for the music control. An unprepared player (isDisable) is prepared and started
     * through initMusic(false); otherwise a playing track pauses and a stopped one starts.
     */
    public void switchMeMusicState() {
        if (musicManager.isDisable()) {
            initMusic(false);
        } else if (musicManager.videoIsPlaying()) {
            pauseMusic();
        } else {
            startMusic();
        }
    }

    public boolean isRecording() {
        return curState == START_RECORDING;
    }

    public boolean isMusicPlaying() {
        // Paused counts too, so this reports whether music mode is active, not whether sound is
        // playing.
        return curState == START_MUSIC_PAUSE || curState == START_MUSIC_PLAYING;
    }

    public void startRecord() {
        curState = START_RECORDING;
        onRecordStart();
    }

    private void onRecordStart() {
        // An unprepared track is prepared and started through initMusic(true). A track that is
        // already playing is rewound to 0, so the music lines up with the start of the recording.
        // Otherwise the track is started.
        if (musicManager.isDisable()) {
            initMusic(true);
        } else if (musicManager.videoIsPlaying()) {
            musicManager.videoSeekTo(0);
        } else {
            musicManager.videoStart();
        }
    }

    public void pauseRecord() {
        curState = START_RECORD_PAUSE;
        musicManager.videoPause();
    }

    /**
     * Same outcome as cancelRecord: state returns to START_NONE and music stops. stopRecord
     * instead leaves START_RECORD_STOP.
     */
    public void resetRecord(){
        curState=START_NONE;
        musicManager.videoStop();
    }
    public void stopRecord() {
        curState = START_RECORD_STOP;
        musicManager.videoStop();
    }

    public void cancelRecord() {
        musicManager.videoStop();
        curState = START_NONE;
    }

    public void openImgSelect() {
        // Asks only for the storage permissions, then opens SelectActivity for a single non-GIF
        // item. EXTRA_SELECT_REQUEST identifies the result when it comes back to the view's
        // context.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                SelectConfig selectConfig = new SelectConfig.Builder()
                        .mode(3)
                        .hasGif(false)
                        .maxCount(1)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_KEY_CONFIG", selectConfig);
                LoginLogic.jump(getView().getViewContext(), SelectActivity.class, bundle, true, EXTRA_SELECT_REQUEST);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

}
