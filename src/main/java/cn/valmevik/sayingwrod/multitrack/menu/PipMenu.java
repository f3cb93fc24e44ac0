/*
 * Builds the picture-in-picture track's action lists and forwards taps to an OnActionClickListener
 * with the code 2. getActionList supplies the add entry, and showSelectSubMenu pushes copy, volume
 * and delete to the activity with this object as click handler. onItemClick maps the tapped icon
 * id to the listener method. One instance is shared through getInstance until clear() drops it
 * along with its listener and activity.
 */
package cn.valmevik.sayingwrod.multitrack.menu;

import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.OnActionClickListener;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class PipMenu implements BaseQuickAdapter.OnItemClickListener {

    private static PipMenu instance;
    private OnActionClickListener listener;
    private VideoEditActivity mActivity;

    /**
     * Later calls ignore the activity argument and return the existing object.
     */
    public static PipMenu getInstance(VideoEditActivity activity) {
        if (instance == null) {
            instance = new PipMenu(activity);
        }
        return instance;
    }

    public void clear() {
        listener = null;
        mActivity = null;
        instance = null;
    }

    private PipMenu(VideoEditActivity activity) {
        mActivity = activity;
    }

    private ArrayList<ActionItem> mEditActions;

    public ArrayList<ActionItem> getActionList() {
        mEditActions = new ArrayList<>();

        ActionItem addItem = new ActionItem("新增画中画", R.mipmap.icon_video_add);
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

        // A tap with no listener set does nothing; icons not listed here, such as an ActionItem
        // built with a path and iconResId 0, fall to default.
        switch (aitem.iconResId) {
            case R.mipmap.icon_video_add:
                if (listener != null) {
                    //添加
                    listener.onClickAdd(2);
                }
                break;

            case R.mipmap.icon_video_voice:
                if (listener != null) {
                    //音量调节
                    listener.onClickVolume(2);
                }
                break;

            case R.mipmap.icon_video_delete:
                if (listener != null) {
                    //删除
                    listener.onClickDelete(2);
                }
                break;

            case R.mipmap.icon_video_copy:
                if (listener != null) {
                    //复制
                    listener.onClickCopy(2);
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

        // The entries are built fresh on every call; mActivity must still be set, so this cannot
        // follow clear().
        mActivity.showSubMenu(menuMain, this, "selectPip", 1);
    }
}
