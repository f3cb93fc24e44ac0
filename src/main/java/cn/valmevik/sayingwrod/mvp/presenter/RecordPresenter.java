/*
 * Records audio with pause and resume, up to a time cap. startRecord requests the microphone and
 * storage permissions, then runs two probes: it opens a MediaRecorder on the microphone and
 * creates a temporary file. On the main thread it then builds an AudioRecorder if none exists, and
 * starts or resumes it. pauseRecord stores the file's duration in currentTotalMills. stopRecord,
 * delRecordFile and reset each discard the recorder, so the next start opens a new file.
 * getCurrentMedia turns the current file into an upload bean.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.media.MediaRecorder;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.PermissionException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.RecordContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.audio.mp4ParserRecorder.AudioRecorder;
import cn.valmevik.sayingwrod.util.audio.mp4ParserRecorder.AudioRecorderBuilder;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;

public class RecordPresenter extends RxPresenter<RecordContract.View> implements RecordContract.Presenter {
    /**
     * 60,000 ms. A tick beyond this pauses recording and disables the record control.
     */
    private static final long RECORD_MAX_MILLS = 60*1000;
    Api api;
    RxPermissions rxPermissions;

    private AudioRecorder mp4Recorder;

    Gson gson;

    /**
     * Set only when a new recorder is built, and cleared only by reset.
     */
    private String currentRecordPath;
    /**
     * Duration read from the recorded file at the last pause, used as the upload length.
     */
    private long currentTotalMills = 0;
    //录音当前读取到的毫秒时间
    long currentShowMills = 0;

    @Override
    public void attachView(RecordContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(getView().getViewContext());
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * 获取录音file
     */
    public UploadMediaBean getCurrentMedia(){
        // Returns null when no recording has been started or its file no longer exists.
        if(TextUtils.isEmpty(currentRecordPath)){
            return null;
        }
        File file = new File(currentRecordPath);
        if(file.exists()){
            UploadMediaBean tmp = new UploadMediaBean();
            tmp.setMediaName(file.getName());
            // The bean stores the folder and the name separately. For example, "/a/rec/1.mp3"
            // gives name "1.mp3" and path "/a/rec".
            tmp.setMediaPath(file.getParentFile().getAbsolutePath());
            tmp.setFileDuration(currentTotalMills);
            return tmp;
        }
        return null;
    }


    /**
     * 权限认证sdcard读写，录音权限
     */
    @Override
    public void startRecord() {
        addDisposable(rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(observable -> observable.flatMap(aBoolean -> {
                    MediaRecorder tmpRecorder = null;
                    try{
                        // Setting the microphone source throws a RuntimeException when recording
                        // is not allowed. That is turned into a PermissionException.
                        tmpRecorder = new MediaRecorder();
                        WeakReference weakReference = new WeakReference(tmpRecorder);
                        ((MediaRecorder)weakReference.get()).setAudioSource(MediaRecorder.AudioSource.MIC);
                        ((MediaRecorder)weakReference.get()).release();
                    }catch (RuntimeException e){
                        if(tmpRecorder != null){
                            tmpRecorder.release();
                        }
                        return Observable.error(new PermissionException("录音权限未开启"));
                    }
                    // Creating and then deleting a throwaway file checks that the record folder is
                    // writable.
                    File file = new File(FileUtil.getRecordPath() + File.separator + System.currentTimeMillis() +".temp");
                    if(!FileUtil.createFileByDeleteOldFile(file)){
                        return Observable.error(new PermissionException("文件权限未开启"));
                    }
                    FileUtil.deleteFile(file);
                    return createObservable(true);
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if(aBoolean){
                        // An existing recorder is resumed as is. Only a fresh start resets both
                        // counters and picks a new timestamped path.
                        if(mp4Recorder ==null){
                            currentTotalMills = 0;
                            currentShowMills = 0;
                            currentRecordPath = FileUtil.getRecordPath() + File.separator + System.currentTimeMillis() +".mp3";
                            mp4Recorder = AudioRecorderBuilder
                                    .with(getView().getViewContext())
                                    .config(AudioRecorder.MediaRecorderConfig.DEFAULT)
                                    .loggable()
                                    .fileName(currentRecordPath)
                                    .build();

                        }

                        // The last argument is the file duration minus the last ticked time. For a
                        // fresh recorder both are 0, so it passes 0.
                        mp4Recorder.start(new AudioRecorder.OnStartListener() {
                            @Override
                            public void onStarted() {
                                if(isAttach()){
                                    getView().startRecordAnim();
                                }
                            }

                            @Override
                            public void onTick(int volmn,long mills) {
                                if(isAttach()){
                                    getView().updateRecordVolumn(volmn);
                                    getView().updateRecordTime(mills);
                                    // Only stored while the view is attached, because the
                                    // assignment sits inside the isAttach check.
                                    currentShowMills = mills;
                                    if(mills>RECORD_MAX_MILLS){
                                        pauseRecord();
                                        getView().disableRecord();
                                    }
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                                if(isAttach()){
                                    getView().stopRecordAnim();
                                }
                            }
                        },currentTotalMills-currentShowMills);

                    }else{
                        if(isAttach()){
                            getView().showError("授权失败");
                        }
                    }
                }, throwable -> {
                    // Only PermissionException messages reach the view; other errors are just
                    // printed.
                    if(throwable instanceof PermissionException && isAttach()){
                        getView().showError(throwable.getMessage());
                    }
                    throwable.printStackTrace();
                }));


    }

    @Override
    public void pauseRecord() {
        if(mp4Recorder != null)
            mp4Recorder.pause(new AudioRecorder.OnPauseListener() {
                @Override
                public void onPaused(String currentActiveRecordFileName) {
                    Logger.wtf("录音暂停:%s",currentActiveRecordFileName);
                    try {
                        // A RuntimeException while reading the duration goes to onException, which
                        // still stops the animation.
                        currentTotalMills = FileUtil.getMediaDuration(currentActiveRecordFileName);
                        if(isAttach()){
                            getView().stopRecordAnim();
                        }
                    } catch (RuntimeException e) {
                        onException(e);
                    }
                }

                @Override
                public void onException(Exception e) {
                    if(isAttach()){
                        getView().stopRecordAnim();
                    }
                }
            });
    }

    @Override
    public void dettachView() {
        super.dettachView();
    }

    @Override
    public void stopRecord() throws IllegalArgumentException {
        if(mp4Recorder != null){
            // Drops the recorder but keeps the path and the durations, so getCurrentMedia still
            // works if the file remains.
            mp4Recorder.cancel();
            mp4Recorder = null;
            if(isAttach()){
                getView().stopRecordAnim();
            }
        }


    }

    @Override
    public void delRecordFile() {
        // Clears the duration, discards the recorder and deletes the file, but keeps the path.
        currentTotalMills = 0;
        currentShowMills = 0;
        if(mp4Recorder != null){
            mp4Recorder.cancel();
            mp4Recorder = null;
        }
        // The path is kept, so getCurrentMedia returns null from now on because the file is gone.
        if(FileUtil.isFileExists(currentRecordPath)){
            FileUtil.deleteFile(currentRecordPath);
        }
    }

    /**
     * 重置录音状态
     */
    public void reset(){
        // Unlike delRecordFile, the file is left on disk; only the reference to it is cleared.
        if(mp4Recorder != null){
            mp4Recorder.cancel();
            mp4Recorder = null;
        }
        currentTotalMills = 0;
        currentShowMills = 0;
        currentRecordPath = null;
    }
}
