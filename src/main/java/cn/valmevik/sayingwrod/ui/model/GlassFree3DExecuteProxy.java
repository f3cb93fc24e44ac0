/*
 * Exports a video with a matted copy of each of its frames drawn over a black foreground layer,
 * which itself covers the main video. prepareFrame runs the sequence. MediaInfo supplies frame
 * rate, bitrate and frame count, and ExtractVideoFrame saves numbered JPEGs while reporting
 * preFrameProgress. On completion a background thread sorts the paths, and the main thread then
 * starts the drawpad with those settings. The overridden layer hooks add a canvas layer only when
 * frames exist, and its runnable mats the saved frame under a shared cursor, frameIndex, which
 * extraction also uses to number files. Extraction, sorting and matting failures reach the
 * listener through mattingError.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.view.bean.GlassFree3DVideoObject;

import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GlassFree3DExecuteProxy extends DrawpadExecuteProxy {
    private GlassFree3DProgressListener progressListener;
    /**
     * These defaults are replaced by prepareFrame from MediaInfo before the drawpad starts.
     */
    private int frameRate = 30;
    private ExtractVideoFrame extractVideoFrame;
    private GlassFree3DVideoObject videoObject;
    private int totalFrames = 0;
    /**
     * The cap is 5*1024*1024 = 5,242,880; prepareFrame keeps the smaller of this and the source
     * bitrate.
     */
    private long biterate = 5*1024*1024;
    /**
     * Numbers the files during extraction and is then reset to serve as the read cursor while
     * drawing.
     */
    private int frameIndex = 0;
    int extractedCount = 0;
    private Layer fgFrameLayer;
    /**
     * Saved frame paths, named by index; their order is fixed by prepareMatting before drawing.
     */
    private List<String> frameKeys = new ArrayList<>();

    public void setProgressListener(GlassFree3DProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public GlassFree3DExecuteProxy(DrawPadAllExecute2 drawpad, GlassFree3DVideoObject subEditVideoObject) {
        super(drawpad, subEditVideoObject);
        this.videoObject = subEditVideoObject;
    }

    @Override
    protected Layer addSubLayer(DrawPadAllExecute2 drawpad) {
        // Without saved frames this returns null and no canvas layer is added, so settleSub and
        // setLayerPos skip the sub layer.
        if(frameKeys!=null&&frameKeys.size()>0){
            subLayer = drawpad.addCanvasLayer();
            return subLayer;
        }else{
            return null;
        }
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawpad) {
        Layer layer = super.addMainVideoLayer(drawpad);
        // 黑色前景层
        Bitmap bitmap = BitmapUtil.drawColorFrameBitmap(Color.BLACK,
                (int)(drawpad.getPadWidth()/2.f),(int)(drawpad.getPadHeight()/2.f));
        if(BitmapUtil.isBitmapEnable(bitmap)){
            fgFrameLayer = drawpad.addBitmapLayer(bitmap);
            if(fgFrameLayer!=null){
                fgFrameLayer.setScaledToPadSize();
            }
        }
        return layer;
    }

    /**
     * 调整层文顺
     * @param drawpad
     */
    @Override
    protected void setLayerPos(DrawPadAllExecute2 drawpad) {
        super.setLayerPos(drawpad);
        // Order from bottom: main video, black foreground, matted frames, so only the matted
        // content is visible over black.
        if(fgFrameLayer!=null) drawpad.bringToFront(fgFrameLayer);

        if(subLayer!=null) drawpad.bringToFront(subLayer);
    }

    /**
     * 设置相应的遮罩、背景等
     * @param drawPadAllExecute2
     */
    @Override
    protected void settleSub(DrawPadAllExecute2 drawPadAllExecute2) {
        if(subLayer==null||frameKeys==null||frameKeys.size()<=0){
            return;
        }
        // Extraction left frameIndex at the frame count, so it is reset to read from the first
        // saved frame.
        frameIndex = 0;
        subLayer.addCanvasRunnable((canvasLayer, canvas, presentationTimeUs) -> {
            try {
                if(frameIndex>=0&&frameIndex<frameKeys.size()){
                    SegjniUtil.createHandler();
                    // Decodes the JPEG at the cursor and mats it; once the cursor passes the last
                    // saved frame, this runnable draws nothing more.
                    Bitmap dstBitmap = SegjniUtil.mattingSingleImg(BitmapFactory.decodeFile(frameKeys.get(frameIndex)));
                    canvas.getWidth();
                    dstBitmap.getWidth();
                    if (BitmapUtil.isBitmapEnable(dstBitmap)) {
                        canvas.drawBitmap(dstBitmap, null, new RectF(0,0,canvas.getWidth(),canvas.getHeight()), null);
                    }
                    BitmapUtil.recycleBitmap(dstBitmap);
                    // Advanced after a frame is handled; if matting throws, the frame is skipped
                    // and the error is reported.
                    frameIndex++;
                }
            }catch (Exception e){
                e.printStackTrace();
                frameIndex++;
                if (progressListener != null) progressListener.mattingError(e.getMessage());
            }
        });
    }

    /**
     * 抽取静态帧
     * @return
     */
    @SuppressLint("CheckResult")
    public boolean prepareFrame() {
        // The source file must exist and a drawpad must be set, or no work starts.
        if(!FileUtil.isFileExists(videoObject.getFilePath())||drawpad==null){
            return false;
        }
        boolean enable = false;
        MediaInfo info = new MediaInfo(videoObject.getFilePath());
        frameKeys.clear();
        frameIndex = 0;
        // Extraction runs only if MediaInfo both prepares and supports the file.
        if(info.prepare() && info.isSupport()){
            enable = true;
        }
        // The cast drops the fraction, so a 29.97 fps source gives 29.
        frameRate = (int)info.vFrameRate;
        // Example: a source at 8,000,000 is capped to 5,242,880, while one at 2,000,000 keeps
        // 2,000,000.
        biterate = Math.min(info.vBitRate,5*1024*1024);
        totalFrames = info.vTotalFrames;
        info.release();
        if (enable) {
            // Frames from an earlier run are deleted before new ones are written to the same
            // folder.
            FileUtil.deleteAllInDir(FileUtil.getMattingPrePath());
            extractVideoFrame = new ExtractVideoFrame(App.instance,videoObject.getFilePath());
            // Sorting runs off the main thread; frame rate and bitrate are set on the main thread
            // after startDrawpad and before drawpad.start().
            extractVideoFrame.setOnExtractCompletedListener(extractVideoFrame -> {
                extractVideoFrame.release();
                addDisposable(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    prepareMatting();
                    emitter.onNext(true);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            startDrawpad();
                            drawpad.setFrameRate(frameRate);
                            drawpad.setEncodeBitrate((int)biterate);
                            drawpad.start();
                        }, throwable -> {
                            if (progressListener != null) progressListener.mattingError(throwable.getMessage());
                        }, () -> {
                        }, disposable -> {
                        }));
            });
            // On error the extractor is released and the listener is told, which ends the export.
            extractVideoFrame.setOnExtractVideoFrameErrorListener(v -> {
                v.release();
                if (progressListener != null) progressListener.mattingError("视频处理失败");
            });
            extractVideoFrame.setOnExtractProgressListener((bmp, presentationTsUs) -> {
                // The name comes from frameIndex before it increments, so the first frame is 0.jpg
                // and reports progress 1 of totalFrames.
                String path = FileUtil.getMattingPrePath() + File.separator + frameIndex + ".jpg";
                frameIndex++;
                frameKeys.add(path);
                FileUtil.saveBitmapToPath(bmp, Bitmap.CompressFormat.JPEG, path);
                if (progressListener != null) progressListener.preFrameProgress(frameIndex, totalFrames);
                extractedCount++;
            });
            extractVideoFrame.start();
        }
        // False is returned when MediaInfo rejects the file; then no extraction starts and the
        // drawpad is never started.
        return enable;
    }

    /**
     * 预处理抠图数据，排序
     */
    private void prepareMatting() {
        // Sorts by the number between the last slash and the last dot, e.g. 12 for .../12.jpg,
        // since plain string order would put 10.jpg before 2.jpg.
        Collections.sort(frameKeys, (o1, o2) -> {
            int index01 = Integer.parseInt(o1.substring(o1.lastIndexOf("/") + 1, o1.lastIndexOf(".")));
            int index02 = Integer.parseInt(o2.substring(o2.lastIndexOf("/") + 1, o2.lastIndexOf(".")));
            return index01 - index02;
        });
    }

    /**
     * 抽帧进度
     * 抠图进度
     * 抠图报错
     */
    public interface GlassFree3DProgressListener {
        void preFrameProgress(int index, int total);
        void mattingProgress(int curIndex, int total);
        void mattingError(String message);
    }
}
