/*
 * Turns a video into a new video of processed frames in two passes. prepareFrame decodes each
 * frame with ExtractVideoFrame into a numbered JPEG and records the paths. On completion,
 * prepareMatting runs on a new thread, sorts the paths by number and calls compositeVideo.
 * compositeVideo builds a DrawPadAllExecute2 pad whose canvas runnable swaps in the next frame
 * after SegjniUtil.mattingBlackAndWhiteImg. The result is moved to the output path and reported
 * through onComplete, with null on an extraction or SDK error. Both passes share frameIndex and
 * frameKeys, so extraction must finish before composition.
 */
package cn.valmevik.sayingwrod.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.App;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SegmentUtils {

    /**
     * 视频帧切分监听
     */
    public interface MattingProgressListener {

        /** path is null when the frames could not be cut or the mask video not composed. */
        void onComplete(String path);

        /**
         * 处理进度
         * @param stage 阶段
         * @param progress 进度
         */
        void mattingProgress(int stage, int progress);

        /**
         * 准备阶段 切帧进度,已切多少帧，总帧数
         * @param frameIdx
         * @param frameCount
         */
        void preFrameProgress(int frameIdx , int frameCount);

    }


    private MattingProgressListener listener;

    /**
     * Holds the JPEG paths in the order extraction delivered them. prepareMatting re-sorts them so
     * that index i holds frame i.
     */
    private List<String> frameKeys = new ArrayList<>();

    /**
     * Used by both passes. During extraction it numbers the next JPEG; compositeVideo resets it to
     * 0 and uses it as the read cursor into frameKeys.
     */
    private int frameIndex = 0;

    private List<String> mattingKeys = new ArrayList<>();

    /**
     * Set by the constructor and replaced by prepareFrame; compositeVideo reads it again to get
     * the duration.
     */
    private String mVideoPath;

    private String mOutPath;

    /**
     * The source rate rounded to the nearest int, for example 29.97 becomes 30; it is applied to
     * the output pad.
     */
    private int frameRate;

    // 总帧数
    private int totalFrames;

    private Context mContext;

    private long startTime;


    public SegmentUtils(Context mContext, String videoPath, String mOutPath, MattingProgressListener listener){
        this.mVideoPath = videoPath;
        this.mOutPath = mOutPath;
        this.mContext = mContext;
        this.listener = listener;
    }



    /**
     * 准备视频帧
     * @param videoPath video path
     * @return whether the video file exists
     */
    @SuppressLint("NewApi")
    public boolean prepareFrame(String videoPath, int videoWidth, int videoHeight){
        this.mVideoPath = videoPath;
        startTime = System.currentTimeMillis();
        // Only a missing file returns false. If MediaInfo fails to prepare or reports the file
        // unsupported, the method still returns true but starts no extraction, so no listener
        // callback follows.
        if (FileUtil.isFileExists(videoPath)) {
            MediaInfo info = new MediaInfo(videoPath);
            frameKeys.clear();
            mattingKeys.clear();
            boolean prepare = info.prepare();
            boolean isSupport = false;
            if (prepare && info.isSupport()) {
                isSupport = true;
            }

            // Rate and frame count are read before release and whatever isSupport turns out to be.
            frameRate = Math.round(info.vFrameRate);
            totalFrames = info.vTotalFrames;
            info.release();

            if (isSupport == true) {
                // 删除文件夹所有抠图文件，包括子文件夹
                FileUtil.deleteAllInDir(FileUtil.getMattingPrePath());
                ExtractVideoFrame frame = new ExtractVideoFrame(App.instance,
                        videoPath);
                // Requests every frame at the same size that compositeVideo later gives the pad.
                frame.setBitmapWH(videoWidth, videoHeight);
                frame.setOnExtractCompletedListener(
                        extractVideoFrame ->{
                            // Releases the extractor first, then runs prepareMatting on a new
                            // thread with results observed on the main thread. The subscriber
                            // ignores the emitted value.
                            extractVideoFrame.release();
                            Observable
                                    .create(emitter -> {
                                        prepareMatting(videoWidth, videoHeight);
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    })
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(b -> {});
                        });
                frame.setOnExtractVideoFrameErrorListener(extractVideoFrame -> {
                    extractVideoFrame.release();
                    listener.onComplete(null);
                });
                frame.setOnExtractProgressListener((bmp, timeUs) ->{
                    String path = FileUtil.getMattingPrePath() + File.separator +
                            frameIndex + ".jpg";
                    // Incremented before the callback, so preFrameProgress gets the count of saved
                    // frames (1 after the first) out of totalFrames.
                    ++frameIndex;
                    frameKeys.add(path);
                    // 保存图片
                    FileUtil.saveBitmapToPath(bmp, Bitmap.CompressFormat.JPEG, path);
                    if (listener != null) {
                        listener.preFrameProgress(frameIndex, totalFrames);
                    }
                });
                frame.start();
            }
        } else {
            return false;
        }
        return true;
    }

    private void prepareMatting(int videoWidth, int videoHeight){
        // 排序文件，升序
        Collections.sort(frameKeys, (param1, param2) -> {
            // Sorts by the integer between the last "/" and the last ".", because string order
            // would put 10.jpg before 2.jpg. A name that is not a number throws
            // NumberFormatException.
            int p1Idx = Integer.parseInt(param1.substring(param1.lastIndexOf("/") + 1, param1.lastIndexOf(".")));
            int p2Idx = Integer.parseInt(param2.substring(param2.lastIndexOf("/") + 1, param2.lastIndexOf(".")));
            return p1Idx-p2Idx;
        });

        // Empties the after-matting directory before composing.
        FileUtil.deleteAllInDir(FileUtil.getMattingAfterPath());
        compositeVideo(videoWidth, videoHeight);
    }



    public interface FrameMattingListener {
        void onComplete(String path);
    }


    /**
     * 调整屏幕，把图片裁剪到全屏
     * @param bitmap
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    private Bitmap adjuctScreen(Bitmap bitmap, int screenWidth, int screenHeight){
        // Scales by the larger of the two proportions so the image covers the target, anchored at
        // the top left, and crops the overflow. For example, a 1000×2000 bitmap into 500×500 gives
        // 0.25 (height) and 0.5 (width), so it draws 500×1000 and the lower half is cut off. A
        // bitmap already at the target size is returned itself.
        Bitmap cutBitmap = Bitmap.createBitmap(screenWidth,screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cutBitmap);
        float screenProportion =  screenHeight * 1.0f /(float)bitmap.getHeight();
        float screenProportion2 = screenWidth * 1.0f / (float)bitmap.getWidth();

        if (screenProportion == 1 && screenProportion2 == 1) {
            return bitmap;
        }
        float drawWidth = screenWidth;
        float drawHeight = screenHeight;

        if (screenProportion < screenProportion2) {
            drawHeight = bitmap.getHeight() * screenProportion2;
        } else {
            drawWidth = bitmap.getWidth() * screenProportion;
        }
        RectF dst = new RectF(0,0,drawWidth, drawHeight);
        canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(), bitmap.getHeight()), dst, new Paint());
        return cutBitmap;
    }

    private void compositeVideo(int videoWidth, int videoHeight){
        try {
            MediaInfo info = new MediaInfo(mVideoPath);
            info.prepare();

            // The pad takes the requested size and the source duration; info is released right
            // after the duration is read.
            final DrawPadAllExecute2 execute = new DrawPadAllExecute2(mContext,
                    videoWidth,
                    videoHeight,
                    info.getDurationUs());
            info.release();
            execute.setFrameRate(frameRate);
            // Rewinds the shared counter so it indexes frameKeys from frame 0.
            frameIndex = 0;

            CanvasLayer layer = execute.addCanvasLayer();
            // The layer starts on the first frame. An empty frameKeys throws here, the catch below
            // prints it, and the listener is not called.
            final BitmapLayer layer1 = execute.addBitmapLayer(frameKeys.get(frameIndex));
            layer1.setScaledToPadSize();

            // Called for each rendered pad frame. It loads the JPEG at frameIndex, passes it
            // through mattingBlackAndWhiteImg and swaps it into layer1 with the recycle flag set.
            // The index advances even when the bitmap is unusable, and past the list end the layer
            // keeps its last bitmap.
            layer.addCanvasRunnable((canvasLayer, canvas, presentationTimeUs) -> {
                if (frameIndex >= 0 && frameIndex < frameKeys.size()) {
                    if (layer1 != null) {
                        Bitmap bitmap = SegjniUtil.mattingBlackAndWhiteImg(BitmapUtil.getImage(frameKeys.get(frameIndex)));

                        if (BitmapUtil.isBitmapEnable(bitmap)) {
                            layer1.switchBitmapWithRecycle(bitmap, true);
                        }
                        ++frameIndex;
                    }
                }
            });

            execute.setOnLanSongSDKProgressListener((time, progress) -> {
                // The stage is always 0 in this pass.
                listener.mattingProgress(0, progress);
            });
            execute.setOnLanSongSDKErrorListener(errorCode -> {
                listener.onComplete(null);
            });
            execute.setOnLanSongSDKCompletedListener(result -> {
                // Moves the SDK output to mOutPath before reporting, so the listener gets the
                // final location.
                FileUtil.moveFile(new File(result), new File(mOutPath));
                listener.onComplete(mOutPath);
            });
            execute.start();

        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    public interface FrameBitmapListener {
        void onComplete(Bitmap bitmap);
    }


    /**
     *
     * @param bmp
     * @return YCbCr420_SP
     */
    private static byte [] getYUVByBitmap(Bitmap bmp){
        // A null bitmap yields null instead of a buffer.
        if(bmp == null)
        {
            return null;
        }
        int inputWidth = bmp.getWidth();
        int inputHeight = bmp.getHeight();
        //得到像素
        int[] argb = new int[inputWidth * inputHeight];
//      得到图像的像素，以整型数组返回
        bmp.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
//      nv21数据编码
        byte[] nv21 = rgb2YCbCr420(argb,inputWidth,inputHeight);
        return nv21;
    }

    /**
     *编码为YCbCr420_SP，uv交错存储
     *
     * @param pixels
     * @param width
     * @param height
     * @return
     */
    private static byte[] rgb2YCbCr420(int[] pixels, int width, int height)
    {
        // Output is a width×height luma plane followed by one interleaved chroma plane of len / 2
        // bytes, with U at even and V at odd offsets.
        int len = width * height;
//      yuv格式数组大小，y亮度占len长度，u,v各占len/4长度。
        byte[] yuv = new byte[len * 3 / 2];
        int y, u, v;
        for (int i = 0; i < height; i++)
        {
            for (int j = 0; j < width; j++)
            {
//              屏蔽ARGB的透明度值
                int rgb = pixels[i * width + j] & 0x00FFFFFF;
//              像素的颜色顺序为bgr，移位运算。
                int r = rgb & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = (rgb >> 16) & 0xFF;
//              套用公式
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
//              调整
                y = y < 16 ? 16 : (y > 255 ? 255 : y);
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);
//              赋值
                yuv[i * width + j] = (byte) y;
//              在Y之后，uv交错存储
                yuv[len + (i >> 1) * width + (j & ~1) + 0] = (byte) u;
                yuv[len + (i >> 1) * width + (j & ~1) + 1] = (byte) v;
            }
        }
        return yuv;
    }



}
