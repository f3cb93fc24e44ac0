/*
 * Extracts evenly spaced thumbnails from a video and saves them as JPEG files for a trimming
 * strip, handing each one to the view as soon as it is written. initFrame runs one Observable that
 * opens a MediaMetadataRetriever on params.outPath and clears the frame temp directory. It then
 * writes a left padding tile, count frames and a right padding tile, in that order. Each file
 * becomes a VideoTrimmerFrameBean whose index gives its place in the strip, from 0 for the left
 * tile to count+1 for the right, and the subscriber passes beans on only while the view is
 * attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.StartPointContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

public class StartPointPresenter extends RxPresenter<StartPointContract.View> implements
        StartPointContract.Presenter<StartPointContract.View> {
    /**
     * Layout of the strip: count frames, all singleHeight tall, with blank tiles paddingLeft and
     * paddingRigth wide at the two ends. The last reviseCount frames use reviseWidth instead of
     * singleWidth.
     */
    public static class FrameParams implements Serializable{
        public String outPath;
        public int count;
        public int reviseCount;
        public int singleWidth;
        public int reviseWidth;
        public int singleHeight;
        int reviseHeight;
        public int paddingLeft;
        public int paddingRigth;

        public FrameParams(String outPath, int count, int reviseCount,
                           int singleWidth, int reviseWidth, int singleHeight,
                           int reviseHeight, int paddingLeft, int paddingRigth) {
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


    public void initFrame(FrameParams params) {
        addDisposable(Observable
                .create((ObservableEmitter<VideoTrimmerFrameBean> emitter) -> {
                    // The retriever is released in the outer finally whether extraction succeeds
                    // or throws. Any exception then reaches the error consumer, which only logs
                    // it.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                    mmr.setDataSource(params.outPath);
                    // Duration metadata is in milliseconds. If it is missing, Long.valueOf fails
                    // and no tiles are emitted.
                    long duration = Long.valueOf(mmr
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // Spacing in milliseconds: 10000 ms over a count of 10 gives 1000 ms, so frame
                    // 3 is taken at 3000 ms.
                    long frameGap = (long) (duration * 1.0f / params.count);
                    String frameTempPath = FileUtil.getFrameTempPath();
                    // Files are named by index, so clearing the directory first keeps frame_N
                    // files from an earlier, longer strip from lingering.
                    FileUtil.deleteAllInDir(frameTempPath);

                    // Bitmap.createBitmap needs positive sizes, so paddingLeft, paddingRigth and
                    // singleHeight must be above zero, or the whole run fails.
                    Bitmap left = Bitmap.createBitmap(params.paddingLeft,
                            params.singleHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(left);
                    canvas.drawColor(Color.parseColor("#141414"));
                    File leftFile = new File(frameTempPath, "frame_left");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(leftFile);
                        left.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    }finally {
                        if (fos!=null)fos.close();
                        left.recycle();
                    }
                    VideoTrimmerFrameBean bean = new VideoTrimmerFrameBean();
                    bean.setFramePath(leftFile.getAbsolutePath());
                    bean.setFrameWidth(params.paddingLeft);
                    bean.setFrameHeight(params.singleHeight);
                    bean.setIndex(0);
                    emitter.onNext(bean);
                    for (int i = 0; i < params.count; i++) {
                        int width = params.singleWidth;
                        // With count 10 and reviseCount 2, frames 8 and 9 take reviseWidth.
                        if (i >= (params.count - params.reviseCount)) {
                            width = params.reviseWidth;
                        }
                        // getFrameAtTime takes microseconds, hence the factor of 1000 on the
                        // millisecond gap. An extracted frame is saved at the size the retriever
                        // returns; width only goes into the bean.
                        Bitmap bitmap = mmr.getFrameAtTime(frameGap * i * 1000);
                        // When no frame can be read at that time, a placeholder as wide as the
                        // slot is filled with the padding color, so every slot still gets a file.
                        if (bitmap == null) {
                            bitmap = Bitmap.createBitmap(width, params.singleHeight,
                                    Bitmap.Config.ARGB_8888);
                            new Canvas(bitmap).drawColor(Color.parseColor("#141414"));
                        }
                        File frameFile = new File(frameTempPath,
                                String.format("frame_%s", i));
                        try{
                            fos = new FileOutputStream(frameFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                        }finally {
                            if (fos!=null)fos.close();
                            bitmap.recycle();
                        }
                        VideoTrimmerFrameBean _bean = new VideoTrimmerFrameBean();
                        _bean.setFramePath(frameFile.getAbsolutePath());
                        _bean.setFrameWidth(width);
                        _bean.setFrameHeight(params.singleHeight);
                        // Indices are shifted by one because index 0 belongs to the left tile.
                        _bean.setIndex(i+1);
                        emitter.onNext(_bean);
                    }

                    Bitmap rigth = Bitmap.createBitmap(params.paddingRigth,
                            params.singleHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas_rigth = new Canvas(rigth);
                    canvas_rigth.drawColor(Color.parseColor("#141414"));
                    File rigthFile = new File(frameTempPath, "frame_right");
                    try {
                        fos = new FileOutputStream(rigthFile);
                        rigth.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    }finally {
                        if (fos!=null)fos.close();
                        rigth.recycle();
                    }
                    VideoTrimmerFrameBean rigthBean = new VideoTrimmerFrameBean();
                    rigthBean.setFramePath(rigthFile.getAbsolutePath());
                    rigthBean.setFrameWidth(params.paddingRigth);
                    rigthBean.setFrameHeight(params.singleHeight);
                    // The right tile comes last, so the view receives count+2 beans in all.
                    rigthBean.setIndex(params.count+1);
                    emitter.onNext(rigthBean);

                    } finally {
                        mmr.release();
                    }
                    emitter.onComplete();
                }).compose(commonObserableScheduler()).subscribe(bean -> {
                    // Beans that arrive after the view detaches are dropped, but their files stay
                    // on disk.
                    if (isAttach()) {
                        getView().addFrame(bean);
                    }
                }, throwable -> {
                    Logger.wtf("初始化frame错误:%s", throwable.getMessage());
                }, () -> {
                }, disposable -> {
                }));

    }
}
