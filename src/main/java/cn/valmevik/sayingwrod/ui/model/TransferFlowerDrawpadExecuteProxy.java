/*
 * Builds the drawpad layers for an export in which the main video contributes only sound. Layers
 * are added first, then each is configured by the settle steps, and setLayerPos sets the stacking
 * at the end. The background is rescaled and placed by the export scale.
 */
package cn.valmevik.sayingwrod.ui.model;

import cn.valmevik.sayingwrod.view.bean.TransferFlowersObject;

import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

public class TransferFlowerDrawpadExecuteProxy extends DrawpadExecuteProxy {
    TransferFlowersObject videoObject;

    public TransferFlowerDrawpadExecuteProxy(DrawPadAllExecute2 drawpad, TransferFlowersObject config) {
        super(drawpad, config);
        this.videoObject = config;
    }

    /**
     * The add steps must run before the settle steps, which read the layers they create, and
     * setLayerPos runs last so that it orders the finished layers.
     */
    @Override
    public void startAddLayer() {
        addMainVideoLayer(drawpad);
        addSubAudioLayer(drawpad);
        addBgLayer(drawpad);
        addFgLayer(drawpad);
        addSubLayer(drawpad);
        settleMainVideo(drawpad);
        settleBg(drawpad);
        settleFg(drawpad);
        setFreehand(drawpad);
        settleSub(drawpad);
        settleDissovle(drawpad);
        settleCharlets(drawpad);
        settleNewChartlets(drawpad);
        settle3Ds(drawpad);

        setLayerPos(drawpad);
    }

    /**
     * Each bringToFront places its layer above those moved before it. The stack from bottom to top
     * is: background, main video, foreground, chartlets, 3D texts and subtitles. Any layer that is
     * null is skipped.
     */
    @Override
    protected void setLayerPos(DrawPadAllExecute2 v) {
        if (v != null) {
            if (bgLayer != null)
                v.bringToBack(bgLayer);

            if (getMainVideoLayer() != null)
                v.bringToFront(getMainVideoLayer());

            if (fgLayer != null)
                v.bringToFront(fgLayer);

            setChartletLayerPos(v);

            set3DLayerPos(v);

            if (subLayer != null)
                v.bringToFront(subLayer);
        }
    }

    @Override
    protected void settleBg(DrawPadAllExecute2 v) {
        super.settleBg(v);
        // Converts the background's editor size and centre to export pixels; with an export scale
        // of 2, a width of 360 becomes 720.
        if (videoObject.getSubMusicBGEvent() != null && bgLayer != null) {
            float w = videoObject.getSubMusicBGEvent().getWidth();
            float h = videoObject.getSubMusicBGEvent().getHeight();
            bgLayer.setScaledValue(w * videoObject.getExportScale(), h * videoObject.getExportScale());
            bgLayer.setPosition(videoObject.getSubMusicBGEvent().getCenter().x * videoObject.getExportScale(),
                    videoObject.getSubMusicBGEvent().getCenter().y * videoObject.getExportScale());
        }
    }

    /**
     * 主视频只作为音频层加入，不返回视频图层
     */
    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 v) {
        // The main file is added as an audio layer and null is returned, so no video layer exists
        // for the main clip.
        v.addAudioLayer(getFilePath(), true, 1.0f);
        return null;
    }


}
