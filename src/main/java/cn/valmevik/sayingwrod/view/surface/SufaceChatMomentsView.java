/*
 * Draws a moments feed item by item on a surface canvas and hands layout and painting to two
 * holders. setData builds both holders from the given object. init must run after setData, because
 * it scales those holders. It also flattens the object's moments into momentData, with each moment
 * directly followed by its comments. getChatListSize and getChatItem expose that flat list, and
 * each drawing and height call is routed by item type: moments go to momentHolder and every other
 * item goes to commentHolder.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cn.valmevik.sayingwrod.ui.holder.ChatMomentCommentSufaceHolder;
import cn.valmevik.sayingwrod.ui.holder.ChatMomentSurfaceHolder;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatMomentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：朋友圈逐条展示画布
 */

public class SufaceChatMomentsView extends BaseItemSurfaceVideoView<ChatMomentObject> {

    /**
     * Flattened moments and comments in display order; null until init runs.
     */
    private List<ChatBaseItemBean> momentData;
    private ChatMomentSurfaceHolder momentHolder;
    private ChatMomentCommentSufaceHolder commentHolder;

    public SufaceChatMomentsView(Context context) {
        super(context);
    }

    public SufaceChatMomentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SufaceChatMomentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ChatMomentObject data) {
        super.setData(data);
        // Both holders are replaced on every setData, so init has to run again afterwards to scale
        // the new ones.
        momentHolder = new ChatMomentSurfaceHolder(getContext(), data);
        commentHolder = new ChatMomentCommentSufaceHolder(getContext(), data);
    }

    /**
     * Returns 0 before init, or when isEmptyList reports no flattened entries.
     */
    @Override
    protected int getChatListSize() {
        if (!Utils.isEmptyList(momentData)) {
            return momentData.size();
        } else {
            return 0;
        }
    }

    @Override
    protected ChatBaseItemBean getChatItem(int item) {
        if (!Utils.isEmptyList(momentData)) {
            return momentData.get(item);
        }
        return null;
    }

    @Override
    protected boolean isItem(ChatBaseItemBean item) {
        // Every item must be a ChatMomentItemBean or the cast throws; all types except EDIT count
        // as items.
        return ((ChatMomentItemBean) item).getType() != ChatMomentItemBean.MomentItemType.EDIT;
    }

    @Override
    public void init(float scale) {
        momentHolder.init(scale);
        commentHolder.init(scale);
        // The list is rebuilt on each call, so running init again does not duplicate entries.
        momentData = new ArrayList<>();
        if (data != null && !Utils.isEmptyList(data.getChatList())) {
            //先添加所有朋友圈内容，作为主体内容
            for (ChatMomentItemBean item : data.getChatList()) {
                momentData.add(item);
                List<ChatMomentItemBean> commentList;
                // NICKNAME mode takes getCommentList; any other mode takes getHeadCommentList.
                if (item.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                    commentList = item.getCommentList();
                } else {
                    commentList = item.getHeadCommentList();
                }
                if (!Utils.isEmptyList(commentList)) {
                    // Flags the first comment under each moment, so a moment with three comments
                    // yields moment, flagged comment, comment, comment.
                    commentList.get(0).setFirstComment(true);
                    momentData.addAll(commentList);
                }
            }
        }
    }

    @Override
    protected void drawItem(Canvas aboveCanvas, ChatBaseItemBean itemData, float scale, long currentTime, long duration, float itemTop, boolean export) {
        // Only MOMENT items go to momentHolder; comments and any other type go to commentHolder.
        if (((ChatMomentItemBean) itemData).getType() == ChatMomentItemBean.MomentItemType.MOMENT) {
            momentHolder.drawSurface(aboveCanvas, itemData, currentTime, duration, itemTop, export);
        } else {
            commentHolder.drawSurface(aboveCanvas, itemData, currentTime, duration, itemTop, export);
        }
    }

    @Override
    public float getItemHeight(Canvas canvas, ChatBaseItemBean itemData, long currentTime) {
        if (((ChatMomentItemBean) itemData).getType() == ChatMomentItemBean.MomentItemType.MOMENT) {
            return momentHolder.getItemHeight(canvas, itemData, currentTime);
        } else {
            return commentHolder.getItemHeight(canvas, itemData, currentTime);
        }
    }

    @Override
    public float getItemRealityHeight(Canvas canvas, ChatBaseItemBean itemData, long currentTime) {
        // Same routing as getItemHeight, but it calls each holder's getRealityHeight instead of
        // getItemHeight.
        if (((ChatMomentItemBean) itemData).getType() == ChatMomentItemBean.MomentItemType.MOMENT) {
            return momentHolder.getRealityHeight(canvas, itemData, currentTime);
        } else {
            return commentHolder.getRealityHeight(canvas, itemData, currentTime);
        }
    }
}
