/*
 * Assembles an export video on a DrawPadAllExecute2 drawing pad from a SubEditVideoObject. The
 * object's temporary file becomes a non-looping main video layer and its dub track is added as
 * audio. One canvas layer draws a falling-drop background animation, the subtitle and translation
 * text animations, and each on-screen text sticker for every frame. Callers set the text views and
 * behaviors before the layers are built, because the per-frame callback reads these fields at
 * render time. Layers are created by the add methods, and settleSub can only register drawing
 * after addSubLayer has produced the canvas layer.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.surface.SnowDropView;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import java.util.List;

/**
 *
 * 安卓视频编辑代理类
 * 用于视频合成编辑
 */

public class CompositionExecuteProxy extends BaseLayerManager<DrawPadAllExecute2,SubEditVideoObject> {

    /**
     * Text stickers whose behavior, center, scale and rotation are replayed onto the export canvas
     * for each frame; null or empty means no stickers are drawn.
     */
    protected List<TextStickerView<BaseSubTextTouchBehaviorNew>> textTouchViews;
    protected TextTouchBehaviorNew subBehavior;//字幕动画行为
    protected TextTouchBehaviorNew tranBehavior;//翻译文字动画行为
    /**
     * Held here for callers only; the drawing code in this class reads the animation path from
     * videoObject instead.
     */
    protected String bgAnimation; //背景动画

    public void setTextTouchViews(List<TextStickerView<BaseSubTextTouchBehaviorNew>> textTouchViews) {
        this.textTouchViews = textTouchViews;
    }
    public void setSubBehavior(TextTouchBehaviorNew subBehavior) {
        this.subBehavior = subBehavior;
    }
    public void setTranBehavior(TextTouchBehaviorNew tranBehavior) {
        this.tranBehavior = tranBehavior;
    }
    public String getBgAnimation() {
        return bgAnimation;
    }
    public void setBgAnimation(String bgAnimation) {
        this.bgAnimation = bgAnimation;
    }


    /**
     * The black background shows through wherever the layers leave the pad uncovered.
     */
    public CompositionExecuteProxy(DrawPadAllExecute2 drawPad, SubEditVideoObject videoObject) {
        super(drawPad, videoObject);
        if(drawPad != null){
            drawPad.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Uses the object's temporary path as the main video source; an empty string is returned when
     * there is no video object.
     */
    protected String getFilePath() {
        return videoObject != null ? videoObject.getTempPath():"";
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawPad) {
        if(drawPad != null){
            try{
                // Any failure while opening or adding the video is caught and printed, which
                // leaves mainVideoLayer unchanged and lets the return value be null.
                LSOVideoOption videoOption = new LSOVideoOption(getFilePath());
                videoOption.setLooping(false);
                videoOption.setAudioVolume(videoObject.getVideoVolume());
                // The video keeps its own audio at the object's chosen volume and plays once, not
                // in a loop.
                mainVideoLayer =  drawPad.addVideoLayer(videoOption);
                if(mainVideoLayer!= null){
                    // Stretches the video layer to fill the pad size.
                    mainVideoLayer.setScaledToPadSize();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return getMainVideoLayer();
    }

    @Override
    protected Layer addSubAudioLayer(DrawPadAllExecute2 drawPad) {
        // The dub audio is added at its own stored volume without looping. Null is always
        // returned, so no reference to this audio layer is kept.
        if(drawPad != null && videoObject.hasDunAudio() ){
            drawPad.addAudioLayer(videoObject.getDubMusicConcat().getAudio().getPath(),false,videoObject.getDubMusicConcat().getAudio().getVolume());
        }
        return null;
    }

    @Override
    protected Layer addBgLayer(DrawPadAllExecute2 drawPad) {
        return null;
    }

    @Override
    public Layer addPipLayer(DrawPadAllExecute2 drawPad) {
        return null;
    }


    @Override
    protected Layer addSubLayer(DrawPadAllExecute2 drawPad) {
        // A canvas layer is created only when there is something to draw on it: at least one title
        // event together with at least one text sticker, or a non-empty background animation path.
        if(drawPad != null && videoObject!=null &&
                (( videoObject.getAddTitleEvents()!=null && videoObject.getAddTitleEvents().size()>0 &&  textTouchViews!=null && textTouchViews.size()>0) ||
                !TextUtils.isEmpty(videoObject.getBgAnimationPath()))){//如果背景动画不为空则加一个canvas来做
            subLayer = drawPad.addCanvasLayer();
        }
        return subLayer;
    }

    @Override
    protected Layer addFgLayer(DrawPadAllExecute2 drawPad) {
        return null;
    }

    @Override
    protected boolean initDrawpad(DrawPadAllExecute2 drawPad, TaskListener<String> listener) {
        // Setup is immediate here: "done" is reported at once and true returned, and without a
        // listener nothing happens and false is returned.
        if(listener!=null){
            listener.onComplete("done");
            return true;
        }
        return false;
    }

    @Override
    protected void settleMainVideo(DrawPadAllExecute2 drawPad) {

    }

    @Override
    protected void settlePip(DrawPadAllExecute2 drawPad) {

    }

    @Override
    protected void settleBg(DrawPadAllExecute2 drawPad) {

    }

    @Override
    protected void settleSub(DrawPadAllExecute2 drawPad) {
        // Does nothing until addSubLayer has created subLayer, so that call must come first.
        if(drawPad != null && subLayer!=null && videoObject!=null ){
            if(videoObject.getBgAnimationPath()!=null){
                // The drop animation is sized to the pad so it covers the whole frame.
                snowDropView = new SnowDropView(drawPad.getPadWidth(), drawPad.getPadHeight(), videoObject.getBgAnimationPath());
            }
            // The runnable runs for each rendered frame, receiving the canvas and the frame time
            // in microseconds.
            subLayer.addCanvasRunnable((layer, canvas, ptsUs) -> {
                long pts = (long) (ptsUs / 1000f);
                // Wraps the time into one video length, for example ptsUs 12,500,000 gives pts
                // 12500 ms, and with a 10000 ms duration progressMs is 2500. The duration must be
                // non-zero for the modulo to work.
                long progressMs = pts % videoObject.getDuration();

                if(snowDropView!= null){
                    snowDropView.showOnCanvas(canvas, 1);
                }

                if(subBehavior != null){
                    // Preview coordinates are multiplied by the export scale, so a center of (100,
                    // 200) at scale 1.5 is drawn at (150, 300).
                    PointF subCenter = new PointF(videoObject.getSubCenter().x*videoObject.getExportScale(),videoObject.getSubCenter().y*videoObject.getExportScale());
                    subBehavior.onProgress(canvas, subCenter, videoObject.getSubScale(), videoObject.getExportScale(), videoObject.getSubDegree(), progressMs,videoObject.getDuration(), true);
                }

                if(tranBehavior != null){
                    // The translation text gets the unwrapped pts, while the subtitle above gets
                    // the wrapped progressMs.
                    PointF currCenter = new PointF(videoObject.getTranCenter().x*videoObject.getExportScale(),videoObject.getTranCenter().y*videoObject.getExportScale());
                    tranBehavior.onProgress(canvas, currCenter, videoObject.getTranScale(), videoObject.getExportScale(), videoObject.getTranDegree(), pts,videoObject.getDuration(), true);
                }

                // The null check sits inside the loop condition, so a missing list simply skips
                // the sticker pass for that frame.
                for (int i = 0; textTouchViews != null && i < textTouchViews.size(); i++) {
                    TextTouchBehaviorNew behavior = textTouchViews.get(i).getBehavior();
                    PointF currCenter = new PointF(textTouchViews.get(i).getCenter().x*videoObject.getExportScale(),textTouchViews.get(i).getCenter().y*videoObject.getExportScale());
                    float scale = textTouchViews.get(i).getScale();
                    float degree = textTouchViews.get(i).getRotateAngle();
                    if(behavior != null){
                        behavior.onProgress(canvas, currCenter, scale, videoObject.getExportScale(), degree, pts,videoObject.getDuration(),true);
                    }
                }
            });

        }
    }


    /**
     * Created in settleSub only when the object has a background animation path.
     */
    SnowDropView snowDropView = null;
    Layer mainSubVideoLayer;// 字幕视频层
    VideoFrameLayer mainVideoLayer;// 主视频层
    CanvasLayer subLayer;

    @Override
    protected void settleDissovle(DrawPadAllExecute2 drawPad) {

    }

    @Override
    protected void settleDissovleNew(DrawPadAllExecute2 drawPad) {

    }

    @Override
    protected void settleFg(DrawPadAllExecute2 drawPad) {


    }

    /**
     * Each bringToFront puts a layer on top, so calling it for subLayer last keeps the text and
     * animation canvas above the video.
     */
    @Override
    protected void setLayerPos(DrawPadAllExecute2 drawPad) {
        if(drawPad != null ){
            if(getMainVideoLayer()!=null){
                drawPad.bringToFront(getMainVideoLayer());
            }
            if(subLayer!=null){
                drawPad.bringToFront(subLayer);
            }
        }
    }

    @Override
    protected void setFreehand(DrawPadAllExecute2 drawPad) {

    }

    /**
     * Returns mainSubVideoLayer when it is set and otherwise falls back to mainVideoLayer, so
     * callers always get the layer that counts as the main video.
     */
    protected Layer getMainVideoLayer() {
        return mainSubVideoLayer == null ? mainVideoLayer : mainSubVideoLayer;
    }

}
