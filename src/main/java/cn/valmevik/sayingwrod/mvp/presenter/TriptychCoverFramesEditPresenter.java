/*
 * Presenter for a frame-editing screen. It keeps a lazily built, cached list of two tabs and turns
 * a video into a strip of thumbnail frames. initFrame shows a loading animation, then an
 * observable does the work. It emits a left spacer bean, one bean per extracted frame saved as a
 * JPEG in the frame temp directory, and then a right spacer bean. The subscriber passes each bean
 * to the view's onAddFrame while the view is attached. Completion or an error only ends the
 * loading state, so any frames already delivered stay on the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.bean.video.FrameParams;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverFramesEditContract;
import cn.valmevik.sayingwrod.ui.fragment.caption.FramesGongGeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FramesRatiosFragment;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TriptychCoverFramesEditPresenter extends AutoSaveVideoObjectPresenter<TriptychCoverFramesEditContract.View> implements TriptychCoverFramesEditContract.Presenter<TriptychCoverFramesEditContract.View> {

    private List<CaptionTabBeans> framesTabs = null;

    public void addTask(Disposable disposable) {
        this.addDisposable(disposable);
    }

    public List<CaptionTabBeans> getFramesTabs() {
        // Built on first call and reused after that, so every caller gets the same list instance.
        // The tab ids 1 and 2 are what separate the entries.
        if (framesTabs == null) {
            framesTabs = new ArrayList<>();
            framesTabs.add(new CaptionTabBeans(1, "比例", FramesRatiosFragment.class.getName()));
            framesTabs.add(new CaptionTabBeans(2, "宫格", FramesGongGeFragment.class.getName()));
        }
        return framesTabs;
    }

    public void initFrame(FrameParams frameParams) {
        getView().showLoadingLottie("加载中...");
        addDisposable(Observable.create(emitter -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
            retriever.setDataSource(frameParams.outPath);
            // Gives the spacing between frames in milliseconds: total duration times 1f divided by
            // count, then truncated by the cast. For example, 10,000 ms with count 10 gives 1,000
            // ms. If the duration metadata is missing, parseLong throws and the subscriber's error
            // callback runs.
            long duration = (long) (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))* 1f/frameParams.count);//每帧之间的时间间隔（毫秒）
            String frameTempPath = FileUtil.getFrameTempPath();//帧缓存目录
            // Cleared before writing so that files from an earlier call do not stay next to the
            // new ones.
            FileUtil.deleteAllInDir(frameTempPath);//清空缓存目录

            // The leading spacer has an empty path and index 0, and its width is paddingLeft, so
            // the view can tell it apart from a real frame.
            VideoTrimmerFrameBean videoTrimmerFrameBean = new VideoTrimmerFrameBean();
            videoTrimmerFrameBean.setFramePath("");
            videoTrimmerFrameBean.setFrameWidth(frameParams.paddingLeft);//左边间距（主要是补齐余数）
            videoTrimmerFrameBean.setFrameHeight(frameParams.singleHeight);
            videoTrimmerFrameBean.setIndex(0);
            videoTrimmerFrameBean.setVideoPath(frameParams.outPath);

            emitter.onNext(videoTrimmerFrameBean);
            for (int i = 0; i < frameParams.count; i++) {
                // Only the last reviseCount frames use reviseWidth. For example, count 10 with
                // reviseCount 2 gives indices 0–7 singleWidth and indices 8–9 reviseWidth.
                int width = i < frameParams.count - frameParams.reviseCount ? frameParams.singleWidth : frameParams.reviseWidth;//最后几帧使用修正宽度

                // getFrameAtTime takes microseconds, so the millisecond offset is multiplied by
                // 1000. For example, i = 3 with a 1,000 ms spacing gives 3,000,000.
                Bitmap frameAtTime = retriever.getFrameAtTime(i * duration * 1000);
                // 将 Bitmap 对象保存到文件
                File savePath = new File(frameTempPath, String.format("frame_%s", i));
                // The stream is closed by try-with-resources, and the bitmap is recycled in
                // finally even if compress throws. Each frame is written as JPEG at quality 60 to
                // frame_<i>.
                try (FileOutputStream out = new FileOutputStream(savePath)) {
                    frameAtTime.compress(Bitmap.CompressFormat.JPEG, 60, out);
                } finally {
                    BitmapUtil.recycleBitmap(frameAtTime);
                }

                VideoTrimmerFrameBean fb = new VideoTrimmerFrameBean();
                fb.setFramePath(savePath.getAbsolutePath());
                fb.setFrameWidth(width);
                fb.setFrameHeight(frameParams.singleHeight);
                // Indices run from 1 to count because 0 belongs to the leading spacer and count +
                // 1 belongs to the trailing one.
                fb.setIndex(i + 1);
                fb.setVideoPath(frameParams.outPath);
                emitter.onNext(fb);
            }
            VideoTrimmerFrameBean videoTrimmerFrameBean2 = new VideoTrimmerFrameBean();
            videoTrimmerFrameBean2.setFramePath("");
            videoTrimmerFrameBean2.setFrameWidth(frameParams.paddingRigth);//右边间距（主要是补齐余数）
            videoTrimmerFrameBean2.setFrameHeight(frameParams.singleHeight);
            videoTrimmerFrameBean2.setIndex(frameParams.count + 1);
            videoTrimmerFrameBean2.setVideoPath(frameParams.outPath);
            emitter.onNext(videoTrimmerFrameBean2);

            } finally {
                // Released in finally so the retriever is freed on both success and failure.
                // onComplete after this block is reached only when nothing threw.
                retriever.release(); // 释放MediaMetadataRetriever对象
            }
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe((videoTrimmerFrameBean) -> {
            // The view may detach while extraction is still running, so every callback checks
            // isAttach before touching it.
            if (isAttach()) {
                getView().onAddFrame(videoTrimmerFrameBean);
            }
        }, throwable -> {
            Logger.wtf("初始化frame错误:%s", throwable.getMessage());
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {

        }));
    }
}
