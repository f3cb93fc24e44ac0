/*
 * Turns a finished camera recording into the saved video. onVideoComposite moves the raw file into
 * the record temp directory. When a background song file exists, it redraws the clip through a
 * MyDrawAllExecute2 drawpad set up by RecordVideoExecuteProxy with the given text behavior. The
 * resulting path then goes to checkVideoRotate, which runs an FFmpeg rotation when the recorded
 * rotation is non-zero. setRecordVideoObject must be called first, since both steps read that
 * object. File and drawing work runs on the io scheduler, and view updates run on the main thread.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.CameraRecordResultContract;
import cn.valmevik.sayingwrod.ui.model.RecordVideoExecuteProxy;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawAllExecute2;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.RecordVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;

import com.lansosdk.videoeditor.MediaInfo;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;

public class CameraRecordResultPresenter extends RxPresenter<CameraRecordResultContract.View> implements CameraRecordResultContract.Presenter {
    private RecordVideoObject mRecordVideoObject;
    /**
     * Held in a field so the listener lambdas can release it. A new one is created for each
     * composite that has music.
     */
    private MyDrawAllExecute2 drawPad;
    public CameraRecordResultPresenter() {
    }

    public void setRecordVideoObject(RecordVideoObject recordVideoObject) {
        this.mRecordVideoObject = recordVideoObject;
    }

    public void onVideoComposite(String filePathRaw, TextTouchBehaviorNew textTouchBehavior) {

        //如果文件不存在，直接返回失败
        if (!FileUtil.isFileExists(filePathRaw)) {
            getView().showError("录制失败：文件不存在！");
            return;
        }

        addDisposable(Observable.create(emitter -> {
            //将文件转移到录制临时目录
            String destPath = FileUtil.getRecordTempPath() + "/" + System.currentTimeMillis() + ".mp4";
            String filePath = filePathRaw;
            // If the move returns null, the original path is kept so composition can still go on.
            String moveFilePath = FileUtil.moveFile(new File(filePath), new File(destPath));
            if (moveFilePath != null) {
                filePath = moveFilePath;
            }

            // Without a song file on disk there is nothing to mix, so the moved recording goes
            // straight to the rotation check.
            if (mRecordVideoObject.getScreenSongBaen() == null || !FileUtil.isFileExists(mRecordVideoObject.getScreenSongBaen().getLocalPath())) {
                emitter.onNext(filePath);
                emitter.onComplete();
                return;
            }
            MediaInfo info = new MediaInfo(filePath);
            if (info.prepare()&&info.isSupport()) {
                // Duration is in microseconds. The whole clip is used: start 0 and media duration
                // equal to its full length. info is released once the number has been read.
                long filePathDuration = info.getDurationUs();
                info.release();
                mRecordVideoObject.setFilePath(filePath);
                mRecordVideoObject.setDuration(filePathDuration);
                mRecordVideoObject.setMediaStart(0);
                mRecordVideoObject.setMediaDuration(filePathDuration);
                mRecordVideoObject.setHasVideo(true);

                // The drawpad uses the export size, and the int cast drops any fraction.
                int textWidth = (int) mRecordVideoObject.getExportWidth();
                int textHeight = (int) mRecordVideoObject.getExportHeight();

                try {
                    drawPad = new MyDrawAllExecute2(getView().getViewContext(), textWidth, textHeight, filePathDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                    drawPad = null;
                }

                // The emitter stays open after this lambda returns. These drawpad listeners
                // complete it later, so the stream ends only when drawing reports completion or an
                // error.
                if (drawPad != null) {
                    drawPad.setOnLanSongSDKCompletedListener((dstPath) -> {
                        // If the view has detached, the drawpad is freed and the stream completes
                        // without a value, so checkVideoRotate never runs.
                        if (!isAttach()) {
                            drawPad.removeAllLayer();
                            drawPad.release();
                            emitter.onComplete();
                            return;
                        }
                        //清空画板中的素材
                        drawPad.removeAllLayer();
                        drawPad.release();
                        //将文件转移到录制临时目录
                        String movePath = FileUtil.getRecordTempPath() + "/" + System.currentTimeMillis() + ".mp4";
                        // Output is moved into the temp directory. If the move fails, the
                        // drawpad's own output path is emitted instead.
                        String newPath = FileUtil.moveFile(new File(dstPath), new File(movePath));
                        if (newPath == null) {
                            emitter.onNext(dstPath);
                        } else {
                            emitter.onNext(newPath);
                        }
                        emitter.onComplete();
                    });
                    //当绘制错误时调用
                    drawPad.setOnLanSongSDKErrorListener((what) -> {
                        if (!isAttach()){
                            drawPad.release();
                            emitter.onComplete();
                            return;
                        }
                        drawPad.release();
                        emitter.onError(new Exception());
                        emitter.onComplete();
                    });
                    drawPad.setOnLanSongSDKProgressListener((progress, per) -> {
                        // Progress values of zero or less are not forwarded.
                        if (!isAttach() || per <= 0) {
                            return;
                        }
                        getView().uploadProgress(per);
                    });
                    //在画板上传入合成对象，并开始执行画图
                    RecordVideoExecuteProxy recordVideoExecuteProxy = new RecordVideoExecuteProxy(drawPad, mRecordVideoObject);
                    recordVideoExecuteProxy.setSubBehavior(textTouchBehavior);
                    recordVideoExecuteProxy.startDrawpad();

                    //开始执行绘制画板
                    boolean isSuccess = drawPad.start();
                    // A start failure is handled like a drawing error: the drawpad is released and
                    // the subscriber receives an error.
                    if (!isSuccess) {
                        drawPad.release();
                        emitter.onError(new Exception());
                        emitter.onComplete();
                    }
                } else {
                    emitter.onError(new FileNotFoundException(getView().getViewContext().getResources().getString(R.string.save_fail)));
                    emitter.onComplete();
                }
            } else {
                info.release();
                emitter.onError(new FileNotFoundException(getView().getViewContext().getResources().getString(R.string.save_fail)));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    if (!isAttach()) {
                        return;
                    }
                    checkVideoRotate((String) path);
                }, throwable -> {
                    if (!isAttach()) {
                        return;
                    }
                    // compositeError follows the message so the view can leave the compositing
                    // state.
                    getView().showError("合成失败");
                    getView().loadingCompelete();
                    getView().compositeError();
                }, () -> {
                }, (disposable) -> getView().showLoadingLottie("制作中...")));
    }

    //检查是否需要纠正视频画面角度
    private void checkVideoRotate(String filePath) {
        // A rotation of 0 needs no correction, so the path is reported as the result directly.
        if(mRecordVideoObject.getRecordRotate()==0){
            getView().loadingCompelete();
            getView().compositeSuccess(filePath);
        }else {
            addDisposable(Observable.create(emitter -> {
                String name = System.currentTimeMillis() + ".mp4";
                String outFilePath = FileUtil.getRecordTempPath() + "/" + name;

                String[] commands = FFmpegUtil.videoRotate(filePath, mRecordVideoObject.getRecordRotate(), outFilePath);
                // runCommand returns its exit code on this io thread, so the listener callbacks
                // stay empty and the outcome is read from that code.
                int result = RxFFmpegInvoke.getInstance().runCommand(commands, new RxFFmpegInvoke.IFFmpegListener() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String message) {

                    }

                });

                // Success needs both exit code 0 and an existing output file. The input is deleted
                // only then, so after a failure the unrotated file is still on disk.
                if (result == 0&&FileUtil.isFileExists(outFilePath)) {
                    FileUtil.deleteFile(filePath);
                    emitter.onNext(outFilePath);
                }else {
                    throw new Exception("(102)");
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                if (!isAttach()) {
                    return;
                }
                getView().loadingCompelete();
                getView().compositeSuccess((String) result);
            }, throwable -> {
                if (!isAttach()) {
                    return;
                }
                getView().loadingCompelete();
                // A failed rotation still reports success, using the unrotated input path, so the
                // user keeps the video without the angle correction.
                getView().compositeSuccess(filePath);
            }, () -> {
            }, (disposable) -> {
                getView().showLoadingLottie("保存中...");
            }));
        }
    }
}
