/*
 * Builds the sticker track's action lists and turns taps into OnActionClickListener calls carrying
 * the code 3. The add entry comes from getActionList, while showSelectSubMenu offers copy and
 * delete through the activity with this object as click handler. The instance is shared via
 * getInstance and reset by clear(), after which getInstance binds whichever activity is passed
 * next.
 */
package cn.valmevik.sayingwrod.multitrack.menu;

import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.OnActionClickListener;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class StickerMenu implements BaseQuickAdapter.OnItemClickListener {

    private static StickerMenu instance;
    private OnActionClickListener listener;
    private VideoEditActivity mActivity;

    public static StickerMenu getInstance(VideoEditActivity activity) {
        if (instance == null) {
            instance = new StickerMenu(activity);
        }
        return instance;
    }

    public void clear() {
        listener = null;
        mActivity = null;
        instance = null;
    }

    private StickerMenu(VideoEditActivity activity) {
        mActivity = activity;
    }

    private ArrayList<ActionItem> mEditActions;

    /**
     * Returns a new one-entry list on each call and overwrites mEditActions with it.
     */
    public ArrayList<ActionItem> getActionList() {
        mEditActions = new ArrayList<>();

        ActionItem addItem = new ActionItem("新增贴纸", R.mipmap.icon_video_add);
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
        ActionItem item = (ActionItem) adapter.getItem(position);
        // Only the add, delete and copy icons are handled; the sticker menus build no volume
        // entry, so there is no case for it.
        switch (item.iconResId) {
            case R.mipmap.icon_video_add:
                if (listener != null) {
                    //添加贴纸
                    listener.onClickAdd(3);
                }
                break;

            case R.mipmap.icon_video_delete:
                if (listener != null) {
                    //删除贴纸
                    listener.onClickDelete(3);
                }
                break;

            case R.mipmap.icon_video_copy:
                if (listener != null) {
                    //复制贴纸
                    listener.onClickCopy(3);
                }
                break;
            default:
                break;
        }
    }


    public void showSelectSubMenu() {
        ArrayList<ActionItem> menuMain = new ArrayList<>();

        ActionItem copy = new ActionItem("复制", R.mipmap.icon_video_copy);
        menuMain.add(copy);

        ActionItem delete = new ActionItem("删除", R.mipmap.icon_video_delete);
        menuMain.add(delete);

        // Passes the tag "selectAudio" and 1 unchanged to the activity, which decides how the
        // sub-menu is shown.
        mActivity.showSubMenu(menuMain, this, "selectAudio", 1);
    }

}
