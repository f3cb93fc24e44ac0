/*
 * Export proxy whose main video layer is built from the file path, with looping off and the
 * object's volume, and switched to the filter given to setFilter if one exists.
 */
package cn.valmevik.sayingwrod.ui.model;

import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

public class GreenSenceDrawpadExecuteProxy extends DrawpadExecuteProxy {
    /**
     * The filter is read only inside addMainVideoLayer, so a filter set after that layer is built
     * is not applied by this class.
     */
    public void setFilter(LanSongFilter filter) {
        this.filter = filter;
    }

    LanSongFilter filter;
    public GreenSenceDrawpadExecuteProxy(DrawPadAllExecute2 drawpad, SubEditVideoObject subEditVideoObject) {
        super(drawpad,subEditVideoObject);
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawpad) {
        // With a null drawpad, or when adding the layer throws, the exception is printed and
        // mainVideoLayer is returned as it stands, which may be null.
        if (drawpad != null) try {
            String videoPath = getFilePath();
            LSOVideoOption option = new LSOVideoOption(videoPath);
            option.setLooping(false);
            option.setAudioVolume(videoObject.getVideoVolume());
            mainVideoLayer = drawpad.addVideoLayer(option, 0L, Long.MAX_VALUE, true, false);
            if(filter!=null){
                mainVideoLayer.switchFilterTo(filter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mainVideoLayer;
    }
}
