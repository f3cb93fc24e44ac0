/*
 * Adds a foreground dissolve layer to the older video pad from DissolveParams, in front of all
 * other layers. Still images and solid colors go once through BitmapUtil.drawDissovleBitmap at the
 * params' rectangle size and are added as a single bitmap layer. A gif is first rendered frame by
 * frame into PNG files in a cache folder, which also sets picCount. A canvas layer then picks one
 * cached file for each drawn frame from the presentation time and frame rate. The cache step runs
 * before the canvas layer is created, because the draw callback reads both picCount and the files.
 */
package cn.valmevik.sayingwrod.view.lansoExport.executor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteBehavior;
import cn.valmevik.sayingwrod.view.lansoExport.params.DissolveParams;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.GifDecoder;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.DrawPadVideoExecute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

public class DissolveExecutor implements ExecuteBehavior {

    private DissolveParams dissolveParams;

    /**
     * Number of cached gif frames; the cache methods set it and the draw callback reads it,
     * drawing nothing while it is 0 or less.
     */
    int picCount = 0;

    /**
     * File name pattern for cached frames; for example, frame 3 is stored as tempGif_3.png.
     */
    private String cacheFormat = "tempGif_%s.png";

    public DissolveExecutor(DissolveParams dvp) {
        this.dissolveParams = dvp;
    }

    @Override
    public void addLayer(DrawPadVideoExecute execute) {
        // Adds nothing when the params or their dissolve source is missing.
        if (dissolveParams == null) {
            return;
        }
        if (dissolveParams.getDissovle() == null) {
            return;
        }
        Layer layer = null;
        if (dissolveParams.getDissovle().getBackgroundType() == BackgroundType.bitmap
                || dissolveParams.getDissovle().getBackgroundType() == BackgroundType.custom_bitmap) {
            // The decoded source is reshaped to the rectangle size using the dissolve center and
            // scale; both bitmaps are recycled after the layer is added.
            Bitmap bitmap = BitmapFactory.decodeFile(dissolveParams.getDissovle().getPath());
            Bitmap dissolveBitmap = BitmapUtil.drawDissovleBitmap(bitmap, (int) dissolveParams.getRect().width(),
                    (int) dissolveParams.getRect().height(), dissolveParams.getDissovleCenter().x, dissolveParams.getDissovleCenter().y, dissolveParams.getDissovleScale());
            // A bitmap that isBitmapEnable rejects is skipped, so no layer is added for it.
            if (BitmapUtil.isBitmapEnable(dissolveBitmap)) {
                layer = execute.addBitmapLayer(dissolveBitmap);
            }
            BitmapUtil.recycleBitmap(bitmap);
            BitmapUtil.recycleBitmap(dissolveBitmap);
        }else if (dissolveParams.getDissovle().getBackgroundType() == BackgroundType.color) {
            // A color source is first painted into a bitmap of the rectangle size, then dissolved
            // the same way as an image.
            Bitmap bitmap = BitmapUtil.drawColorBitmap(dissolveParams.getDissovle().getColor(), (int) dissolveParams.getRect().width(), (int) dissolveParams.getRect().height());
            Bitmap dissolveBitmap = BitmapUtil.drawDissovleBitmap(bitmap, (int) dissolveParams.getRect().width(),
                    (int) dissolveParams.getRect().height(), dissolveParams.getDissovleCenter().x, dissolveParams.getDissovleCenter().y, dissolveParams.getDissovleScale());
            if (BitmapUtil.isBitmapEnable(dissolveBitmap)) {
                layer = execute.addBitmapLayer(dissolveBitmap);
            }
            BitmapUtil.recycleBitmap(bitmap);
            BitmapUtil.recycleBitmap(dissolveBitmap);
        }else if (dissolveParams.getDissovle().getBackgroundType() == BackgroundType.gif) {
            // Writes every frame to disk synchronously on the calling thread before the layer
            // exists.
            String cachePath = saveGifFrameCache2();
            CanvasLayer canvasLayer = execute.addCanvasLayer();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // Runs for each output frame, receiving the presentation time in microseconds.
            canvasLayer.addCanvasRunnable((cL, canvas, presentationTimeUs) -> {
                long timeMs = (long) (presentationTimeUs / 1000.0f);
                if (picCount <= 0) {
                    return;
                }
                // Maps time to a cached frame and wraps around to loop the gif: at 25 fps and
                // 1,300 ms, round(1300*25/1000) = round(32.5) = 33, and with 20 frames, 33 % 20
                // gives frame 13.
                int frameIndex = (Math.round(timeMs * dissolveParams.getFrameRate() / 1000f)) % picCount;
                File cacheFile = new File(cachePath, String.format(cacheFormat, frameIndex));
                // If the frame file is missing, the canvas stays undrawn for that frame.
                if (cacheFile.exists()) {
                    Bitmap bitmapCache = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                    // Each frame is decoded and scaled again on every draw; the scaled copy is
                    // recycled right after drawing.
                    Bitmap bitmapToCanvas = Bitmap.createScaledBitmap(bitmapCache, (int) dissolveParams.getRect().width(),
                            (int) dissolveParams.getRect().height(), true);
                    canvas.drawBitmap(bitmapToCanvas, 0, 0, paint);
                    BitmapUtil.recycleBitmap(bitmapToCanvas);
                }
            });
            layer = canvasLayer;
        }else {
            // Blur and any other type add no layer.
            switch (dissolveParams.getDissovle().getBackgroundType()) {

                case blur:
                    break;
            }
        }

        // The dissolve layer goes in front of all others, whereas the background goes to the back.
        if (layer != null) {
            execute.bringToFront(layer);
        }
    }



    /**
     * 保存gif帧缓存
     * @return 缓存目录路径
     */
    private String saveGifFrameCache2() {
        // Empties an existing cache folder through FileUtil.deleteAllInDir, or creates the folder
        // if it is absent.
        File cacheFolder = new File(FileUtil.getPicCachePath() + "/gifCache");
        if (FileUtil.isFileExists(cacheFolder)) {
            FileUtil.deleteAllInDir(cacheFolder);
        }else {
            cacheFolder.mkdirs();
        }
        String path = dissolveParams.getDissovle().getPath();
        // With no gif path, the empty folder is returned and picCount keeps its previous value.
        if (TextUtils.isEmpty(path)) {
            return cacheFolder.getAbsolutePath();
        }
        // gif动图解码，并缓存我处理
        // source gif ---> create bitmap ---> create new bitmap ---> dissolveBackBitmap ---> save cache
        // save cache * count
        // get count frames
        Movie movie = Movie.decodeFile(path);
        if (movie != null) {
            int duration = movie.duration();
            // Despite its name, this is the milliseconds between sampled frames, for example 40 at
            // 25 fps.
            float frameCount = 1000f / dissolveParams.getFrameRate();
            float needCountFloat = (duration / frameCount);
            float remainder = (duration % frameCount);
            // A partial last interval adds one frame: 1,010 ms at 40 ms gives 25.25 with remainder
            // 10, so 26 frames, while 1,000 ms gives exactly 25.
            picCount = (int) ((remainder != 0) ? ++needCountFloat : needCountFloat);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            int frame = 0;
            for (int i = 0; i < picCount; i++) {
                // Clamps the sample time to the gif's duration so the last sample reads its end.
                if (frame > duration) {
                    frame = duration;
                }
                Bitmap at = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                Canvas movieCanvas = new Canvas(at);
                // Renders the gif at the sample time onto a transparent bitmap.
                movie.setTime(frame);
                movie.draw(movieCanvas, 0, 0);

                Bitmap backGround = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(backGround);
                // Composites the frame over black so transparent gif areas come out black before
                // the dissolve step.
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(at, 0, 0, paint);

                Bitmap dissolveBackBitmap = BitmapUtil.drawDissovleBitmap(backGround, (int) dissolveParams.getRect().width(),
                        (int) dissolveParams.getRect().height(), dissolveParams.getDissovleCenter().x,
                        dissolveParams.getDissovleCenter().y, dissolveParams.getDissovleScale());

                // Reports progress as (index, total) before each frame is written.
                if (dissolveParams != null && dissolveParams.getLoadListener() != null) {
                    dissolveParams.getLoadListener().onLoad(i, picCount);
                }
                File cacheFile = new File(cacheFolder, String.format(cacheFormat, i));
                // A write failure is printed and the loop continues, leaving that index without a
                // file, which the draw callback then skips.
                try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
                    dissolveBackBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    BitmapUtil.recycleBitmap(dissolveBackBitmap);
                    BitmapUtil.recycleBitmap(at);
                }
                // Because frame is an int, adding the float interval truncates; at 30 fps (33.33
                // ms), the sample times run 0, 33, 66, 99.
                frame += frameCount;
            }
        }
        return cacheFolder.getAbsolutePath();
    }
    /**
     * 保存gif帧缓存
     * @return 缓存目录路径
     */
    private String saveGifFramgCache() {
        // Same cache layout as saveGifFrameCache2, but frames are decoded with the SDK's
        // GifDecoder into a pixel buffer, and one file is written for each decoded frame.
        File cacheFolder = new File(FileUtil.getPicCachePath() + "/gifCache");
        if (FileUtil.isFileExists(cacheFolder)) {
            FileUtil.deleteAllInDir(cacheFolder);
        }else {
            cacheFolder.mkdirs();
        }
        String path = dissolveParams.getDissovle().getPath();
        if (TextUtils.isEmpty(path)) {
            return cacheFolder.getAbsolutePath();
        }
        // gif动图解码，并缓存我处理
        // source gif ---> create bitmap ---> create new bitmap ---> dissolveBitmap ---> save cache
        // save cache * count
        // get count frames
        MediaInfo gifInfo = new MediaInfo(path);
        if (gifInfo.prepare()) {
            // One int per pixel holds each decoded frame.
            IntBuffer buffer = IntBuffer.allocate(gifInfo.getHeight() * gifInfo.getWidth());
            long decoder = GifDecoder.decoderInit(path);
            // A zero handle skips decoding; the media info is still released afterwards.
            if (decoder != 0) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                while (!GifDecoder.decoderIsEnd(decoder)) {
                    buffer.position(0);
                    GifDecoder.decoderFrame(decoder, -1, buffer.array());
                    // A read that reaches the end is not saved, and the loop condition then stops.
                    if (GifDecoder.decoderIsEnd(decoder)) {
                        continue;
                    }
                    Bitmap at = Bitmap.createBitmap(gifInfo.getWidth(), gifInfo.getHeight(), Bitmap.Config.ARGB_8888);
                    buffer.position(0);
                    at.copyPixelsFromBuffer(buffer);

                    // The file index follows picCount, which rises in the finally block after each
                    // frame whether or not the write succeeded.
                    File cacheFile = new File(cacheFolder, String.format(cacheFormat, picCount));

                    Bitmap backGround = Bitmap.createBitmap(gifInfo.getWidth(), gifInfo.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(backGround);
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(at, 0, 0, paint);
                    Bitmap dissolveBitmap = BitmapUtil.drawDissovleBitmap(backGround, (int) dissolveParams.getRect().width(),
                            (int) dissolveParams.getRect().height(), dissolveParams.getDissovleCenter().x,
                            dissolveParams.getDissovleCenter().y, dissolveParams.getDissovleScale());

                    try (FileOutputStream fos = new FileOutputStream(cacheFile)){
                        dissolveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        picCount ++;
                        BitmapUtil.recycleBitmap(at);
                        BitmapUtil.recycleBitmap(dissolveBitmap);
                    }
                }
            }
            // Releases the media info once decoding is done or skipped.
            gifInfo.release();
        }
        return cacheFolder.getAbsolutePath();
    }

}
