/*
 * Shows a preview whose main sticker image is the source video's first frame, cut out by
 * segmentation. When the drawpad finishes initialising, initFrameMatting reuses a cached PNG named
 * after the video, or else grabs the first frame, segments it and saves it, off the main thread.
 * On the main thread it stores the path, starts the timer and media, and notifies the listener and
 * view-state callbacks. addMainVideoLayer then loads that PNG into the main sticker instead of
 * adding a video layer, and sticker actions also log statistics.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.lansosdk.box.Layer;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import lombok.SneakyThrows;

public class MattingDrawpadViewProxy extends ViewGroupViewProxy {
    /**
     * Path of the segmented PNG; it stays null until initFrameMatting succeeds, and
     * addMainVideoLayer does nothing while it is null or the file is missing.
     */
    private String mainMattingRefence;
    private BaseLayerManager.ViewStateChange viewStateChange;

    public MattingDrawpadViewProxy(ViewGroup drawPadView, VideoView videoView, AppCompatImageView imageView,
                                   AppCompatImageView frameView, MattingVideoObject videoObject,
                                   BaseLayerManager.ViewStateChange viewStateChange) {
        super(drawPadView, videoView, imageView, frameView, videoObject, viewStateChange);
        this.viewStateChange = viewStateChange;
    }

    @Override
    protected Layer addMainVideoLayer(ViewGroup drawPadView) {
        if (drawPadView != null && FileUtil.isFileExists(mainMattingRefence)) {
            StickerView stickerView = getMainLayer();
            if (stickerView != null) {
                stickerView.setImageRes(mainMattingRefence, false, true);
            }
        }
        return null;
    }

    @Override
    protected void onDrawpadInitComplete(TaskListener<String> listener) {
        initFrameMatting(listener);
    }

    protected String getFilePath() {
        return videoObject.getFromVideoPath();
    }

    private String getMattingPath() {
        // Names the cache file after the video's file name up to its first dot, so /a/b/clip.mp4
        // gives matting_frame_clip.png and the same video reuses its cut-out. A name with no dot
        // makes substring throw, and the fallback name uses the current time, so it differs on
        // each call.
        try {
            String path = getFilePath();
            String[] strs = path.split("/");
            String nameStr = strs[strs.length - 1].substring(0, strs[strs.length - 1].indexOf("."));
            nameStr = "matting_frame_" + nameStr;
            return FileUtil.getPicCachePath() + File.separator + nameStr + ".png";
        } catch (Exception e) {
            return FileUtil.getPicCachePath() + File.separator + "matting_frame_" + System.currentTimeMillis() + ".png";
        }
    }

    @SneakyThrows
    protected Bitmap decodeFrameBitmap() {
        Bitmap thumb = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getFilePath());
            thumb = retriever.getFrameAtTime(0);
        } finally {
            retriever.release();
        }
        String fileName = FileUtil.getPicCachePath() + File.separator + "matting_frame.jpg";
        if (FileUtil.saveBitmapToPath(thumb, Bitmap.CompressFormat.JPEG, fileName)) {
            thumb = BitmapFactory.decodeFile(fileName);
        } else {
            thumb = null;
        }
        return thumb;
    }

    void initFrameMatting(TaskListener<String> listener) {
        // The emitter either emits the path and completes or signals an error, so one of the
        // completion or error branches always ends the loading state.
        Disposable disposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String mattingPath = getMattingPath();
            if (FileUtil.isFileExists(mattingPath)) {
                emitter.onNext(mattingPath);
                emitter.onComplete();
            } else {
                Bitmap thumb = decodeFrameBitmap();
                if (BitmapUtil.isBitmapEnable(thumb)) {
                    thumb = SegjniUtil.mattingImg(thumb);
                    // PNG keeps an alpha channel, which the JPEG used for the raw frame cannot.
                    boolean saveSuccess = FileUtil.saveBitmapToPath(thumb, Bitmap.CompressFormat.PNG, mattingPath);
                    if (saveSuccess) {
                        emitter.onNext(mattingPath);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new NullPointerException("未能成功保存图片到文件"));
                    }
                } else {
                    emitter.onError(new NullPointerException("取帧图片失败"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Stored on the main thread before the timer and media start and the listener
                    // hears success.
                    mainMattingRefence = s;
                    initTimer();
                    startMedia();
                    if (listener != null) {
                        listener.onComplete("成功");
                    }
                }, throwable -> {
                    // The listener hears the error only when it is set; the view-state callback
                    // separately ends loading and shows the message.
                    if (listener != null) {
                        throwable.printStackTrace();
                        listener.onError("抠图失败:" + throwable.getMessage());
                    }
                    if (viewStateChange != null) {
                        viewStateChange.loadProxyComplete();
                        viewStateChange.showProxyError("抠图失败:" + throwable.getMessage());
                    }
                }, () -> {
                    if (viewStateChange != null) {
                        viewStateChange.loadProxyComplete();
                    }
                }, disposable1 -> {
                    // Loading is shown when the subscription starts.
                    if (viewStateChange != null) {
                        viewStateChange.showProxyLoading();
                    }
                });
        addDisposable(disposable);
    }


    @Override
    protected void stickerAction(int action) {
        super.stickerAction(action);
        // Actions other than these two only run the parent handling.
        switch (action) {
            case StickerView.RIGHT_TOP_MODE:
                StatUtil.onStat("12_copy");
                break;
            case StickerView.LEFT_BOTTOM_MODE:
                StatUtil.onStat("12_image");
                break;
        }
    }
}
