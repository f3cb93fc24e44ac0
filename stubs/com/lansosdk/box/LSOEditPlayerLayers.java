/*
 * Part of the stand-in for the LanSo video SDK (the LanSo video SDK is not served here): the layers
 * of an edit player (its main track of clips, the layers over it, the audio layers) and the
 * composition's size; it makes the drawpad that an export writes (the clips as its main track, each
 * blending into the next over its transition, the background picture under them, the layers over
 * them as its layers; each with the colour values set on it).
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lansosdk.LanSongFilter.LanSongChromaKeyBlendFilter;

import java.util.ArrayList;
import java.util.List;

public class LSOEditPlayerLayers implements LSOEditPlayerState {
    private final Runnable onDurationChanged;
    private final List<LSOLayer> concat = new ArrayList<>();
    private final List<LSOLayer> overlays = new ArrayList<>();
    private final List<LSOAudioLayer> audios = new ArrayList<>();
    private int compWidth;
    private int compHeight;
    private LSORatioType ratio = LSORatioType.RATIO_NONE;
    private Bitmap background;
    private int backgroundColor = 0xff000000;

    public LSOEditPlayerLayers(Runnable onDurationChanged) {
        this.onDurationChanged = onDurationChanged;
    }

    @Override
    public synchronized int compWidth() {
        return compWidth;
    }

    @Override
    public synchronized int compHeight() {
        return compHeight;
    }

    @Override
    public void durationChanged() {
        onDurationChanged.run();
    }

    private LSOLayer make(LSOAsset asset, boolean isConcat) {
        LSOLayer layer = new LSOLayer(asset, isConcat);
        layer.owner = this;
        return layer;
    }

    public synchronized void setConcat(List<LSOAsset> assets) {
        concat.clear();
        for (LSOAsset a : assets) {
            concat.add(make(a, true));
        }
        resize();
        durationChanged();
    }

    public synchronized void setRatio(LSORatioType ratio) {
        this.ratio = ratio;
        resize();
    }

    /** The first clip's size, shaped by the ratio with the longer side kept; even numbers. */
    private void resize() {
        int w = concat.isEmpty() ? 720 : concat.get(0).getLayerWidth();
        int h = concat.isEmpty() ? 1280 : concat.get(0).getLayerHeight();
        int longer = Math.max(w, h);
        float[] shape = {0, 0};
        switch (ratio) {
            case RATIO_16_9: shape = new float[]{16, 9}; break;
            case RATIO_9_16: shape = new float[]{9, 16}; break;
            case RATIO_1_1: shape = new float[]{1, 1}; break;
            case RATIO_3_4: shape = new float[]{3, 4}; break;
            case RATIO_4_3: shape = new float[]{4, 3}; break;
            default: break;
        }
        if (shape[0] > 0) {
            w = shape[0] >= shape[1] ? longer : (int) (longer * shape[0] / shape[1]);
            h = shape[0] >= shape[1] ? (int) (longer * shape[1] / shape[0]) : longer;
        }
        compWidth = w / 2 * 2;
        compHeight = h / 2 * 2;
    }

    public synchronized List<LSOLayer> getConcat() {
        return new ArrayList<>(concat);
    }

    public synchronized List<LSOLayer> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public synchronized List<LSOAudioLayer> getAudios() {
        return new ArrayList<>(audios);
    }

    public synchronized List<LSOLayer> all() {
        List<LSOLayer> all = new ArrayList<>(concat);
        all.addAll(overlays);
        return all;
    }

    /** Puts the clips in before the clip playing at the time (at the end past the last). */
    public synchronized List<LSOLayer> insertConcat(List<LSOAsset> assets, long timeUs) {
        int index = 0;
        long t = 0;
        while (index < concat.size() && t + concat.get(index).getDisplayDurationUs() <= timeUs) {
            t += concat.get(index).getDisplayDurationUs();
            index++;
        }
        List<LSOLayer> added = new ArrayList<>();
        for (LSOAsset a : assets) {
            added.add(make(a, true));
        }
        concat.addAll(Math.min(index, concat.size()), added);
        if (compWidth == 0) {
            resize();
        }
        durationChanged();
        return added;
    }

    public synchronized LSOLayer replaceConcat(LSOAsset asset, LSOLayer old) {
        LSOLayer layer = make(asset, true);
        int index = concat.indexOf(old);
        if (index >= 0) {
            concat.set(index, layer);
        } else {
            concat.add(layer);
        }
        durationChanged();
        return layer;
    }

    public synchronized LSOLayer addOverlay(LSOAsset asset, long startTimeUs, boolean mvEffect) {
        LSOLayer layer = make(asset, false);
        layer.setStartTimeOfComp(startTimeUs);
        layer.setMvEffect(mvEffect);
        layer.setPosition(compWidth / 2f, compHeight / 2f);
        overlays.add(layer);
        return layer;
    }

    /** An audio layer for the file; null when it has no sound. */
    public synchronized LSOAudioLayer addAudio(String path, long startTimeUs) {
        VideoInfo2 info = new VideoInfo2(path);
        if (!info.prepare() || !info.hasAudio()) {
            return null;
        }
        LSOAudioLayer layer = new LSOAudioLayer(path, (long) (info.aDuration * 1000000L), startTimeUs);
        audios.add(layer);
        return layer;
    }

    public synchronized void remove(LSOLayer layer) {
        if (concat.remove(layer)) {
            durationChanged();
        }
        overlays.remove(layer);
    }

    public synchronized void removeAudio(LSOAudioLayer layer) {
        audios.remove(layer);
    }

    public synchronized void setIndex(LSOLayer layer, int index) {
        if (overlays.remove(layer)) {
            overlays.add(Math.max(0, Math.min(index, overlays.size())), layer);
        }
    }

    public synchronized void setBackground(Bitmap bitmap) {
        background = bitmap;
    }

    public synchronized void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public synchronized void clear() {
        concat.clear();
        overlays.clear();
        audios.clear();
    }

    public synchronized long getDurationUs() {
        long total = 0;
        for (LSOLayer l : concat) {
            total += l.getDisplayDurationUs();
        }
        return total;
    }

    /**
     * A drawpad with the clips (cropped to fill it when their scale type says so), the layers over
     * them (at their size, place and opacity, scaled with the composition, from their start for
     * their length; a green-matting layer with a chroma key) and the audio layers, its shorter side
     * at the given size.
     */
    public synchronized DrawPad toDrawPad(int shorterSide) {
        int w = Math.max(compWidth, 2);
        int h = Math.max(compHeight, 2);
        float scale = (float) shorterSide / Math.min(w, h);
        DrawPad pad = new DrawPad((int) (w * scale) / 2 * 2, (int) (h * scale) / 2 * 2);
        pad.setBackgroundColor(backgroundColor);
        long at = 0;
        for (int i = 0; i < concat.size(); i++) {
            LSOLayer l = concat.get(i);
            boolean video = l.getType() == LSOLayer.TYPE_VIDEO;
            // the clip's whole part: its shown time and the end part that blends into the next clip
            long length = l.getDisplayDurationUs() + l.getTransitionUs();
            pad.addClip(l.getSourcePath(), l.getSourcePath() == null ? l.getBitmap() : null, video,
                    video ? l.getCutStartTimeUs() : 0, length, l.getScaleType() == LSOScaleType.CROP_FILL_COMPOSITION,
                    i + 1 < concat.size() ? l.getTransitionUs() : 0, l.colourFilters());
            // a video clip keeps its own sound, at its volume
            AudioLayer sound = video && l.getAudioVolume() > 0 ? pad.addAudioLayer(l.getSourcePath(), at,
                    l.getCutStartTimeUs(), l.getCutStartTimeUs() + length) : null;
            if (sound != null) {
                sound.setVolume(l.getAudioVolume());
            }
            at += l.getDisplayDurationUs();
        }
        pad.setBackgroundBitmap(background);
        for (LSOLayer l : overlays) {
            Layer layer = null;
            try {
                if (l.getType() == LSOLayer.TYPE_VIDEO) {
                    LSOVideoOption option = new LSOVideoOption(l.getSourcePath());
                    option.setCutDurationUs(l.getCutStartTimeUs(), l.getDisplayDurationUs());
                    option.setAudioVolume(l.getAudioVolume());
                    layer = pad.addVideoLayer(option, l.getStartTimeOfComp(), Long.MAX_VALUE);
                } else if (l.getType() == LSOLayer.TYPE_GIF) {
                    layer = pad.addGifLayer(l.getSourcePath());
                } else {
                    layer = pad.addBitmapLayer(l.getBitmap() != null ? l.getBitmap() : BitmapFactory.decodeFile(l.getSourcePath()));
                }
            } catch (Exception e) {
                LSOLog.e("layer not exported", e);
            }
            if (layer != null) {
                DrawPad.during(layer, l.getStartTimeOfComp(), l.getStartTimeOfComp() + l.getDisplayDurationUs());
                layer.setScaledValue(l.getScaleWidth() * scale, l.getScaleHeight() * scale);
                layer.setPosition(l.getPositionX() * scale, l.getPositionY() * scale);
                layer.setAlphaPercent(l.getOpacityPercent());
                layer.colour = l.colourFilters();
                if (l.isGreenMatting()) {
                    layer.switchFilterTo(new LanSongChromaKeyBlendFilter());
                }
            }
        }
        for (LSOAudioLayer a : audios) {
            AudioLayer layer = pad.addAudioLayer(a.path, a.getStartTimeOfComp(), a.getCutStartTimeUs(), a.getCutEndTimeUs());
            if (layer != null) {
                layer.setVolume(a.getAudioVolume());
                layer.setLooping(a.isLooping());
            }
        }
        return pad;
    }
}
