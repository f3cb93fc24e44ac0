/*
 * Runs the drawpad preview for a sky-change edit. startAddLayer first adds every layer, then
 * settles each one, resumes chartlets, and finally fixes the stacking order. settleCustomPip fits
 * a picture-in-picture layer to half the pad, or restores it from a saved event, and binds it to
 * one StickerPipView gesture overlay that is created once and reported through SkyViewStateChange.
 * Work that touches views is moved onto the main thread.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.SkyChangeObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerPipView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SkyChangeDrawpadViewProxy extends DrawpadViewProxy {
    protected Layer skyLayer;
    protected MediaManager skyManager;
    private SkyChangeObject skyChangeObject;
    private SkyViewStateChange stateChange;

    public SkyChangeDrawpadViewProxy(DrawPadView drawpad, SkyChangeObject videoObject, SkyViewStateChange stateChange) {
        super(drawpad, videoObject, stateChange);
        skyChangeObject = videoObject;
        this.stateChange = stateChange;
    }

    /**
     * Every add call comes before any settle call, so each settle step finds its layer already
     * created. setLayerPos runs last so that the final stacking order wins.
     */
    @Override
    public void startAddLayer() {
        addMainVideoLayer(drawpad);
        addSubAudioLayer(drawpad);
        addBgLayer(drawpad);
        addFgLayer(drawpad);
        addPipLayer(drawpad);
        addSubLayer(drawpad);
        settleMainVideo(drawpad);
        settleBg(drawpad);
        settleFg(drawpad);
        settlePip(drawpad);
        setFreehand(drawpad);
        settleSub(drawpad);
        settleDissovle(drawpad);
        settleDissovleNew(drawpad);
        resumeAddChartlets();
        setLayerPos(drawpad);
    }

    @Override
    public void startDrawpad() {
        // The callbacks are empty, so progress, completion and errors are all ignored.
        startDrawpad(new TaskListener<String>() {
            @Override
            public void onProcessing(String message) {

            }

            @Override
            public void onComplete(String message) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    protected boolean initDrawpad(DrawPadView drawpad, TaskListener<String> listener) {
        initDrawListener(drawpad, listener);
        return true;
    }

    @Override
    protected void setLayerPos(DrawPadView drawpad) {
        if (null != drawpad) {
            if (null != bgLayer) {
                drawpad.bringLayerToBack(bgLayer);
            }
            if (null != getMainVideoLayer()) {
                drawpad.bringLayerToFront((getMainVideoLayer()));
            }
            if (null != bgAnimCanvasLayer) {
                drawpad.bringLayerToFront(bgAnimCanvasLayer);
            }
            if (null != skyLayer) {
                drawpad.bringLayerToFront(skyLayer);
            }
            if (null != fgLayer) {
                drawpad.bringLayerToFront(fgLayer);
            }
            for (int i = 0; null != chartletLayers && i < chartletLayers.size(); i++) {
                if (null != chartletLayers.get(i)) {
                    drawpad.bringLayerToFront(chartletLayers.get(i));
                }
            }
            if (null != pipLayer) {
                drawpad.bringLayerToFront(pipLayer);
            }

        }
        // Requests garbage collection after the layers are reordered.
        Runtime.getRuntime().gc();
    }

    private void settleCustomPipInternal(Layer pipLayer, ControlableEvent event) {
        if (pipLayer == null) {
            return;
        }
        if (event == null) {
            return;
        }

        if (drawpad == null) {
            return;
        }
        //默认显示的宽度，为画板宽度的一半。
        float scale = 1.0f;
        float degree = 0;
        float px = pipLayer.getPadWidth() * 0.5f;
        float py = pipLayer.getPadHeight() * 0.5f;
        float width;
        float height;

        //图片允许最大分辨率是预览分辨率
        if (pipLayer.getPadWidth() * 0.5f / pipLayer.getLayerWidth() < pipLayer.getPadHeight() * 0.5f / pipLayer.getLayerHeight()) {
            scale = pipLayer.getPadWidth() * 0.5f / pipLayer.getLayerWidth();
        } else {
            scale = pipLayer.getPadHeight() * 0.5f / pipLayer.getLayerHeight();
        }
        // Saved values override the computed ones, and the saved center is used only when it is
        // present.
        if (event.isRestore()) {
            if (event.getCenter() != null) {
                px = event.getCenter().x;
                py = event.getCenter().y;
            }
            degree = event.getDegree();
            scale = event.getScale();
        }
        // Once marked as restored, the next call reuses the values written below instead of
        // recomputing them. The draft is saved before those values are written.
        event.setRestore(true);
        saveDraftManual(TargetType.TARGET_BOOK.getValue(), true);
        width = pipLayer.getLayerWidth() * scale;
        height = pipLayer.getLayerHeight() * scale;
        pipLayer.setScaledValue(width, height);
        pipLayer.setPosition(px, py);
        pipLayer.setRotate(degree);
        pipLayer.setVisibility(View.VISIBLE);
        pipLayer.setAlphaPercent(1.0f);
        //set默认缩放值
        event.setScale(scale);
        event.setOriginalWidth(pipLayer.getLayerWidth());
        event.setOriginalHeight(pipLayer.getLayerHeight());
        event.setWidth(width);
        event.setHeight(height);
        event.getCenter().set(px, py);
        event.setDegree(degree);
        // addImg returns the existing overlay when there is one, so the overlay is reused and only
        // rebound to the new layer and event.
        StickerPipView pipGestureView = addImg(scale, degree, px, py);
        pipGestureView.setLayer(pipLayer, event);
    }

    private StickerPipView addImg(float scale, float degree, float px, float py) {
        if (null == drawpad || null != skyLayerSticker) {
            return skyLayerSticker;
        }
        skyLayerSticker = new StickerPipView(drawpad.getContext());
        skyLayerSticker.setRightBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_red_controller_draw));
        skyLayerSticker.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
        skyLayerSticker.setGuideLineColor(drawpad.getResources().getColor(R.color.video_guideline_color));
        skyLayerSticker.setGuideLineShow(true);
        skyLayerSticker.setScale(scale);
        skyLayerSticker.setDegree(degree);
        skyLayerSticker.setCenter(px, py);
        skyLayerSticker.setTickerListener(stickerListener);

        // The overlay goes into the drawpad's parent when that is a ViewGroup, as a sibling, and
        // otherwise into the drawpad itself.
        if (drawpad.getParent() instanceof ViewGroup) {
            ((ViewGroup) drawpad.getParent()).addView(skyLayerSticker);
        } else {
            drawpad.addView(skyLayerSticker);
        }
        if (null != skyLayerSticker && null != stateChange)
            stateChange.onSkyAdded(skyLayerSticker);
        return skyLayerSticker;
    }

    /**
     * The single overlay, created lazily by addImg.
     */
    private StickerPipView skyLayerSticker;

    private void settleCustomPip(Layer pipLayer, ControlableEvent event) {
        setLayerPos(drawpad);
        // On the main thread this runs directly. Otherwise an Observable hops to the main thread,
        // errors are swallowed, and the subscription is registered with addDisposable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            settleCustomPipInternal(pipLayer, event);
        } else {
            addDisposable(Observable.just(pipLayer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(videoLayer -> {
                        settleCustomPipInternal(pipLayer, event);
                    }, throwable -> {
                    }));
        }

    }

    private void addSkyLayer(ControlableEvent customSky) {
    }

    public ControlableEvent getCustomSky() {
        return null;
    }

    /**
     * Both callbacks are empty, so gestures on the overlay are not written back to any event.
     */
    private final StickerView.StickerListener stickerListener = new StickerView.StickerListener() {

        @Override
        public void onActionStart(StickerView compatWatermarkView, int status, float scale, float degree, PointF point) {

        }

        @Override
        public void onActionEnd(StickerView compatWatermarkView, int status, float scale, float degree, PointF point) {


        }
    };

    /**
     * Adds a nature-progress callback and onSkyAdded, which addImg calls with the newly created
     * overlay.
     */
    public interface SkyViewStateChange extends BaseLayerManager.ViewStateChange {
        void onNatureProgress(long currentPosition);

        void onSkyAdded(View sticker);
    }
}
