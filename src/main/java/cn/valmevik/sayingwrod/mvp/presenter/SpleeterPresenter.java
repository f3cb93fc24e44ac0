package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;

import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SpleeterContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;

import com.umeng.socialize.utils.ContextUtil;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Presenter for the spleeter screen. Its drafts are saved through AutoSaveVideoObjectPresenter
 * under TARGET_SPLEETER.
 */
public class SpleeterPresenter extends AutoSaveVideoObjectPresenter<SpleeterContract.View> implements SpleeterContract.Presenter<SpleeterContract.View> {




    /**
     * Stand-in for a separation model (none is served): the machine's ffmpeg keeps the voice band
     * (300-3400 Hz) of the video's sound as the human track and the rest (below 300 Hz and above
     * 3400 Hz) as the background track.
     */
    @Override
    public void separateVideo(SpleeterBean videoObject) {

        // Emits the bean with both tracks once and completes. The view shows loading first, then gets
        // loadingCompelete on completion, or showError, loadingCompelete and a toast on failure (a run
        // that ffmpeg fails, as on a clip with no sound).
        addDisposable(Observable.create(emitter -> {
            getView().showLoading("");
            String track = FileUtil.getAudioPath() + File.separator + System.currentTimeMillis();
            if (RxFFmpegInvoke.getInstance().runCommand(new String[]{"ffmpeg", "-y", "-i", videoObject.getFilePath(), "-filter_complex",
                    "[0:a]asplit=3[a][b][c];[a]highpass=f=300,lowpass=f=3400[v];[b]lowpass=f=300[l];[c]highpass=f=3400[h];[l][h]amix=inputs=2:normalize=0[r]",
                    "-map", "[v]", track + "_human.wav", "-map", "[r]", track + "_background.wav"}, null) != 0) {
                throw new IOException("人声分离失败");
            }
            videoObject.setHumanPath(track + "_human.wav");
            videoObject.setBackgroundPath(track + "_background.wav");
            emitter.onNext(videoObject);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spleeterBean -> {
                    getView().showLoading("加载中");
                    getView().onSpleeteSuccess((SpleeterBean) spleeterBean);
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError("加载失败");
                        getView().loadingCompelete();
                        throwable.printStackTrace();
                        ToastUtil.showText(ContextUtil.getContext(), throwable.getMessage());
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }));

    }

    @Override
    public void saveVideo(SpleeterBean videoObject) {
        // Same flow as separateVideo: the video with the two tracks mixed at their volumes; completion
        // also calls onSaveSuccess and opens the result, a failed run neither.
        String path = FileUtil.getMp4Path() + File.separator + System.currentTimeMillis() + ".mp4";
        addDisposable(Observable.create(emitter -> {
            getView().showLoading("");
            if (RxFFmpegInvoke.getInstance().runCommand(new String[]{"ffmpeg", "-y", "-i", videoObject.getFilePath(), "-i", videoObject.getBackgroundPath(),
                    "-i", videoObject.getHumanPath(), "-filter_complex", String.format(Locale.US, "[1:a]volume=%f[b];[2:a]volume=%f[h];[b][h]amix=inputs=2:normalize=0[a]",
                    videoObject.getBackgroundVolume(), videoObject.getHumanVolume()), "-map", "0:v", "-map", "[a]", "-c:v", "copy", path}, null) != 0) {
                throw new IOException("保存失败");
            }
            emitter.onNext(videoObject);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spleeterBean -> {
                    getView().showLoading("加载中");
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError("加载失败");
                        getView().loadingCompelete();
                        throwable.printStackTrace();
                        ToastUtil.showText(ContextUtil.getContext(), throwable.getMessage());
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().onSaveSuccess();
                        startPreviewActivity(path);
                    }
                }));
    }

    private void startPreviewActivity(String path) {
        deleteTempFile();
        getView().loadingCompelete();
        //预览
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", path);
        LoginLogic.jump(getView().getContext(), ExportResultActivity.class, bundle, true);
        saveDraft();
    }



    /**
     * Saves a draft tagged TARGET_SPLEETER and passes true to saveDraftManual.
     */
    public void saveDraft() {
        saveDraftManual(TargetType.TARGET_SPLEETER.getValue(), true);
    }

    private void deleteTempFile() {
    }


}
