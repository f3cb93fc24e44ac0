/*
 * Renders a cut-out (matted) video export on the drawpad. The source video's sound becomes an
 * audio layer, an optional looping video becomes the background, and the picture comes from frames
 * cut out one at a time on a canvas layer. prepareFrame probes the video, saves every frame as a
 * numbered JPEG whose path goes into frameKeys, sorts those paths numerically off the main thread,
 * then adds stickers and starts the drawpad. While encoding, the canvas callback from settleSub
 * decodes the next file, segments it, and draws the result once per matting sticker with that
 * sticker's position, rotation, scale, mirroring, mask and border. frameIndex is shared by
 * extraction and drawing, and destory recycles the cached bitmaps.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerMaskIconbleView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerVideoView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 抠图视频专用的代理类
 */
public class MattingDrawPadExecuteProxy extends DrawpadExecuteProxy {
    /**
     * Sticker views set through addMattingSrickers; each one gets its own drawn copy of the matted
     * frame, and when this is null or empty no cut-out is drawn.
     */
    List<StickerMaskIconbleView> stickerViews;//贴纸view
    private MattingVideoObject videoObject;

    /**
     * Receives extraction progress and errors; it may be null, and then errors are dropped.
     */
    private MattingProgressListener progressListener;

    public void setProgressListener(MattingProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Built once by getMaskBitmap and reused for every sticker and frame until destory recycles
     * it.
     */
    private Bitmap maskBitmap = null;
    /**
     * Border image decoded once by getFrameBitmap.
     */
    private Bitmap frameBitmap = null;
    /**
     * Fitted rectangle of the mask image, set in mask-local coordinates and later moved to each
     * sticker's center before the border is drawn.
     */
    private Rect frameRects = null;

    /**
     * Encoder settings taken from the source by prepareFrame: the frame rate truncated to int, the
     * bitrate capped at 5242880, and the frame total used only for progress.
     */
    private int frameRate = 30;
    private int totalFrames = 0;
    private long biterate = 1024 * 1024 * 5;

    /**
     * Extraction uses this to number the file names; settleSub then resets it to 0, and the canvas
     * callback advances it once per drawn frame.
     */
    private int frameIndex = 0;


    public MattingDrawPadExecuteProxy(DrawPadAllExecute2 drawpad, MattingVideoObject videoObject) {
        super(drawpad, videoObject);
        this.videoObject = videoObject;
    }

    @Override
    protected Layer addSubLayer(DrawPadAllExecute2 drawPadView) {
        // The canvas layer is added only when extraction produced frame files; otherwise subLayer
        // is not created here and settleSub registers no drawing.
        if (frameKeys != null && frameKeys.size() > 0) {
            subLayer = drawPadView.addCanvasLayer();
            return subLayer;
        }
        return null;
    }

    /**
     * Only the source's sound is added here, as an audio layer at the object's video volume;
     * returning null adds no main video layer, because the picture is drawn from matted frames on
     * the sub layer.
     */
    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawPadView) {
        if (FileUtil.isFileExists(videoObject.getFilePath())) {
            AudioLayer audioLayer = drawPadView.addAudioLayer(videoObject.getFilePath());
            if (audioLayer != null) {
                audioLayer.setVolume(videoObject.getVideoVolume());
            }
        }
        return null;
    }

    @Override
    protected Layer addBgLayer(DrawPadAllExecute2 drawPadView) {
        // A video background becomes a looping video layer whose sound uses the background-music
        // volume; any other background type, a missing background, or an exception while adding
        // falls back to the parent's handling.
        if (drawPadView != null && videoObject != null && videoObject.getBlurVideoBackground() != null) {
            if (videoObject != null &&
                    videoObject.getBlurVideoBackground() != null &&
                    videoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.video) {
                try {
                    LSOVideoOption options = new LSOVideoOption(videoObject.getBlurVideoBackground().getPath());
                    options.setLooping(true);
                    options.setAudioVolume(videoObject.getBgMusicVolume());
                    bgLayer = drawPadView.addVideoLayer(options);
                    return bgLayer;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.addBgLayer(drawPadView);
    }

    private Paint mainMaskPaint;

    /**
     * 蒙板贴图的图片使用的paint
     *
     * @return
     */
    private Paint getMaintMaskPaint() {
        // DST_IN keeps pixels already drawn only where the mask is opaque and scales their alpha
        // by the mask's alpha, so the cut-out takes the mask's shape.
        if (mainMaskPaint == null) {
            mainMaskPaint = new Paint();
            mainMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        return mainMaskPaint;
    }

    /**
     * 蒙板的贴图
     *
     * @return
     */
    private Bitmap getMaskBitmap(RectF rectF) {
        // Builds the mask once and caches it. The image comes from the main frame's thumbnail when
        // that file exists; otherwise it comes from the dissolve resource, unless that is the
        // clear value. Later calls return the cached bitmap whatever rect they pass, so its size
        // comes from the first rect. Returns null for an empty rect, no source, or an image that
        // cannot be decoded.
        if (videoObject == null || rectF == null || rectF.isEmpty()) {
            return null;
        }
        if (videoObject.getMainFrameBean() != null && FileUtil.isFileExists(videoObject.getMainFrameBean().getLocalThumbPath())) {
            if (maskBitmap == null) {
                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getMainFrameBean().getLocalThumbPath());
                if (BitmapUtil.isBitmapEnable(bitmap)) {
                    //先计算出角贴屏幕的缩放值
                    float scale = Math.min(rectF.width() * 1.0f / bitmap.getWidth(), rectF.height() * 1.0f / bitmap.getHeight());
                    int bitmapWidth = (int) (scale * bitmap.getWidth());
                    int bitmapHeight = (int) (scale * bitmap.getHeight());
                    float halfWidth = bitmapWidth / 2f;
                    float halfHeight = bitmapHeight / 2f;
                    frameRects = new Rect();
                    frameRects.set((int) (rectF.centerX() - halfWidth - rectF.left),
                            (int) (rectF.centerY() - halfHeight - rectF.top),
                            (int) (rectF.centerX() + halfWidth - rectF.left),
                            (int) (rectF.centerY() + halfHeight - rectF.top));
                    // ARGB_4444 keeps an alpha channel, which DST_IN needs; the transparent area
                    // outside frameRects hides the matching part of the cut-out.
                    maskBitmap = Bitmap.createBitmap((int) rectF.width(),
                            (int) rectF.height(), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(maskBitmap);
                    canvas.drawBitmap(bitmap, null, frameRects, null);
                }
            }
        } else if (videoObject.getMainFrameDissovle() != null && videoObject.getMainFrameDissovle() != DissovleEnum.dissovle_clear) {
            if (maskBitmap == null) {
                // Same fitting as the thumbnail branch, with the image taken from the dissolve
                // value's resource.
                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getMainFrameDissovle().getResId());
                if (BitmapUtil.isBitmapEnable(bitmap)) {
                    //先计算出角贴屏幕的缩放值
                    float scale = Math.min(rectF.width() * 1.0f / bitmap.getWidth(), rectF.height() * 1.0f / bitmap.getHeight());
                    int bitmapWidth = (int) (scale * bitmap.getWidth());
                    int bitmapHeight = (int) (scale * bitmap.getHeight());
                    float halfWidth = bitmapWidth / 2f;
                    float halfHeight = bitmapHeight / 2f;
                    frameRects = new Rect();
                    frameRects.set((int) (rectF.centerX() - halfWidth - rectF.left),
                            (int) (rectF.centerY() - halfHeight - rectF.top),
                            (int) (rectF.centerX() + halfWidth - rectF.left),
                            (int) (rectF.centerY() + halfHeight - rectF.top));
                    maskBitmap = Bitmap.createBitmap((int) rectF.width(),
                            (int) rectF.height(), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(maskBitmap);
                    canvas.drawBitmap(bitmap, null, frameRects, null);
                }
            }
        }
        return maskBitmap;
    }

    /**
     * 画面框的贴图
     *
     * @return
     */
    private Bitmap getFrameBitmap() {
        // Decodes the main frame's border file once and caches it; when the file is missing it
        // returns the earlier cached bitmap, or null.
        if (videoObject == null) {
            return null;
        }
        if (videoObject.getMainFrameBean() != null && FileUtil.isFileExists(videoObject.getMainFrameBean().getLocalPath())) {
            if (frameBitmap == null) {
                frameBitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getMainFrameBean().getLocalPath());
            }
        }
        return frameBitmap;
    }

    //----------------复用对象-------------------------

    private Bitmap drawBitmap;

    /**
     * Shared off-screen bitmap on which each sticker is composed before it is copied to the layer;
     * it is created at the first layer canvas size and recreated only if it has become unusable.
     */
    private Bitmap getDrawBitmap(int width, int height) {
        if (!BitmapUtil.isBitmapEnable(drawBitmap)) {
            drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        return drawBitmap;
    }

    private Canvas drawCanvas;

    /**
     * The canvas is created once over the first drawBitmap and kept for all later frames.
     */
    private Canvas getDrawCanvas(int width, int height) {
        if (drawCanvas == null) {
            drawCanvas = new Canvas(getDrawBitmap(width, height));
        }
        return drawCanvas;
    }

    //----------------------------------------------

    @Override
    protected void setLayerPos(DrawPadAllExecute2 drawPadView) {
        // Parent positions are set first, then the chartlet layers, then the 3D layers added in
        // prepareFrame.
        super.setLayerPos(drawPadView);
        setChartletLayerPos(drawPadView);
        set3DLayerPos(drawPadView);
    }


    /**
     * 镜像处理Bitmap
     *
     * @param b
     * @return
     */
    private Bitmap getMirroredBitmap(Bitmap b) {
        // Returns a new bitmap of the same size and config, flipped left to right. scale(-1, 1)
        // maps x to -x, and translating by the width brings it back into range, so x = 0 lands at
        // the width and x = width lands at 0.
        Bitmap mbmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
        Canvas canvas = new Canvas(mbmp);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        matrix.setScale(-1f, 1f);
        matrix.postTranslate(b.getWidth(), 0);
        canvas.drawBitmap(b, matrix, paint);
        return mbmp;
    }

    @Override
    protected void settleSub(DrawPadAllExecute2 drawPadView) {
        // Frame files are drawn in order, one per callback. frameIndex is reset because extraction
        // left it at the file count, and once it reaches frameKeys.size() later callbacks draw
        // nothing.
        if (subLayer != null) {
            if (frameKeys != null && frameKeys.size() > 0) {
                frameIndex = 0;
                subLayer.addCanvasRunnable((layer1, canvas, presentationTimeUs) -> {
                    try {
                        if (frameIndex >= 0 && frameIndex < frameKeys.size()) {
                            SegjniUtil.createHandler();
                            Bitmap mattingBitmap = BitmapFactory.decodeFile(frameKeys.get(frameIndex));
                            // The segmented result replaces the decoded frame, and only a usable
                            // result is drawn; the index still advances unless an exception is
                            // thrown.
                            mattingBitmap = SegjniUtil.mattingSingleImg(mattingBitmap);
                            if (BitmapUtil.isBitmapEnable(mattingBitmap)) {
                                for (int i = 0; stickerViews != null && i < stickerViews.size(); i++) {
                                    float itemScale = stickerViews.get(i).getScale();
                                    // Target size in export pixels is content size times export
                                    // scale times the sticker's own scale; for example, 200x100
                                    // content, export scale 2 and sticker scale 1.5 give 600x300.
                                    float bitmapWidth = stickerViews.get(i).getContentWidth() * videoObject.getExportScale() * itemScale;
                                    float bitmapHeight = stickerViews.get(i).getContentHeight() * videoObject.getExportScale() * itemScale;
                                    Canvas drawCanvas = getDrawCanvas(canvas.getWidth(), canvas.getHeight());
                                    // Cleared for each sticker, so each pass holds only that
                                    // sticker's cut-out before it is added onto the layer canvas.
                                    drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    // max makes the cut-out cover the target box and possibly
                                    // overflow it on one side; 600x300 over a 1280x720 frame gives
                                    // max(0.469, 0.417) = 0.469.
                                    float scale = Math.max(bitmapWidth / mattingBitmap.getWidth(),
                                            bitmapHeight / mattingBitmap.getHeight());
                                    // Sticker centers are in preview coordinates and are moved to
                                    // export coordinates by the same export scale.
                                    float centerX = stickerViews.get(i).getCenter().x * videoObject.getExportScale();
                                    float centerY = stickerViews.get(i).getCenter().y * videoObject.getExportScale();
                                    Bitmap tempBitmap;
                                    if (stickerViews.get(i).isMirrored()) {
                                        tempBitmap = getMirroredBitmap(mattingBitmap);
                                    } else {
                                        tempBitmap = mattingBitmap;
                                    }
                                    // Returning here leaves the whole callback, so later stickers,
                                    // the recycle and the index increment are skipped for this
                                    // frame.
                                    if (!BitmapUtil.isBitmapEnable(tempBitmap)) {
                                        return;
                                    }
                                    // The inner save lets the image and mask drawing be undone
                                    // back to the rotated and scaled state, so the border gets the
                                    // same rotation and scale; the outer restore resets the canvas
                                    // for the next sticker.
                                    drawCanvas.save();
                                    drawCanvas.rotate(stickerViews.get(i).getRotateAngle(), centerX, centerY);
                                    //同面积缩放,不需要平移
                                    drawCanvas.scale(scale, scale, centerX, centerY);
                                    drawCanvas.save();
                                    drawCanvas.drawBitmap(tempBitmap,
                                            centerX - tempBitmap.getWidth() / 2f,
                                            centerY - tempBitmap.getHeight() / 2f, null);
                                    //蒙板
                                    RectF rectF = new RectF(centerX - tempBitmap.getWidth() / 2f,
                                            centerY - tempBitmap.getHeight() / 2f,
                                            tempBitmap.getWidth() / 2f + centerX,
                                            tempBitmap.getHeight() / 2f + centerY);
                                    // rectF is the unscaled bounds of the drawn cut-out, so the
                                    // mask is stretched over exactly that image and shares its
                                    // rotation and scale.
                                    Bitmap maskBitmap = getMaskBitmap(rectF);
                                    if (maskBitmap != null) {
                                        // Drawn after the cut-out so that DST_IN has pixels to
                                        // keep; drawn first, it would find nothing to keep.
                                        drawCanvas.drawBitmap(maskBitmap, null, rectF, getMaintMaskPaint());
                                    }
                                    drawCanvas.restore();
                                    //画框
                                    Bitmap frameBitmap = getFrameBitmap();
                                    if (BitmapUtil.isBitmapEnable(frameBitmap)) {
                                        // frameRects comes from getMaskBitmap and stays null if no
                                        // mask was built, so then no border is drawn. Offsetting
                                        // by the difference from the current center re-centers it
                                        // on each sticker instead of adding up across frames.
                                        if (frameRects != null && !frameRects.isEmpty()) {
                                            frameRects.offset((int) (centerX - frameRects.centerX()),
                                                    (int) (centerY - frameRects.centerY()));
                                            drawCanvas.drawBitmap(frameBitmap, null,
                                                    frameRects, null);
                                        }
                                    }
                                    drawCanvas.restore();
                                    // Each sticker's composed bitmap is copied at the origin, so
                                    // stickers stack on the layer canvas in list order.
                                    if (BitmapUtil.isBitmapEnable(drawBitmap)) {
                                        canvas.drawBitmap(drawBitmap, 0f, 0f, null);
                                    }
                                }
                            }
                            // Recycled after every sticker has used it; the index then moves to
                            // the next file.
                            BitmapUtil.recycleBitmap(mattingBitmap);
                            frameIndex++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Stores the given list itself, so later changes to it show up in the next drawn frame.
     */
    public void addMattingSrickers(List<StickerMaskIconbleView> stickerViews) {
        this.stickerViews = stickerViews;
    }


    public boolean prepareFrame(List<StickerView> stickerViews, List<StickerVideoView> stickerVideoViews) {
        // Returns false for a missing source file, no drawpad, or media that cannot be extracted.
        boolean fileExists = FileUtil.isFileExists(videoObject.getFromVideoPath());
        if (!fileExists || drawpad == null) {
            return false;
        }
        // Rate, bitrate and frame count are read even when the file cannot be extracted, and the
        // probe is released before extraction starts.
        MediaInfo mInfo = new MediaInfo(videoObject.getFromVideoPath());
        // Clearing the list and zeroing the index restarts the numbering, so file names run 0.jpg,
        // 1.jpg and on for this video.
        frameKeys.clear();
        frameIndex = 0;
        boolean isPrepared = mInfo.prepare();
        boolean canExtract = false;
        if (isPrepared && mInfo.isSupport()) {
            canExtract = true;
        }
        frameRate = (int) mInfo.vFrameRate;
        biterate = mInfo.vBitRate;
        // For example, an 8000000 source bitrate becomes 5242880, while a 2000000 one stays as it
        // is.
        biterate = Math.min(biterate, 5 * 1024 * 1024);
        totalFrames = mInfo.vTotalFrames;
        mInfo.release();
        if (canExtract) {
            // Old frame files are removed, so only this video's frames sit in the folder.
            FileUtil.deleteAllInDir(FileUtil.getMattingPrePath());
            extractVideoFrame = new ExtractVideoFrame(App.instance, videoObject.getFromVideoPath());
            // Runs after extraction completes. The extractor is released and the paths are sorted
            // on a new thread; only then, on the main thread, are stickers added and the drawpad
            // started, configured and run.
            extractVideoFrame.setOnExtractCompletedListener(vid -> {
                vid.release();
                Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    prepareMatting();
                    emitter.onNext(true);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            addChartlets(stickerViews, null);
                            add3Ds(stickerVideoViews);
                            //准备就绪,启动
                            startDrawpad();
                            drawpad.setFrameRate(frameRate);
                            drawpad.setEncodeBitrate((int) biterate);
                            drawpad.start();
                        }, throwable -> {
                            // Errors from sorting or start-up reach the listener with the
                            // exception message.
                            if (progressListener != null) {
                                progressListener.mattingError(throwable.getMessage());
                            }
                        }, () -> {
                        }, disposable1 -> {
                        });
                addDisposable(disposable);
            });
            extractVideoFrame.setOnExtractVideoFrameErrorListener(vid -> {
                vid.release();
                if (progressListener != null) {
                    progressListener.mattingError("视频处理失败");
                }
            });
            extractVideoFrame.setOnExtractProgressListener((bitmap, pts) -> {
                // Each frame is saved as <index>.jpg and its path added in callback order;
                // progress reports the 1-based count against the probed total.
                String frameName = FileUtil.getMattingPrePath() + File.separator + frameIndex + ".jpg";
                frameIndex++;
                frameKeys.add(frameName);
                FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.JPEG, frameName);
                if (progressListener != null) {
                    progressListener.preFrameProgress(frameIndex, totalFrames);
                }
                extractedFrameCount++;
            });
            extractVideoFrame.start();
        }
        return canExtract;
    }


    int extractedFrameCount = 0;//帧抽取完成的数量
    private List<String> frameKeys = new ArrayList<>();//帧的Key集合
    private ExtractVideoFrame extractVideoFrame;

    /**
     * 排序一下帧集合
     */
    private void prepareMatting() {
        // Sorts by the numeric file name so 2.jpg comes before 10.jpg, which string order would
        // reverse; the drawing callback depends on this order. A name that is not a number throws
        // NumberFormatException, which reaches the Rx error handler and mattingError.
        Collections.sort(frameKeys, (o1, o2) -> {
            int value1 = Integer.parseInt(o1.substring(o1.lastIndexOf("/") + 1, o1.lastIndexOf(".")));
            int value2 = Integer.parseInt(o2.substring(o2.lastIndexOf("/") + 1, o2.lastIndexOf(".")));
            return value1 - value2;
        });
    }

    /**
     * preFrameProgress is called during extraction, and mattingError on extraction or start-up
     * failure.
     */
    public interface MattingProgressListener {
        void mattingProgress(int mattingIndex, int mattingTotal);

        void preFrameProgress(int frameIndex, int frameTotal);

        void mattingError(String message);
    }

    @Override
    public void destory() {
        // Parent clean-up runs first, then the three cached bitmaps built by this class are
        // recycled.
        super.destory();
        BitmapUtil.recycleBitmap(maskBitmap);
        BitmapUtil.recycleBitmap(drawBitmap);
        BitmapUtil.recycleBitmap(frameBitmap);
    }
}
