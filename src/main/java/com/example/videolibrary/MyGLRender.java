package com.example.videolibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 流动照片/视频消除的渲染器. The module's native GL effects (flow along the paths, particles,
 * video elimination) are a renderer that can't be had here, so this is a plain stand-in: it keeps
 * what it is given, and a frame is the content image stretched to the size with the sticker frames
 * of that time drawn over it.
 */
public class MyGLRender implements GLSurfaceView.Renderer {
    private final Object lock = new Object();
    private int type;
    private Bitmap contentBitmap;
    private List<StickerBean> stickers = new ArrayList<>();
    private FlowPhotoAnimBean animBean;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * mode -1 is the content image; other modes carry effect masks, which the stand-in keeps out.
     */
    public void setImageData(Bitmap bitmap, int mode) {
        if (mode == -1) {
            synchronized (lock) {
                contentBitmap = bitmap;
            }
        }
    }

    public void setStickerList(List<StickerBean> stickerBeans, float scale) {
        synchronized (lock) {
            stickers = new ArrayList<>(stickerBeans);
        }
    }

    public void setPathData(FlowPhotoAnimBean animBean, float scale) {
        this.animBean = animBean;
    }

    public void setTouchLocation(int type, float x, float y) {
    }

    public void setFloatParam(float value, int index) {
    }

    public void setParamsInt(int index, int value) {
    }

    public void operate(int type, OperateEvent event) {
    }

    /**
     * 渲染 timeMs 时刻的一帧.
     */
    public Bitmap drawFrame(long timeMs, int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect dst = new Rect(0, 0, width, height);
        synchronized (lock) {
            if (contentBitmap != null && !contentBitmap.isRecycled()) {
                canvas.drawBitmap(contentBitmap, null, dst, paint);
            }
            for (StickerBean sticker : stickers) {
                Bitmap bitmap = sticker.getBitmap();
                if (bitmap == null || bitmap.isRecycled() || !isShownAt(sticker, timeMs)) {
                    continue;
                }
                canvas.drawBitmap(bitmap, null, dst, paint);
            }
        }
        return frame;
    }

    /**
     * 当前图片(第 0 毫秒的一帧).
     */
    public Bitmap changeImage(int width, int height) {
        return drawFrame(0, width, height);
    }

    /**
     * A still sticker always shows; a GIF frame shows while the time falls in its slot.
     */
    private static boolean isShownAt(StickerBean sticker, long timeMs) {
        int total = sticker.getTotalFrameNumber();
        if (total <= 1 || sticker.getFrameTime() <= 0) {
            return true;
        }
        return (timeMs / sticker.getFrameTime()) % total == sticker.getPosition();
    }

    /**
     * The stand-in holds no GL resources, so nothing is freed: what it was given stays, and an
     * export's frames drawn after the preview's pause (which releases the renderer) keep the picture.
     */
    public void release() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
