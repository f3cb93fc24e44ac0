/*
 * Draws a vertical stack of chat items onto the surface for the current playback time, the way a
 * chat list that grows from the bottom would look. Each frame, onCanvas calls refreshData to
 * collect the items whose start time has passed. It then calls getTotalHeight to measure them and
 * cache each item's height, and draws them with one of two layouts. Subclasses supply the item
 * source (getChatListSize, getChatItem, isItem) and the per-item measuring and drawing. Both
 * layouts rely on the heights cached by getTotalHeight in the same frame, so it must run before
 * either one.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemSurfaceVideoView<K extends ChatBaseObject> extends BaseSurfaceVideoView<K> {

    /**
     * Filter used by refreshData: items it rejects are never measured or drawn.
     */
    protected abstract boolean isItem(ChatBaseItemBean data);

    protected abstract int getChatListSize();

    /**
     * Called by refreshData for each index from 0 up to getChatListSize() - 1; a null result is
     * skipped.
     */
    protected abstract ChatBaseItemBean getChatItem(int position);

    /**
     * Stays 0 until setData loads it; it is added once, scaled, as the starting value in
     * getTotalHeight.
     */
    private float itemMargin = 0; //每个item的间隔

    public BaseItemSurfaceVideoView(Context context) {
        this(context, null);
    }

    public BaseItemSurfaceVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseItemSurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseItemSurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setData(K data) {
        super.setData(data);
        // Reloaded on every setData call, so the dimension resource is read after the data is set.
        itemMargin = getResources().getDimension(R.dimen.chat_video_item_margin);
    }

    /**
     * 绘制所有item(接收/发送)
     *
     * @param canvas
     * @param data   所有数据
     */
    protected void drawItems(Canvas canvas, float scale, List<ChatBaseItemBean> data, float totalHeight, long currentPosition, boolean isOutPut) {
        long t1 = System.currentTimeMillis();
        long startPosition = currentPosition;

        int size = data.size();
        /*绘制消息的顺序从底部所有recyclerView一样*/
        for (int i = size - 1; i >= 0; i--) {
            ChatBaseItemBean temp = data.get(i);
            // ctp is how long the item has been shown, capped at its duration. While ctp is under
            // the item's scroll time, the next step rises only by startScollHeight plus whole 40
            // ms frames × 4 px × scale; otherwise it rises by the full cached height. For example,
            // ctp 100 gives 100/40 = 2 frames, so 8 px at scale 1, because the long division drops
            // the remainder.
            long ctp = currentPosition - temp.getStartTime();
            /*每一小块的最大时长*/
            if (ctp > temp.getDuration())
                ctp = temp.getDuration();

            /*距离顶部的模板呀高度*/
            totalHeight -= (ctp < temp.getScrollTime()) ?
                    ((temp.getStartScollHeight()) + ctp / ONE_FRAME_TIME * PER_FRAME_SCROLL_DISTANCE * scale) :
                    temp.getItemHeight();

            canvas.save();
            canvas.translate(0, totalHeight);

            drawItem(canvas, temp, scale, ctp, startPosition, totalHeight, isOutPut);

            canvas.restore();

            // Once an item's top is above the canvas, the older items would be hidden, so the loop
            // stops early.
            if (totalHeight < 0)
                break;
        }

        long t2 = System.currentTimeMillis();
        // Hook run after each item-mode pass.
        refreshGifTime();
    }

    protected void refreshGifTime() {
    }

    /**
     * 绘制item
     *
     * @param startScollHeight 开始滚动的位置offset
     * @param startDrawTime    开始绘制的时间
     */
    protected abstract void drawItem(Canvas canvas, ChatBaseItemBean temp, float scale, long startDrawTime, long startPosition, float startScollHeight, boolean isOutPut);

    @Override
    protected void onCanvas(Canvas canvas, long currentPosition) {
        // Scale is the view's measured width over the screen width, so sizes meant for a
        // full-width screen shrink to fit this view.
        float scale = getMeasuredWidth() * 1.0f / ScreenUtil.getScreenWidth(getContext());
        int maxHeight = getMeasuredHeight();
        onCanvas(canvas, currentPosition, scale, maxHeight, false);
    }

    public List<ChatBaseItemBean> onCanvas(Canvas canvas, long currentPosition, float scale, int maxHeight, boolean isOutPut) {
        // Lets a subclass adjust the height limit before it caps totalHeight and the scroll
        // distance.
        maxHeight = initMaxHeight(maxHeight);

        List<ChatBaseItemBean> list = refreshData(currentPosition);

        // Draws only when Utils.isEmptyList reports items. With an item duration of 0 the whole
        // list scrolls as one strip; otherwise items are laid out bottom-up by drawItems.
        if (!Utils.isEmptyList(list)) {

            /*获取总高度*/
            float totalHeight = getTotalHeight(canvas, scale, maxHeight, list, currentPosition);

            /*没有单独时长时按滚动方式绘制*/
            if (data.getItemDuration() == 0)
                drawItemsByScroll(canvas, scale, list, totalHeight, currentPosition, isOutPut, maxHeight);
            else
                drawItems(canvas, scale, list, totalHeight, currentPosition, isOutPut);
        }
        return list;
    }

    @Override
    protected String getBackgroundAudio() {
        // A background audio path that is not blank takes priority, then the data's own file path.
        // A null result makes start() play no audio.
        if (data.getBackgroundAudio() != null && !Utils.isBlank(data.getBackgroundAudio().getPath())) {
            return data.getBackgroundAudio().getPath();
        } else if (!Utils.isBlank(data.getFilePath())) {
            return data.getFilePath();
        }
        return null;
    }

    /**
     * @param currentPosition 视频当前的播放时长
     * @return 已开始显示的item
     */
    protected List<ChatBaseItemBean> refreshData(long currentPosition) {
        // Returns null when no data is set; onCanvas then draws nothing.
        if (getData() == null)
            return null;

        int chatListSize = getChatListSize();

        List<ChatBaseItemBean> list = new ArrayList<>();

        for (int i = 0; i < chatListSize; i++) {
            ChatBaseItemBean temp = getChatItem(i);
            if (temp != null && isItem(temp)) {
                // Items whose start time is still in the future are left out, so the list only
                // grows as playback advances.
                if (currentPosition < temp.getStartTime())
                    continue;
                list.add(temp);
            }
        }

        // The last-item flag is set only in per-item-duration mode, and is rewritten each frame as
        // new items arrive.
        if (getData().getItemDuration() != 0) {
            for (int i = 0; i < list.size(); i++) {
                ChatBaseItemBean bean = list.get(i);
                bean.setLastItem(i == (list.size() - 1));
            }
        }

        return list;
    }

    /**
     * Sums the heights at this moment in time, writes each height into its bean for the drawing
     * passes, and caps the result at maxHeight.
     */
    public float getTotalHeight(Canvas canvas, float scale, int maxHeight, List<ChatBaseItemBean> data, long currentPosition) {
        /*总共的高度*/
        float totalHeight = itemMargin * scale;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            ChatBaseItemBean dataPosition = data.get(i);
            /*一组item所代表的时间*/
            long itemDuration = currentPosition - dataPosition.getStartTime();
            /*该消息当前的绘制时间*/
            long ctp = itemDuration > dataPosition.getDuration() ? dataPosition.getDuration() : itemDuration;
            /*计算高度*/
            float itemHeight = getItemHeight(canvas, dataPosition, ctp);
            /*设置每一组的高度 */
            dataPosition.setItemHeight(itemHeight);
            totalHeight += itemHeight;
        }
        /*不超出屏幕*/
        totalHeight = totalHeight > maxHeight ? maxHeight : totalHeight;
        return totalHeight;
    }

    public abstract float getItemHeight(Canvas canvas, ChatBaseItemBean data, long currentPosition);

    public abstract float getItemRealityHeight(Canvas canvas, ChatBaseItemBean bean, long startTime);

    /**
     * The first pass measures how much of the strip has been revealed so far: a scrolling item
     * adds its partly revealed height (capped at its full height), a finished item adds its full
     * height, and an item whose scroll has not begun adds nothing.
     */
    protected void drawItemsByScroll(Canvas canvas, float scale, List<ChatBaseItemBean> data, float totalHeight, long currentPosition, boolean isOutPut, int maxHeight) {
        float currentDupHeight = 0;
        /*首先算出来高度*/
        for (int i = 0; i < data.size(); i++) {
            ChatBaseItemBean bean = data.get(i);
            long startTime = bean.getStartTime();
            long startScollTime = bean.getStartScrollTime();
            long finishScollTime = bean.getScrollTime() + startScollTime;
            // Clamped at 0 so an item that has started but not yet begun scrolling contributes no
            // negative height.
            long duration = Math.max(0, currentPosition - startScollTime);
            /*正在滚动的过程中*/
            if (currentPosition > startTime && currentPosition < finishScollTime) {
                // Uses float division, so the reveal grows smoothly here, unlike the whole-frame
                // steps in drawItems.
                float itemScrollHeight = bean.getStartScollHeight() + duration * 1.0f / ONE_FRAME_TIME * PER_FRAME_SCROLL_DISTANCE * scale;
                if (itemScrollHeight > bean.getItemHeight())
                    itemScrollHeight = bean.getItemHeight();
                currentDupHeight += itemScrollHeight;
            } else if (currentPosition >= finishScollTime) {
                currentDupHeight += bean.getItemHeight();
            }
        }
        // The strip is shifted up by however much it exceeds the view. For example, with maxHeight
        // 1000 and two finished items of 600 each, 1200 − 1000 = 200.
        float scollDistance = currentDupHeight - maxHeight;
        scollDistance = scollDistance < 0 ? 0 : scollDistance;
        float scollHeight1 = 0;
        long finalPosition = currentPosition;
        for (int i = 0; i < data.size(); i++) {
            ChatBaseItemBean bean = data.get(i);

            // Stops once the running total has passed the revealed height; later items have not
            // appeared yet.
            if (scollHeight1 > currentDupHeight)
                break;

            scollHeight1 += bean.getItemHeight();

            /*需要绘制该item*/
            if (scollHeight1 > scollDistance) {
                canvas.save();

                // The item's top edge is shifted up by the scroll distance. In the 1000/600/600
                // example, the first item is drawn at 0 − 200 = −200 and the second at 600 − 200 =
                // 400.
                float drawY = scollHeight1 - bean.getItemHeight() - scollDistance;
                canvas.translate(0, drawY);

                /*累计的高度*/
                /*前面已经滚动完了*/
                long innerCurrentDuration = finalPosition > bean.getDuration() ? bean.getDuration() : finalPosition;

                drawItem(canvas, bean, scale, innerCurrentDuration, currentPosition, drawY, isOutPut);

                canvas.restore();
            }

            // Subtracts each longer-than-duration item's length so later items see time relative
            // to their own slot.
            if (finalPosition > bean.getDuration())
                finalPosition -= bean.getDuration();
        }
    }
}
