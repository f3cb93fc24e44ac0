/*
 * Converts between GIF files and frame lists. onBitmapToGif encodes bitmaps into an animated GIF
 * in memory with AnimatedGifEncoder, then writes it to a file. getGifFrame decodes a GIF file with
 * GifImageDecoder into GifFrame objects, each pairing a frame bitmap with its delay.
 */
package cn.valmevik.sayingwrod.util;

import android.graphics.Bitmap;

import cn.valmevik.sayingwrod.bean.GifFrame;
import cn.valmevik.sayingwrod.util.gif.GifImageDecoder;
import cn.valmevik.sayingwrod.util.gifencoder.AnimatedGifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * gif制作辅助类
 */

public class GifMakeUtils {


    /**
     * 生成Gif文件
     *
     * @param bitmaps gif每一帧的图片
     * @param fps     每帧延时
     */
    public static boolean onBitmapToGif(String filePath, List<Bitmap> bitmaps, int fps) {
        // A null or empty list returns false before any encoder or file is created.
        if (null == bitmaps || bitmaps.size() <= 0) {
            return false;
        }
        boolean state = false;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bos);
        // Repeat count 0 makes the GIF loop indefinitely, and the one delay value is applied to
        // every frame.
        encoder.setRepeat(0);
        encoder.setDelay(fps);
        for (int i = 0; i < bitmaps.size(); i++) {
            encoder.addFrame(bitmaps.get(i));
        }
        // finish writes the GIF trailer, so bos holds the complete file only after this call, and
        // the file write must come after it.
        encoder.finish();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            bos.writeTo(fos);
            bos.flush();
            fos.flush();
            bos.close();
            fos.close();
            // state becomes true only when every write, flush and close has succeeded; if an
            // exception skipped the close, the finally block closes fos.
            state = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return state;
    }

    /**
     * 获取gif图片的帧
     */
    public static List<GifFrame> getGifFrame(String gifUri) {
        // On an IOException the list built so far is returned, which is empty if opening or
        // decoding fails.
        List<GifFrame> gifFrames = new ArrayList<>();
        try {
            InputStream gifInputStream = new FileInputStream(gifUri);
            GifImageDecoder gifDecoder = new GifImageDecoder();

            gifDecoder.read(gifInputStream);

            int frameCount = gifDecoder.getFrameCount();
            for (int i = 0; i < frameCount; i++) {
                // Frames are read by index from 0 to getFrameCount, so the list keeps the GIF's
                // frame order.
                GifFrame frame = new GifFrame(gifDecoder.getFrame(i), gifDecoder.getDelay(i));
                gifFrames.add(frame);
            }
            gifInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gifFrames;
    }


}
