/*
 * Rebuilds the preview's stickers as export layers on a DrawPadAllExecute2. The first sticker gets
 * the source video as a VideoFrameLayer whose filters apply the frame mask and overlay, or the
 * dissolve mask. Each later sticker becomes a SubLayer of it that shares its filter, placed from
 * the sticker's centre, scale and size times exportScale. Video backgrounds become looping video
 * layers. setLayerPos stacks the sticker layers above the parent's layers, then
 * picture-in-picture, chartlets, 3D and the picture-in-picture foreground. settleMainVideo and
 * settleDissovle are overridden empty, so the parent's versions never run.
 */
package cn.valmevik.sayingwrod.ui.model;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.GreenSenceVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerLayerView;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongMaskBlendFilter;
import com.lansosdk.LanSongFilter.LanSongSourceOverBlendFilter;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import java.util.ArrayList;
import java.util.List;

public class MattingGreenSenceDrawpadExecuteProxy extends GreenSenceDrawpadExecuteProxy {

    /**
     * One entry per sticker view, in the same order, with the main VideoFrameLayer first.
     */
    private List<Layer> stickerLayer = new ArrayList<>();
    /**
     * Sticker views from the preview, read only for mirror, rotation, position and size.
     */
    private List<StickerLayerView> stickerViews;
    private GreenSenceVideoObject greenSenceVideoObject;

    public MattingGreenSenceDrawpadExecuteProxy(DrawPadAllExecute2 executeEditor, GreenSenceVideoObject videoOptionObject,
                                                List<StickerLayerView> stickerViews) {
        super(executeEditor, videoOptionObject);
        this.stickerViews = stickerViews;
        this.greenSenceVideoObject = videoOptionObject;
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawPadAllExecute2) {
        if (drawPadAllExecute2 != null && stickerViews != null) {
            for (int i = 0; i < stickerViews.size(); ++i) {
                float degree = stickerViews.get(i).getRotateAngle();
                // Example: centre (540, 960) with exportScale 2 gives (1080, 1920); scale 1.5 with
                // content 400×300 gives a factor of 3 and a size of 1200×900.
                float stickerLocationWidth = stickerViews.get(i).getCenter().x * videoObject.getExportScale();
                float stickerLocationHeight = stickerViews.get(i).getCenter().y * videoObject.getExportScale();
                float finalStickerScale = stickerViews.get(i).getScale() * videoObject.getExportScale();
                float width = stickerViews.get(i).getContentWidth() * finalStickerScale;
                float height = stickerViews.get(i).getContentHeight() * finalStickerScale;
                // Only the first sticker creates the main layer; if that fails, null is returned
                // and no sticker layers exist.
                if (getMainVideoLayer() == null) {
                    mainVideoLayer = addVideoFrameLayer(drawPadAllExecute2);
                    if (mainVideoLayer == null) {
                        return null;
                    }
                    mainVideoLayer.setLayerMirror(stickerViews.get(i).isMirrored(), false);
                    mainVideoLayer.setRotation(degree);
                    mainVideoLayer.setPosition(stickerLocationWidth, stickerLocationHeight);
                    mainVideoLayer.setScaledValue(width, height);
                    stickerLayer.add(mainVideoLayer);
                } else {
                    // Later stickers reuse the main video and its filter through a sub-layer.
                    SubLayer mainLayer = mainVideoLayer.addSubLayerUseMainFilter(true);
                    mainLayer.setLayerMirror(stickerViews.get(i).isMirrored(), false);
                    mainLayer.setRotation(degree);
                    mainLayer.setPosition(stickerLocationWidth, stickerLocationHeight);
                    mainLayer.setScaledValue(width, height);
                    stickerLayer.add(mainLayer);
                }
            }
        }
        // Stays null when there are no sticker views, no drawpad, or the video layer cannot be built.
        return mainVideoLayer;
    }

    @Override
    protected Layer addBgLayer(DrawPadAllExecute2 drawPadAllExecute2) {
        // Only video backgrounds are built here; any other type, or an exception, falls through to
        // the parent.
        if (drawPadAllExecute2 != null && videoObject != null && videoObject.getBlurVideoBackground() != null
                && videoObject.getBlurVideoBackground() != null
                && videoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.video) {
            try {
                LSOVideoOption optionVideo = new LSOVideoOption(videoObject.getBlurVideoBackground().getPath());
                optionVideo.setLooping(true);
                optionVideo.setAudioVolume(videoObject.getBgMusicVolume());
                // The background video loops and uses the background-music volume.
                bgLayer = drawPadAllExecute2.addVideoLayer(optionVideo);
                return bgLayer;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.addBgLayer(drawPadAllExecute2);
    }

    @Override
    protected void setLayerPos(DrawPadAllExecute2 drawPadAllExecute2) {
        super.setLayerPos(drawPadAllExecute2);
        if (stickerLayer != null) {
            for (int i = 0; i < stickerLayer.size(); ++i) {
                // Each bringToFront call places that layer above the rest, so stickers end up
                // under picture-in-picture, chartlets, 3D and the foreground layer, which are
                // brought forward afterwards.
                drawPadAllExecute2.bringToFront(stickerLayer.get(i));
            }
        }

        //排列画中画
        if (pipLayer != null) {
            drawPadAllExecute2.bringToFront(pipLayer);
        }
        //排列贴纸
        setChartletLayerPos(drawPadAllExecute2);

        //排列3d
        set3DLayerPos(drawPadAllExecute2);
        if (pipFgLayer != null) {
            drawPadAllExecute2.bringToFront(pipFgLayer);
        }
    }

    /**
     * Empty because placement is already set per sticker in addMainVideoLayer.
     */
    @Override
    protected void settleMainVideo(DrawPadAllExecute2 drawPadAllExecute2) {
    }

    private VideoFrameLayer addVideoFrameLayer(DrawPadAllExecute2 executeEditor) {
        try {
            List<LanSongFilter> filterList = new ArrayList<>();
            // Plays the whole source file once, from 0 to Long.MAX_VALUE, at the main video
            // volume.
            LSOVideoOption optionVideo = new LSOVideoOption(getFilePath());
            optionVideo.setLooping(false);
            optionVideo.setAudioVolume(videoObject.getVideoVolume());
            VideoFrameLayer layer = executeEditor.addVideoLayer(optionVideo, 0, Long.MAX_VALUE, true, false);
            // Filter order: the parent's filter, then the mask blend from the thumb image, then
            // the source-over blend from the frame image; the frame overlay is only added when the
            // thumb mask file exists too.
            if (filter != null) {
                filterList.add(filter);
            }
            if (greenSenceVideoObject != null) {
                if ((greenSenceVideoObject.getMainFrameBean() != null && FileUtil.isFileExists(greenSenceVideoObject.getMainFrameBean().getLocalThumbPath()))) {
                    LanSongMaskBlendFilter blendThumbFilter = new LanSongMaskBlendFilter();
                    blendThumbFilter.setBitmap(BitmapUtil.decodeAutoSizeBitmap(greenSenceVideoObject.getMainFrameBean().getLocalThumbPath()));
                    filterList.add(blendThumbFilter);
                    if (FileUtil.isFileExists(greenSenceVideoObject.getMainFrameBean().getLocalPath())) {
                        LanSongSourceOverBlendFilter sourceOverBlendFilter = new LanSongSourceOverBlendFilter();
                        sourceOverBlendFilter.setBitmap(BitmapUtil.decodeAutoSizeBitmap(greenSenceVideoObject.getMainFrameBean().getLocalPath()));
                        filterList.add(sourceOverBlendFilter);
                    }
                } else if (greenSenceVideoObject.getMainMaskDissovle() != null
                        && greenSenceVideoObject.getMainMaskDissovle() != DissovleEnum.dissovle_clear
                        && greenSenceVideoObject.getMainMaskDissovle().getResId() != -1) {
                    LanSongMaskBlendFilter blendThumbFilter = new LanSongMaskBlendFilter();
                    blendThumbFilter.setBitmap(BitmapUtil.decodeAutoSizeBitmap(greenSenceVideoObject.getMainMaskDissovle().getResId()));
                    filterList.add(blendThumbFilter);
                }
            }
            // switchFilterList is only called when there is at least one filter.
            if (filterList.size() > 0 && layer != null) {
                layer.switchFilterList(filterList);
            }
            return layer;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, which makes addMainVideoLayer return null as well.
            return null;
        }
    }

    /**
     * Empty, so the parent's dissolve step never runs; masks are applied in addVideoFrameLayer
     * instead.
     */
    @Override
    protected void settleDissovle(DrawPadAllExecute2 drawPadAllExecute2) {
    }

}
