/*
 * Builds a drawing-pad composition for the camera flow. The source video plays muted, a music
 * track from the object's instep model supplies the sound, and an optional foreground bitmap is
 * added as a full-cover image layer. The foreground bitmap must be handed in through setFgBitmap
 * before addFgLayer runs. After that, settleFg scales and centers the foreground layer that
 * addFgLayer created.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

/**
 *
 * 照相代理类
 */

public class DrawpadCameraExecuteProxy extends BaseLayerManager<DrawPadAllExecute2,SubEditVideoObject> {


    /**
     * Sets a black pad background so any area not covered by layers is black.
     */
    public DrawpadCameraExecuteProxy(DrawPadAllExecute2 drawPad, SubEditVideoObject videoObject) {
        super(drawPad,videoObject);
        if(drawPad != null){
            drawPad.setBackgroundColor(Color.BLACK);
        }
    }


    /**
     * Reads the object's regular file path, not the temporary path.
     */
    protected String getFilePath() {
        return videoObject != null ? videoObject.getFilePath():"";
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawPad) {
        if(drawPad != null){
            try{
                LSOVideoOption videoOption = new LSOVideoOption(getFilePath());
                videoOption.setLooping(false);
                // Mutes the source video so that only the added music layer is heard.
                videoOption.setAudioVolume(0.0f);
                mainVideoLayer =  drawPad.addVideoLayer(videoOption);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return getMainVideoLayer();
    }

    @Override
    protected Layer addSubAudioLayer(DrawPadAllExecute2 drawPad) {
        // The music plays once at full volume. Its layer is kept in subAudioLayrt, and null is
        // returned.
        if(drawPad != null && videoObject.getInstepModel().getMusicPath() != null ){
            subAudioLayrt =  drawPad.addAudioLayer(videoObject.getInstepModel().getMusicPath(),false,1f);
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
        return null;
    }

    /**
     * Foreground image to overlay; if it is still null when addFgLayer runs, no foreground layer
     * is made.
     */
    Bitmap fgBitmap = null;
    public void setFgBitmap(Bitmap fgBitmap){
        this.fgBitmap = fgBitmap;
    }
    @Override
    protected Layer addFgLayer(DrawPadAllExecute2 drawPad) {
        try {
            if(fgBitmap!=null){
                // The bitmap is resized before it is wrapped as an asset. Any failure is caught
                // and printed, and whatever fgLayer held before is returned.
                Bitmap bitmap = BitmapUtil.resizeImageForLanSo(fgBitmap);
                fgLayer = drawPad.addBitmapLayer(new LSOAsset(bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  fgLayer;
    }

    @Override
    protected boolean initDrawpad(DrawPadAllExecute2 drawPad, TaskListener<String> listener) {
        // Reports "done" at once and returns true when a listener is given, and returns false
        // otherwise.
        if(listener!=null){
            listener.onComplete("done");
            return true;
        }
        return false;
    }

    @Override
    protected void settleMainVideo(DrawPadAllExecute2 drawPad) {
        if (getMainVideoLayer() != null && drawPad != null ) {
            VideoObject videoObject = this.videoObject;
        }
    }

    @Override
    protected void settlePip(DrawPadAllExecute2 drawPad) {

    }

    @Override
    protected void settleBg(DrawPadAllExecute2 drawPad ) {

    }

    @Override
    protected void settleDissovle(DrawPadAllExecute2 drawPad) {

    }

    @Override
    protected void settleDissovleNew(DrawPadAllExecute2 drawPad) {

    }

    /**有前景的情况下去处理前景*/
    @Override
    protected void settleFg(DrawPadAllExecute2 drawPad) {
        // Only works after addFgLayer has set fgLayer; without a pad or a video object nothing
        // changes.
        if (drawPad != null && videoObject!=null) {
            if (fgLayer != null) {
                float scalewidth = fgLayer.getScaleWidth();
                float scaleHeight = fgLayer.getScaleHeight();
                // Takes the larger of the two pad-to-layer ratios so the image covers the pad and
                // the overflow is cut off. For example, a 1080x1080 layer on a 720x1280 pad gives
                // max(0.667, 1.185) = 1.185, which scales it to 1280x1280.
                float scale = Math.max(drawPad.getPadWidth() * 1f / scalewidth, drawPad.getPadHeight() * 1f / scaleHeight);
                fgLayer.setScaledValue(scalewidth * scale, scaleHeight * scale);
                // Centers the scaled layer on the pad so the overflow is trimmed evenly on both
                // sides.
                fgLayer.setPosition(drawPad.getPadWidth() / 2f , drawPad.getPadHeight() / 2f);
                // Keeps the layer's full area visible on both axes.
                fgLayer.setVisibleRect(0, 1f, 0, 1f);
            }
        }
    }



    @Override
    protected void settleSub(DrawPadAllExecute2 drawPad) {

    }

    @Override
    protected void setLayerPos(DrawPadAllExecute2 drawPad) {

    }

    @Override
    protected void setFreehand(DrawPadAllExecute2 drawPad) {

    }



    VideoFrameLayer mainVideoLayer;
    AudioLayer subAudioLayrt;
    Layer fgLayer;

    /**
     * Returns only the main video layer; it is null if adding it failed or has not happened yet.
     */
    protected Layer getMainVideoLayer() {
        return mainVideoLayer ;
    }


}
