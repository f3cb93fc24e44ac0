/*
 * Places the main video on the export pad and can cut a dissolve mask into it. For the older pad
 * it reuses the pad's own main video layer; for DrawPadAllExecute2 it creates a video layer from
 * the param path, then lets addBlurBg turn a blur background into a blurred full-pad copy with a
 * cropped sub-layer on top. Placement scales the layer to the param size, centres it at the param
 * center and crops it with the param rect, whose edges are fractions of the frame. Dissolve masks
 * come from BitmapUtil.getCurrentMaskBitmap and are handed over with recycling enabled.
 */
package cn.valmevik.sayingwrod.view.lansoExport.executor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteBehavior;
import cn.valmevik.sayingwrod.view.lansoExport.params.MainVideoParam;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.lansosdk.videoeditor.oldVersion.DrawPadVideoExecute;

public class MainVideoExecutor implements ExecuteBehavior {
    private MainVideoParam param;

    public MainVideoExecutor(MainVideoParam param) {
        this.param = param;
    }

    @Override
    public void addLayer(DrawPadVideoExecute execute) {
        // Null when the pad has no main video; then nothing is changed.
        VideoLayer mainVideoLayer = execute.getMainVideoLayer();
        if (mainVideoLayer != null) {
            // Without crop the main layer keeps its default size, position and visibility and is
            // only brought to front and possibly masked.
            if (param.isNeedCrop()) {
                mainVideoLayer.setScaledValue(param.getWidth(), param.getHeight());
                mainVideoLayer.setPosition(param.getCenter().x, param.getCenter().y);
                mainVideoLayer.setVisibleRect(param.getRect().left, param.getRect().right, param.getRect().top, param.getRect().bottom);
                mainVideoLayer.setVisibility(param.isVisible());
            }
            execute.bringToFront(mainVideoLayer);
            if (param.getDissovleEnum() != null && param.getDissovleEnum().isEnable()) {
                int maskWidth = (int) param.getMaskRect().width();
                int maskHeight = (int) param.getMaskRect().height();
                int padWidth = param.getWidth();
                int padHeight = param.getHeight();
                // Rect edges are fractions, so they become pixel offsets: rect.top 0.25 with
                // height 1280 gives topOffset 320, and rect.left 0.1 with width 720 gives
                // leftOffset 72.
                float topOffset = param.getRect().top * param.getHeight();
                float leftOffset = param.getRect().left * param.getWidth();
                Bitmap bitmap = BitmapUtil.getCurrentMaskBitmap(maskWidth, maskHeight, padWidth, padHeight, leftOffset, topOffset, param.getDissovleEnum().getResId());
                mainVideoLayer.setMaskBitmapWithRecycle(bitmap, true);
            }

        }
    }

    @Override
    public Layer addLayer(DrawPadAllExecute2 execute) {
        try {
            // The main video plays once at full volume, with looping off.
            LSOVideoOption option = new LSOVideoOption(param.getPath());
            option.setLooping(false);
            option.setAudioVolume(1.0f);
            Layer mainVideoLayer = execute.addVideoLayer(option, 0, Long.MAX_VALUE, true, false);

            // For a blur background the returned sub-layer, which shows the cropped picture,
            // replaces the main layer as the one placed and masked below; otherwise the original
            // layer is used.
            Layer blurLayer = addBlurBg(execute, mainVideoLayer, param.getBg(), param.getRect());
            if (blurLayer != null) {
                mainVideoLayer = blurLayer;
            }

            if (mainVideoLayer != null) {

                // Original-video export keeps the layer's own size, position and crop and only
                // sets visibility, order and the mask.
                if (param.isExportOriginalVideo()) {
                    mainVideoLayer.setVisibility(param.isVisible());
                    execute.bringToFront(mainVideoLayer);
                    if (param.getDissovleEnum() != null && param.getDissovleEnum().isEnable()) {
                        int maskWidth = (int) param.getMaskRect().width();
                        int maskHeight = (int) param.getMaskRect().height();
                        int padWidth = param.getWidth();
                        int padHeight = param.getHeight();
                        float topOffset = param.getRect().top * param.getHeight();
                        float leftOffset = param.getRect().left * param.getWidth();
                        Bitmap bitmap = BitmapUtil.getCurrentMaskBitmap(maskWidth, maskHeight, padWidth, padHeight, leftOffset, topOffset, param.getDissovleEnum().getResId());
                        mainVideoLayer.setMaskBitmapWithRecycle(bitmap, true);
                    }
                    return mainVideoLayer;
                }

                // Normal export: scale to the output size, centre, crop by rect, then mask exactly
                // as in the older pad path.
                mainVideoLayer.setScaledValue(param.getWidth(), param.getHeight());
                mainVideoLayer.setPosition(param.getCenter().x, param.getCenter().y);
                mainVideoLayer.setVisibleRect(param.getRect().left, param.getRect().right, param.getRect().top, param.getRect().bottom);
                mainVideoLayer.setVisibility(param.isVisible());
                execute.bringToFront(mainVideoLayer);
                if (param.getDissovleEnum() != null && param.getDissovleEnum().isEnable()) {
                    int maskWidth = (int) param.getMaskRect().width();
                    int maskHeight = (int) param.getMaskRect().height();
                    int padWidth = param.getWidth();
                    int padHeight = param.getHeight();
                    float topOffset = param.getRect().top * param.getHeight();
                    float leftOffset = param.getRect().left * param.getWidth();
                    Bitmap bitmap = BitmapUtil.getCurrentMaskBitmap(maskWidth, maskHeight, padWidth, padHeight, leftOffset, topOffset, param.getDissovleEnum().getResId());
                    mainVideoLayer.setMaskBitmapWithRecycle(bitmap, true);
                }
                return mainVideoLayer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 模糊背景：主layer铺满画布并加模糊滤镜，新建的SubLayer显示截取的视频画面
     */
    public SubLayer addBlurBg(DrawPadAllExecute2 execute, Layer subLayer, VideoBackground bg, RectF rect) {
        // Only a VideoFrameLayer can host a sub-layer here, so another layer kind, a null layer or
        // a missing crop rect skips the blur setup.
        if (rect == null ||
                subLayer == null ||
                subLayer instanceof VideoFrameLayer == false) {
            return null;
        }

        if (bg != null && bg instanceof BlurVideoBackground) {
            VideoFrameLayer mainLayer = (VideoFrameLayer) subLayer;//主layer
            BlurVideoBackground blurVideoBackground = (BlurVideoBackground) bg;

            // A BlurVideoBackground whose type is not blur also falls through to null.
            if (blurVideoBackground.getBackgroundType() == BackgroundType.blur) {
                float padHeight = execute.getPadHeight();
                // Width that keeps the video's aspect ratio at full pad height: pad height 1280
                // with a 1080x1920 layer gives 1280 / 1920 * 1080 = 720.
                int bitmapWidth = (int) (padHeight * 1.0f / mainLayer.getLayerHeight() * mainLayer.getLayerWidth());
                // A narrower result is widened to the pad width so the blurred copy covers the pad
                // edge to edge; its aspect ratio is then not kept.
                if (bitmapWidth < execute.getPadWidth()) {
                    bitmapWidth = (int) execute.getPadWidth();
                }

                SubLayer subLayer1 = mainLayer.addSubLayer();
                if (subLayer1 != null) {
                    // The sub-layer copies the main layer's scale and position before the main
                    // layer is resized below; reversing these steps would give it the full-pad
                    // size instead.
                    subLayer1.setScaledValue(mainLayer.getScaleWidth(), mainLayer.getScaleHeight());
                    subLayer1.setPosition(mainLayer.getPositionX(), mainLayer.getPositionY());
                    subLayer1.setVisibleRect(rect.left, rect.right, rect.top, rect.bottom);


                    // The main layer then fills the pad height, is centred and shows its whole
                    // frame, becoming the blurred backdrop.
                    mainLayer.setScaledValue(bitmapWidth, padHeight);
                    mainLayer.setPosition(execute.getPadWidth() / 2.0f, execute.getPadHeight() / 2.0f);
                    mainLayer.setVisibleRect(0, 1.0f, 0, 1.0f);

                    LanSongBlurFilter blurFilter = new LanSongBlurFilter();
                    // The stored blur level is mapped to a LanSong blur factor by
                    // getLanSoBlurLevel.
                    blurFilter.setBlurFactor(BlurVideoBackground.getLanSoBlurLevel(((BlurVideoBackground) bg).getBlurLevel()));
                    mainLayer.switchFilterTo(blurFilter);
                }
                // Null here if addSubLayer returned null, and then the main layer is left
                // unchanged.
                return subLayer1;
            }
        }
        return null;
    }
}
