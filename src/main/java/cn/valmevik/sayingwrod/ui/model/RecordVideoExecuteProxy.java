/*
 * Adapts the drawpad export for recorded video. The main video layer fills the whole export frame,
 * centred, rotated by the stored degree and clipped to the stored visible rect. Background music
 * and dubbing are added as audio layers.
 */
package cn.valmevik.sayingwrod.ui.model;

import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

public class RecordVideoExecuteProxy extends DrawpadExecuteProxy {
    public RecordVideoExecuteProxy(DrawPadAllExecute2 drawView, SubEditVideoObject videoObject) {
        super(drawView, videoObject);
    }


    @Override
    protected void settleMainVideo(DrawPadAllExecute2 drawView) {
        // Example: an export size of 1080x1920 scales the layer to 1080x1920 and places it at
        // (540, 960), which covers the whole pad.
        if(getMainVideoLayer()!=null && drawView !=null&& videoObject !=null){
            getMainVideoLayer().setScaledValue(videoObject.getExportWidth(), videoObject.getExportHeight());
            getMainVideoLayer().setPosition((videoObject.getExportWidth() /2.0f), (videoObject.getExportHeight() /2.0f));
            getMainVideoLayer().setRotate(videoObject.getVideoDegree());
            getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right,
                    videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
        }
    }

    @Override
    protected Layer addSubAudioLayer(DrawPadAllExecute2 drawView) {
        // Background music loops, and its volume is half the user's setting, so a volume of 1.0
        // plays at 0.5.
        if (null!=drawView && videoObject.hasBgMusic()) {
            //添加背景音乐
            subAudioLayrt = drawView.addAudioLayer(videoObject.getScreenSongBaen().getLocalPath(), 
                    200000L);
            subAudioLayrt.setLooping(true);
            subAudioLayrt.setVolume(0.5f * videoObject.getBgMusicVolume());
        }
        if(null!=drawView&&videoObject.hasDunAudio()){
            // The dub track is added with its own stored volume and without the looping used for
            // the music.
            dubAudioLayer = drawView.addAudioLayer(videoObject.getDubMusicConcat().getAudio().getPath(), false, videoObject.getDubMusicConcat().getAudio().getVolume());
        }
        // Always returns null, because the created layers are kept in fields rather than returned.
        return null;
    }
}
