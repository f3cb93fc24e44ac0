/*
 * Stand-in for the LanSo video SDK's Layer (the LanSo video SDK is not served here): a layer on a
 * drawpad. The renderer is not rebuilt: a layer keeps what is set on it (position, size, rotation,
 * opacity, visibility, mirror, visible part, filters, animations, sub layers) for the app to read
 * back, and a composition writes each visible layer, then its visible sub layers, at its size, place
 * and opacity, from its start for its length, only its visible part (a chroma-key filter keys it, a
 * blur filter blurs it, its mask bitmap's alpha is its alpha, its colour filters change its colours),
 * its animations run for each frame written, without the other filters, rotation or mirror.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class Layer {
    protected final int layerWidth;
    protected final int layerHeight;
    DrawPad drawPad;
    private float positionX;
    private float positionY;
    private float scaleWidth;
    private float scaleHeight;
    private float rotation;
    private float alpha = 1f;
    private int visibility;
    private boolean mirrorX;
    private boolean mirrorY;
    private final RectF visibleRect = new RectF(0f, 0f, 1f, 1f);
    private final List<LanSongFilter> filters = new ArrayList<>();
    final List<Animation> animations = new ArrayList<>();
    final List<SubLayer> subLayers = new ArrayList<>();
    Bitmap maskBitmap;
    /** ffmpeg's filters that change the layer's colours in a composition (each followed by a comma). */
    String colour = "";
    long startUs;
    long endUs = Long.MAX_VALUE;

    protected Layer(int layerWidth, int layerHeight) {
        this.layerWidth = layerWidth;
        this.layerHeight = layerHeight;
        this.scaleWidth = layerWidth;
        this.scaleHeight = layerHeight;
    }

    /** Called when the layer is put on a drawpad: it starts at the pad's centre. */
    void attach(DrawPad pad) {
        this.drawPad = pad;
        positionX = pad.getPadWidth() / 2f;
        positionY = pad.getPadHeight() / 2f;
    }

    public int getLayerWidth() {
        return layerWidth;
    }

    public int getLayerHeight() {
        return layerHeight;
    }

    public int getPadWidth() {
        return drawPad == null ? 0 : drawPad.getPadWidth();
    }

    public int getPadHeight() {
        return drawPad == null ? 0 : drawPad.getPadHeight();
    }

    public int getIndexLayerInDrawPad() {
        return drawPad == null ? -1 : drawPad.indexOf(this);
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    /** Centre of the pad, or a corner (the layer's scaled size kept inside). */
    public void setPosition(LSOLayerPosition position) {
        float halfW = scaleWidth / 2f;
        float halfH = scaleHeight / 2f;
        switch (position) {
            case LEFT_TOP: setPosition(halfW, halfH); break;
            case RIGHT_TOP: setPosition(getPadWidth() - halfW, halfH); break;
            case LEFT_BOTTOM: setPosition(halfW, getPadHeight() - halfH); break;
            case RIGHT_BOTTOM: setPosition(getPadWidth() - halfW, getPadHeight() - halfH); break;
            default: setPosition(getPadWidth() / 2f, getPadHeight() / 2f); break;
        }
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setScaledValue(float width, float height) {
        scaleWidth = width;
        scaleHeight = height;
    }

    public void setScaledToPadSize() {
        setScaledValue(getPadWidth(), getPadHeight());
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public void setRotate(float angle) {
        rotation = angle;
    }

    public void setRotation(float angle) {
        rotation = angle;
    }

    public float getRotation() {
        return rotation;
    }

    public void setAlphaPercent(float percent) {
        alpha = Math.max(0f, Math.min(1f, percent));
    }

    float getAlpha() {
        return alpha;
    }

    /** The layer's filter of that kind (a chroma key marks the layer for green matting); null for none. */
    <T extends LanSongFilter> T filter(Class<T> kind) {
        for (LanSongFilter f : filters) {
            if (kind.isInstance(f)) {
                return kind.cast(f);
            }
        }
        return null;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setLayerMirror(boolean mirrorX, boolean mirrorY) {
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }

    /** The shown part of the layer, as fractions of its width and height. */
    public void setVisibleRect(float startX, float endX, float startY, float endY) {
        visibleRect.set(startX, startY, endX, endY);
    }

    RectF getVisibleRect() {
        return visibleRect;
    }

    public void setMaskBitmapWithRecycle(Bitmap bitmap, boolean recycle) {
        if (recycle && maskBitmap != null && maskBitmap != bitmap) {
            maskBitmap.recycle();
        }
        maskBitmap = bitmap;
    }

    public void switchFilterTo(LanSongFilter filter) {
        filters.clear();
        if (filter != null) {
            filters.add(filter);
        }
    }

    public void switchFilterList(List<LanSongFilter> list) {
        filters.clear();
        if (list != null) {
            filters.addAll(list);
        }
    }

    public void addAnimationOLD(Animation animation) {
        animations.add(animation);
    }

    public void removeAllAnimationOLD() {
        animations.clear();
    }

    public void removeAllAnimation() {
        animations.clear();
    }

    public SubLayer addSubLayer() {
        return addSubLayerUseMainFilter(false);
    }

    /** A sub layer; with useMainFilter it is drawn through this layer's filters too. */
    public SubLayer addSubLayerUseMainFilter(boolean useMainFilter) {
        SubLayer sub = new SubLayer(this, useMainFilter);
        subLayers.add(sub);
        return sub;
    }

    public void removeSubLayer(SubLayer subLayer) {
        subLayers.remove(subLayer);
    }

    public void removeAllSubLayer() {
        subLayers.clear();
    }
}
