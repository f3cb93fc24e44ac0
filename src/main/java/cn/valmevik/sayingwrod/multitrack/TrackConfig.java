package cn.valmevik.sayingwrod.multitrack;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.ScreenUtil;

/**
 * Sizes of the track views, in pixels.
 */
public class TrackConfig {
    /** Half the screen: the padding before time zero and after the end of the tracks. */
    public static final int SCREEN_WIDTH_HALF = ScreenUtil.getScreenWidth(App.instance) / 2;
    public static final int MAIN_TRACK_HEIGHT = TrackUtil.mMainVideoTrackHeight;
    public static final int TRACK_HEIGHT = TrackUtil.mPipTrackHeight;
    /** Side of one square thumbnail of the main track. */
    public static final int THUMB_WIDTH = TrackUtil.mMainVideoTrackHeight;
    public static final int PX_SIZE = ScreenUtil.dp2px(1f);
}
