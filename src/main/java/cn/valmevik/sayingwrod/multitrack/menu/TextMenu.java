/*
 * Builds the text track's menus and maps taps on them to OnActionClickListener calls.
 * getActionList offers adding a text and recognising subtitles. showSelectSubMenu hands the
 * activity the copy, edit, style, colour, animation and delete entries. One onItemClick serves
 * both lists because it dispatches on icon id rather than position. The shared instance and
 * clear() reset work as in the other track menus.
 */
package cn.valmevik.sayingwrod.multitrack.menu;

import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.OnActionClickListener;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class TextMenu implements BaseQuickAdapter.OnItemClickListener {

    private static TextMenu instance;
    private OnActionClickListener listener;
    private VideoEditActivity mActivity;

    public static TextMenu getInstance(VideoEditActivity activity) {
        if (instance == null) {
            instance = new TextMenu(activity);
        }
        return instance;
    }

    public void clear() {
        listener = null;
        mActivity = null;
        instance = null;
    }

    private TextMenu(VideoEditActivity activity) {
        mActivity = activity;
    }

    private ArrayList<ActionItem> mEditActions;

    /**
     * Entries appear in insertion order, so the new-text entry is at position 0 and subtitle
     * recognition is at position 1.
     */
    public ArrayList<ActionItem> getActionList() {
        mEditActions = new ArrayList<>();

        ActionItem addItem = new ActionItem("新建文本", R.mipmap.icon_add_subtitle);
        mEditActions.add(addItem);

        ActionItem addAuto = new ActionItem("识别字幕", R.mipmap.icon_auto_add_subtitle);
        mEditActions.add(addAuto);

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
        // Add, delete and copy pass the code 1; the recognition, edit, colour, style and animation
        // calls take no argument and carry no track code.
        switch (item.iconResId) {
            case R.mipmap.icon_add_subtitle:
                if (listener != null) {
                    //添加文本
                    listener.onClickAdd(1);
                }
                break;

            case R.mipmap.icon_video_delete:
                if (listener != null) {
                    //删除文本
                    listener.onClickDelete(1);
                }
                break;

            case R.mipmap.icon_video_copy:
                if (listener != null) {
                    //复制文本
                    listener.onClickCopy(1);
                }
                break;

            case R.mipmap.icon_auto_add_subtitle:
                if (listener != null) {
                    //自动字幕识别
                    listener.onClickIdentifyText();
                }
                break;


            case R.mipmap.icon_video_text_edit:
                if (listener != null) {
                    //修改文本
                    listener.onClickTextEdit();
                }
                break;

            case R.mipmap.icon_text_color:
                if (listener != null) {
                    //设置文本颜色
                    listener.onClickTextColor();
                }
                break;

            case R.mipmap.icon_text_style:
                if (listener != null) {
                    //设置文字样式
                    listener.onClickTextStyle();
                }
                break;

            case R.mipmap.icon_text_anim:
                if (listener != null) {
                    //设置动画样式
                    listener.onClickTextAnim();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Six entries are built on every call, in the order shown; the tag and 1 go to the activity
     * unchanged, and this object becomes the click handler, so taps come back to onItemClick.
     */
    public void showSelectSubMenu() {
        ArrayList<ActionItem> menuMain = new ArrayList<>();

        ActionItem copy = new ActionItem("复制", R.mipmap.icon_video_copy);
        menuMain.add(copy);

        ActionItem edit = new ActionItem("编辑", R.mipmap.icon_video_text_edit);
        menuMain.add(edit);

        ActionItem style = new ActionItem("样式", R.mipmap.icon_text_style);
        menuMain.add(style);

        ActionItem color = new ActionItem("颜色", R.mipmap.icon_text_color);
        menuMain.add(color);

        ActionItem anim = new ActionItem("动画", R.mipmap.icon_text_anim);
        menuMain.add(anim);

        ActionItem delete = new ActionItem("删除", R.mipmap.icon_video_delete);
        menuMain.add(delete);

        mActivity.showSubMenu(menuMain, this, "selectPip", 1);
    }
}
