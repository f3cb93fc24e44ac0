/*
 * Stand-in for the LanSo video SDK's DrawPad (the LanSo video SDK is not served here): a pad of a
 * size with its layers (in order from back to front) and audio layers. It makes the layers that the
 * drawpads and views of the SDK add, and export() writes the composition's file through
 * CompositionWriter.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class DrawPad {
    private int padWidth;
    private int padHeight;
    private int backgroundColor = 0xff000000;
    private Bitmap backgroundBitmap;
    final List<Layer> layers = new ArrayList<>();
    final List<AudioLayer> audioLayers = new ArrayList<>();
    final List<Clip> clips = new ArrayList<>();
    private CompositionWriter writer;

    public DrawPad(int padWidth, int padHeight) {
        this.padWidth = padWidth;
        this.padHeight = padHeight;
    }

    public void setSize(int padWidth, int padHeight) {
        this.padWidth = padWidth;
        this.padHeight = padHeight;
    }

    public int getPadWidth() {
        return padWidth;
    }

    public int getPadHeight() {
        return padHeight;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    /** A picture that fills the pad under the clips (in place of the background colour); null for none. */
    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    Bitmap getBackgroundBitmap() {
        return backgroundBitmap == null || backgroundBitmap.isRecycled() ? null : backgroundBitmap;
    }

    public VideoFrameLayer addVideoLayer(LSOVideoOption option, long startUs, long endUs) {
        return add(new VideoFrameLayer(option, startUs, endUs));
    }

    public VideoLayer addVideoLayer(int width, int height) {
        return add(new VideoLayer(width, height));
    }

    /** A video layer with its own player; null when the file can't be read. */
    public VideoLayer2 addVideoLayer2(String path) {
        VideoInfo2 info = new VideoInfo2(path);
        return info.prepare() && info.hasVideo() ? add(new VideoLayer2(info)) : null;
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        return bitmap == null ? null : add(new BitmapLayer(bitmap));
    }

    public CanvasLayer addCanvasLayer() {
        return add(new CanvasLayer(padWidth, padHeight));
    }

    public GifLayer addGifLayer(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return add(new GifLayer(path, 0, Math.max(o.outWidth, 1), Math.max(o.outHeight, 1)));
    }

    public GifLayer addGifLayer(int resId) {
        return add(new GifLayer(null, resId, padWidth, padHeight));
    }

    /** An MV layer the size of its colour video; null when that can't be read. */
    public MVCacheLayer addMVLayer(String colorPath, String maskPath) {
        VideoInfo2 info = new VideoInfo2(colorPath);
        return info.prepare() && info.hasVideo()
                ? add(new MVCacheLayer(colorPath, maskPath, info.getWidth(), info.getHeight())) : null;
    }

    public CameraLayer addCameraLayer(int width, int height, boolean front) {
        return add(new CameraLayer(width, height, front));
    }

    /** An audio layer for the file's sound; null when it has none. */
    public AudioLayer addAudioLayer(String path, long startTimeUs, long cutStartUs, long cutEndUs) {
        VideoInfo2 info = new VideoInfo2(path);
        if (!info.prepare() || !info.hasAudio()) {
            return null;
        }
        AudioLayer layer = new AudioLayer(path, startTimeUs, cutStartUs, cutEndUs);
        synchronized (this) {
            audioLayers.add(layer);
        }
        return layer;
    }

    /**
     * Puts a clip of the main track after the others: a video's part, or a picture shown for a
     * time; fitted into the pad, or cropped to fill it; blending into the next clip over its last
     * transitionUs (0 for a cut); its colours changed by ffmpeg's filters (each followed by a comma;
     * "" for none).
     */
    public synchronized void addClip(String path, Bitmap bitmap, boolean video, long cutStartUs, long durationUs,
                                     boolean cropFill, long transitionUs, String colour) {
        clips.add(new Clip(path, bitmap, video, cutStartUs, durationUs, cropFill, transitionUs, colour));
    }

    /** Shows the layer only from startUs until endUs of the composition. */
    public static <T extends Layer> T during(T layer, long startUs, long endUs) {
        if (layer != null) {
            layer.startUs = startUs;
            layer.endUs = endUs;
        }
        return layer;
    }

    synchronized <T extends Layer> T add(T layer) {
        layer.attach(this);
        layers.add(layer);
        return layer;
    }

    public synchronized void removeLayer(Layer layer) {
        layers.remove(layer);
    }

    public synchronized void removeAllLayer() {
        layers.clear();
        audioLayers.clear();
    }

    synchronized int indexOf(Layer layer) {
        return layers.indexOf(layer);
    }

    public synchronized void bringToFront(Layer layer) {
        if (layers.remove(layer)) {
            layers.add(layer);
        }
    }

    public synchronized void bringToBack(Layer layer) {
        if (layers.remove(layer)) {
            layers.add(0, layer);
        }
    }

    public synchronized void changeLayerPosition(Layer layer, int index) {
        if (layers.remove(layer)) {
            layers.add(Math.max(0, Math.min(index, layers.size())), layer);
        }
    }

    /** The first layer of the given kind, from the back. */
    public synchronized <T extends Layer> T first(Class<T> kind) {
        for (Layer layer : layers) {
            if (kind.isInstance(layer)) {
                return kind.cast(layer);
            }
        }
        return null;
    }

    /**
     * Writes the composition, durationUs long (the main video's length when 0 or less), into
     * outPath on the calling thread; returns ffmpeg's exit code. cancelExport() stops it.
     */
    public int export(String outPath, long durationUs, int frameRate, int bitRate, ExportListener listener) {
        CompositionWriter w = new CompositionWriter(this, outPath, durationUs, frameRate, bitRate, listener);
        writer = w;
        try {
            return w.write();
        } finally {
            writer = null;
        }
    }

    public void cancelExport() {
        CompositionWriter w = writer;
        if (w != null) {
            w.cancel();
        }
    }

    static final class Clip {
        final String path;
        final Bitmap bitmap;
        final boolean video;
        final long cutStartUs;
        final long durationUs;
        final boolean cropFill;
        final long transitionUs;
        final String colour;

        Clip(String path, Bitmap bitmap, boolean video, long cutStartUs, long durationUs, boolean cropFill, long transitionUs,
             String colour) {
            this.path = path;
            this.bitmap = bitmap;
            this.video = video;
            this.cutStartUs = cutStartUs;
            this.durationUs = durationUs;
            this.cropFill = cropFill;
            this.transitionUs = transitionUs;
            this.colour = colour;
        }
    }

    public interface ExportListener {
        void onProgress(long ptsUs, int percent);
    }
}
