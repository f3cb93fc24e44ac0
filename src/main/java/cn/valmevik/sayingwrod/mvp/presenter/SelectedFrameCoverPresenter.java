/*
 * Extracts evenly spaced thumbnail frames from a video on a background thread, saves each as a
 * JPEG in a temp directory, and streams a description of each to the attached view. The emitted
 * sequence is a left padding bean (index 0, empty path), then one bean per decoded frame (index
 * i+1), then a right padding bean (index count+1). The allFrames list is filled alongside emission
 * and passed with every bean, so the view sees a list that grows as frames arrive. The
 * subscription is registered with the presenter so it is disposed with the presenter's lifecycle.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SelectedFrameCoverContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectedFrameCoverPresenter extends RxPresenter<SelectedFrameCoverContract.View> implements SelectedFrameCoverContract.Presenter<SelectedFrameCoverContract.View> {
    @Override
    public void addTask(Disposable disposable) {
        //由Presenter统一接管RxJava的生命周期
        addDisposable(disposable);
    }

    @Override
    public void initFrame(FrameParams params) {
        final List<String> allFrames = new ArrayList<>();
        //最后reviseCount张图片使用校正后的宽度
        Disposable disposable = Observable.create((ObservableOnSubscribe<VideoTrimmerFrameBean>) e -> {
            //异步获取数据源向调用方发射数据
            //1.获取具体的video的相关信息
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
            mediaMetadataRetriever.setDataSource(params.outPath);
            //2.计算每张图片对应的平均时长
            VideoTrimmerFrameBean frameItemBean;
            // If the duration metadata is missing or not numeric, this throws, and
            // Observable.create routes the exception to the error handler, which only logs it.
            long durationMs = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Example: a 10000 ms video with count 10 gives 1000 ms per frame; with count 0 the
            // result is Infinity and the loop below does not run.
            final float avgFrameDurationMs = durationMs * 1f / params.count;
            final String frameTempPath = FileUtil.getFrameTempPath();
            // Clears earlier output so files from a previous call do not linger; file names are
            // reused on every call.
            FileUtil.deleteAllInDir(frameTempPath);
            VideoTrimmerFrameBean frameBeanTmp = new VideoTrimmerFrameBean();
            frameBeanTmp.setFramePath("");
            frameBeanTmp.setFrameWidth(params.paddingLeft);
            frameBeanTmp.setFrameHeight(params.singleHeight);
            frameBeanTmp.setIndex(0);
            e.onNext(frameBeanTmp);
            for (int i = 0; i < params.count; i++) {
                int showWith = params.singleWidth;
                // Only the last reviseCount frames get reviseWidth; with count 10 and reviseCount
                // 2, frames i=8 and i=9 are revised.
                boolean needRevise = (i >= (params.count - params.reviseCount)); //判断是否需要进行校正图片尺寸
                if (needRevise) {
                    showWith = params.reviseWidth;
                }
                // The cast applies to avgFrameDurationMs alone, truncating it before multiplying,
                // and the result is in microseconds. Example: an average of 333.3 ms becomes 333,
                // so i=3 requests 999000 µs.
                Bitmap frameBitmap = mediaMetadataRetriever.getFrameAtTime(i * (long) avgFrameDurationMs * 1000);
                // A frame that cannot be decoded is dropped, leaving a gap in the index sequence
                // and no entry in allFrames.
                if (frameBitmap == null) {
                    continue;
                }
                File file = new File(frameTempPath, String.format("frame_%s", i));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 60 of 100; the finally block recycles the bitmap even if writing
                    // fails.
                    frameBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                } finally {
                    BitmapUtil.recycleBitmap(frameBitmap);
                }
                frameItemBean = new VideoTrimmerFrameBean();
                frameItemBean.setFramePath(file.getAbsolutePath());
                frameItemBean.setFrameWidth(showWith);
                frameItemBean.setFrameHeight(params.singleHeight);
                frameItemBean.setIndex(i + 1);
                e.onNext(frameItemBean);
                // Only real frame paths are collected; the padding beans never appear in this
                // list.
                allFrames.add(frameItemBean.getFramePath());
            }
            frameItemBean = new VideoTrimmerFrameBean();
            frameItemBean.setFramePath("");
            frameItemBean.setFrameWidth(params.paddingRigth);
            frameItemBean.setFrameHeight(params.singleHeight);
            frameItemBean.setIndex(params.count + 1);
            e.onNext(frameItemBean);
            } finally {
                // Release runs before onComplete and also when an exception skips the rest of the
                // emitter.
                mediaMetadataRetriever.release();
            }
            e.onComplete();
        })
                //指定异步发生事件的线程
                .compose(commonObserableScheduler())
                .subscribe(frame -> {
                            //这里要对View进行绘制，确保View切实存活
                            if (isAttach()) {
                                // Frames emitted after the view detaches are dropped rather than
                                // drawn.
                                getView().addFrame(frame, allFrames);
                            }
                        },
                        throwable -> Logger.wtf("初始化frame错误:%s", throwable.getMessage()),
                        () -> {
                        }, disposable1 -> {
                        });
        //由Presenter统一接管RxJava的生命周期
        addTask(disposable);
    }

    /**
     * Layout input for initFrame: count frames of singleWidth by singleHeight, the last
     * reviseCount of them at reviseWidth, plus leading and trailing spacer widths.
     */
    public static class FrameParams implements Serializable {
        public String outPath;
        public int count;
        public int reviseCount;//剩余需要校正的数量
        public int singleWidth;//单一的宽度
        public int reviseWidth;//需要校正的宽度
        public int singleHeight;//高度
        int reviseHeight;//校正高度
        public int paddingLeft;//开头需要补充的间距
        public int paddingRigth;//结尾需要补充的间距

        public FrameParams(String outPath, int count, int reviseCount, int singleWidth, int reviseWidth,
                           int singleHeight, int reviseHeight, int paddingLeft, int paddingRigth) {
            this.outPath = outPath;
            this.count = count;
            this.reviseCount = reviseCount;
            this.singleWidth = singleWidth;
            this.reviseWidth = reviseWidth;
            this.singleHeight = singleHeight;
            this.reviseHeight = reviseHeight;
            this.paddingLeft = paddingLeft;
            this.paddingRigth = paddingRigth;
        }

    }
}
