/*
 * Builds the action lists for the selected main-track clip and forwards taps to an
 * OnActionClickListener with the code 0. Which entries appear depends on the track that
 * TrackActionManager reports as selected: its mediaType and whether its file is a video. The
 * shared instance, listener and clear() reset follow the same pattern as the other track menus,
 * and onItemClick dispatches on the item's icon id.
 */
package cn.valmevik.sayingwrod.multitrack.menu;

import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.OnActionClickListener;
import cn.valmevik.sayingwrod.multitrack.TrackActionManager;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class ClipMenu implements BaseQuickAdapter.OnItemClickListener {

    private static ClipMenu instance;
    private OnActionClickListener listener;
    private VideoEditActivity mActivity;

    public static ClipMenu getInstance(VideoEditActivity activity) {
        if (instance == null) {
            instance = new ClipMenu(activity);
        }
        return instance;
    }

    public void clear() {
        listener = null;
        mActivity = null;
        instance = null;
    }

    private ClipMenu(VideoEditActivity activity) {
        mActivity = activity;
    }

    private ArrayList<ActionItem> mEditActions;

    public ArrayList<ActionItem> getActionList() {
        // A null selection or a mediaType other than 0 leaves isVideoOnTrack false, so only
        // replace and delete are offered.
        TrackBean trackBean = TrackActionManager.getInstance().getCurrentSelectTrack();
        boolean isVideoOnTrack = false;
        if (trackBean != null
                && trackBean.mediaType == 0) {
            isVideoOnTrack = true;
        }

        mEditActions = new ArrayList<>();
        // The replace entry reuses the copy icon, which is why the icon_video_copy case below
        // calls onClickExchange rather than a copy action.
        ActionItem exchange = new ActionItem("替换", R.mipmap.icon_video_copy);
        mEditActions.add(exchange);

        if (isVideoOnTrack) {
            ActionItem volume = new ActionItem("音量", R.mipmap.icon_video_voice);
            mEditActions.add(volume);
        }

        ActionItem delete = new ActionItem("删除", R.mipmap.icon_video_delete);
        mEditActions.add(delete);

        return mEditActions;
    }

    /**
     * Unlike getActionList, this reads trackBean.srcPath without a null check, so a track must be
     * selected. Each entry carries the clip's srcPath; for example, mediaType 0 with a video file
     * yields replace, volume, crop and delete, while another mediaType with a non-video file
     * yields replace and delete.
     */
    public ArrayList<ActionItem> getMainActionList() {
        TrackBean trackBean = TrackActionManager.getInstance().getCurrentSelectTrack();
        boolean isVideoOnTrack = false;
        if (trackBean != null
                && trackBean.mediaType == 0) {
            isVideoOnTrack = true;
        }

        mEditActions = new ArrayList<>();
        ActionItem exchange = new ActionItem("替换", R.mipmap.icon_video_copy);
        exchange.srcPath = trackBean.srcPath ;
        mEditActions.add(exchange);

        if (isVideoOnTrack) {
            ActionItem volume = new ActionItem("音量", R.mipmap.icon_video_voice);
            volume.srcPath = trackBean.srcPath ;
            mEditActions.add(volume);
        }

        if (FileUtil.isVideoDocument(trackBean.getSrcPath())) {
            ActionItem crop = new ActionItem("裁剪", R.mipmap.icon_video_crop);
            crop.srcPath = trackBean.srcPath ;
            mEditActions.add(crop);
        }

        ActionItem delete = new ActionItem("删除", R.mipmap.icon_video_delete);
        delete.srcPath = trackBean.srcPath ;
        mEditActions.add(delete);

        return mEditActions;
    }

    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }


    /**
     * 点击菜单时的响应
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ActionItem aiTem = (ActionItem) adapter.getItem(position);

        switch (aiTem.iconResId) {

            case R.mipmap.icon_video_voice:
                if (listener != null) {
                    //音量调节
                    listener.onClickVolume(0);
                }
                break;

            // Crop passes the tapped item itself so the listener can read the srcPath copied onto
            // it in getMainActionList; items from getActionList have srcPath null.
            case R.mipmap.icon_video_crop:
                if (listener != null) {
                    //裁剪
                    listener.onClickCrop(0 , aiTem);
                }
                break;

            case R.mipmap.icon_video_delete:
                if (listener != null) {
                    //删除
                    listener.onClickDelete(0);
                }
                break;

            case R.mipmap.icon_video_copy:
                if (listener != null) {
                    //替换
                    listener.onClickExchange(0);
                }
                break;
            default:
                break;
        }
    }
}
