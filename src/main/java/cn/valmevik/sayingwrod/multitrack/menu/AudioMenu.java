/*
 * Builds the audio track's action lists and turns taps on them into calls on an
 * OnActionClickListener. getInstance keeps one shared object, and setListener must run before taps
 * do anything. clear() drops the listener, the activity and the shared instance, so the next
 * getInstance binds a new activity. showSelectSubMenu hands the copy, volume and delete entries to
 * the activity with this object as click handler, and onItemClick maps the tapped item's icon back
 * to an action.
 */
package cn.valmevik.sayingwrod.multitrack.menu;

import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.OnActionClickListener;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class AudioMenu implements BaseQuickAdapter.OnItemClickListener {

    private static AudioMenu instance;
    private OnActionClickListener listener;
    private VideoEditActivity mActivity;

    /**
     * The activity is only used on first creation; later calls return the existing object with its
     * original activity until clear() runs.
     */
    public static AudioMenu getInstance(VideoEditActivity activity) {
        if (instance == null) {
            instance = new AudioMenu(activity);
        }
        return instance;
    }

    public void clear() {
        listener = null;
        mActivity = null;
        instance = null;
    }

    private AudioMenu(VideoEditActivity activity) {
        mActivity = activity;
    }

    private ArrayList<ActionItem> mEditActions;

    /**
     * Builds a new list on each call holding just the add-music entry, and stores it in
     * mEditActions.
     */
    public ArrayList<ActionItem> getActionList() {
        mEditActions = new ArrayList<>();

        ActionItem addItem = new ActionItem("添加音乐", R.mipmap.icon_video_add);
        mEditActions.add(addItem);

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
        ActionItem aitem = (ActionItem) adapter.getItem(position);

        // Dispatch keys on the icon resource id, not on position or label, so each entry's icon
        // must be unique within the menus this object serves; every call here passes the code 4.
        switch (aitem.iconResId) {
            case R.mipmap.icon_video_add:
                if (listener != null) {
                    //添加
                    listener.onClickAdd(4);
                }
                break;

            case R.mipmap.icon_video_voice:
                if (listener != null) {
                    //音量调节
                    listener.onClickVolume(4);
                }
                break;

            case R.mipmap.icon_video_delete:
                if (listener != null) {
                    //删除
                    listener.onClickDelete(4);
                }
                break;

            case R.mipmap.icon_video_copy:
                if (listener != null) {
                    //复制
                    listener.onClickCopy(4);
                }
                break;
            default:
                break;
        }
    }


    public void showSelectSubMenu() {
        ArrayList<ActionItem> rateMenu = new ArrayList<>();

        ArrayList<ActionItem> menuMain = new ArrayList<>();

        ActionItem copy = new ActionItem("复制", R.mipmap.icon_video_copy);
        menuMain.add(copy);

        ActionItem volume = new ActionItem("音量", R.mipmap.icon_video_voice);
        menuMain.add(volume);

        ActionItem delete = new ActionItem("删除", R.mipmap.icon_video_delete);
        menuMain.add(delete);

        // Needs mActivity, so it must not run after clear().
        mActivity.showSubMenu(menuMain, this, "selectAudio", 1);
    }
}
