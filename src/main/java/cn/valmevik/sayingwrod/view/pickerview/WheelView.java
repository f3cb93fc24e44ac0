/*
 * A vertical picker of SentenceText rows built on ScrollView. setItems pads the list with offset
 * blank rows at each end, creates one inflated row per entry in an inner LinearLayout, and sizes
 * the view to show 2 * offset + 1 rows, so any real row can sit in the middle slot. Every scroll
 * change calls refreshItemView to restyle the row nearest the middle. After the finger lifts,
 * scrollerTask polls every newCheck ms until scrolling stops, then snaps to the nearest row and
 * reports it through OnWheelViewListener. Entries in items and children of views share indices,
 * and every index-based refresh method relies on that alignment.
 */
package cn.valmevik.sayingwrod.view.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {

    private Context context;
    private LinearLayout views;
    /**
     * 起始View距离顶部偏移值(显示为第一个不可见值)
     */
    public static final int OFF_SET_DEFAULT = 1;
    int offset = OFF_SET_DEFAULT;
    /**
     * 滚动停止检测间隔（毫秒）
     */
    int newCheck = 50;
    /**
     * 显示的Item数据总和。 = offset * 2 +1
     */
    int displayItemCount;

    /**
     * 当前停留View的顶点索引值
     */
    int selectedIndex = 1;

    /**
     * 每一Item的高度，在创建第一个子项视图时根据其测量高度赋值
     */
    int itemHeight = 0;

    List<SentenceText> items;
    /**
     * Cached [top, bottom] y positions of the middle slot, filled once by
     * obtainSelectedAreaBorder.
     */
    int[] selectedAreaBorder;
    private OnWheelViewListener onWheelViewListener;

    private static final String TAG = "zhougang";
    /**
     * When true, refreshItemView shows card start and end times and tints rows red; when false, it
     * only moves the indicator.
     */
    boolean isCardRow = false;
    public int getOffset() {
        return offset;
    }

    /**
     * Only stores the value; rows and height use it on the next setItems call, and an already
     * cached selected-area border keeps the old offset.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isCardRow() {
        return isCardRow;
    }

    public void setCardRow(boolean cardRow) {
        isCardRow = cardRow;
    }

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * @return the items
     */
    public List<SentenceText> getItems() {
        return items;
    }

    /**
     * 据已设置的字符串数据，刷新生成视图及初始化
     *
     * @param list
     */
    public void setItems(List<SentenceText> list) {
        // Items are copied into a list owned by this view, so the padding added below does not
        // change the caller's list.
        if (null == items) {
            items = new ArrayList<SentenceText>();
        }
        items.clear();
        if (null != list) {
            items.addAll(list);
        }

        // 前面和后面补充位移位View，即填充空白区域位置，用于只有且仅有midview移动到了中心，其它非正文view都在空白区
        for (int i = 0; i < offset; i++) {
            items.add(0, new SentenceText());
            items.add(new SentenceText());
        }
        initData();
    }

    /**
     * Attached to each row's scrollable lyric TextView. While selectedIndex differs from
     * scrollIndex (initially 1 and 0), DOWN and MOVE ask ancestors, this ScrollView included, not
     * to intercept, so the drag scrolls the text instead. After UP records the selection, later
     * drags on the same selection can be taken by the wheel again.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                //当手指滑动至当前位置，事件交给外层滚动父类处理
                if (selectedIndex == scrollIndex) {
                } else {
                    //当手指滑动至当前位置，事件继续交给内层滚动控件处理
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollIndex = selectedIndex;
                v.getParent().requestDisallowInterceptTouchEvent(false);//当抬起手的时候，让父控件重新获取事件的处理权
            }
            // Returning false keeps the TextView's own touch handling, and with it the text
            // scrolling.
            return false;
        }
    };

    /**
     * Selection recorded at the last UP on a lyric; touchListener compares it with selectedIndex.
     */
    private int scrollIndex = 0;

    /**
     * 各元素块视图添加至当前容器中
     */
    private void initData() {
        // Example: offset 1 gives three visible rows.
        displayItemCount = offset * 2 + 1;
        // Old rows are cleared so that children stay index-aligned with the refilled items.
        views.removeAllViews();
        for (SentenceText item : items) {
            views.addView(createView(item));
        }
        // 刷新当前第一个Item位置即offset位相关视图标识
        refreshItemView(0);
    }


    /**
     * 基于SentenceText实体类生成基本视图
     *
     * @param item
     * @return
     */
    private LinearLayout createView(SentenceText item) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wheel_view, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_lyric);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setOnTouchListener(touchListener);
        textView.setText(item.getContent());
        // itemHeight is measured only from the first row ever created and is never reset, so all
        // rows are treated as that height. Example: 120 px with offset 1 makes the inner layout
        // and this view 360 px tall.
        if (0 == itemHeight) {
            itemHeight = getViewMeasuredHeight(layout);
            views.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    itemHeight * displayItemCount));
            // This view's layout params must be LinearLayout.LayoutParams or the cast throws; the
            // width is kept and only the height is replaced.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this
                    .getLayoutParams();
            this.setLayoutParams(new LinearLayout.LayoutParams(lp.width,
                    itemHeight * displayItemCount));
        }
        return layout;
    }

    /**
     * 刷新当前对象,需根据偏移量区分每次滑动后刷新边界时当选中元素距离边界的遮罩视图
     */
    public void refreshItemView(int y) {
        // Finds the row nearest the middle slot: scrollY in whole rows plus offset, moved one row
        // further when the partial row is more than half scrolled. Example with itemHeight 100 and
        // offset 1: y 160 gives 1 + 1 + 1 = 3, and y 140 gives 2. itemHeight must be nonzero, so
        // this must run after a row has been created.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        int divided = y / itemHeight;

        if (remainder == 0) {
            position = divided + offset;
        } else {
            if (remainder > itemHeight / 2) {
                position = divided + offset + 1;
            }
        }
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            LinearLayout itemView = (LinearLayout) views.getChildAt(i);
            if (null == itemView) {
                return;
            }
            View indicatorView = itemView.findViewById(R.id.indicator);
            //当居中view距离边界时的遮罩处理
            if (isCardRow()) {
                TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                TextView tv_lyric = (TextView) itemView.findViewById(R.id.tv_lyric);
                TextView tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
                // Middle row with a card time: show its start and end times, tint the lyric red
                // and hide the indicator. Without a card time, show the indicator with white text.
                if (position == i) {
                    if (!TextUtils.isEmpty(items.get(i).getCardTime())) {
                        tv_time.setVisibility(VISIBLE);
                        tv_time.setText(items.get(i).getCardTime());

                        tv_end_time.setVisibility(VISIBLE);
                        tv_end_time.setText(items.get(i).getCardEndTime());
                        // Runs only for index 2 or above, so with offset 1 the blank leading row
                        // never gets an end time; the previous row's end time is overwritten with
                        // this row's start time.
                        if (position - 1 > 0) {
                            //把前一个end time显示出来
                            TextView previous_end_time = (TextView) views.getChildAt(i - 1).findViewById(R.id.tv_end_time);
                            previous_end_time.setVisibility(VISIBLE);
                            previous_end_time.setText(items.get(i).getCardTime());
                        }
                        indicatorView.setVisibility(GONE);
                        tv_lyric.setTextColor(Color.parseColor("#FFFF5D5D"));
                    } else {
                        tv_time.setVisibility(GONE);
                        indicatorView.setVisibility(VISIBLE);
                        tv_lyric.setTextColor(getResources().getColor(R.color.text_white));
                    }
                } else {
                    // Other rows never show the indicator, but they still show their times and red
                    // tint when they have a card time.
                    indicatorView.setVisibility(GONE);
                    if (!TextUtils.isEmpty(items.get(i).getCardTime())) {
                        tv_time.setVisibility(VISIBLE);
                        tv_time.setText(items.get(i).getCardTime());

                        tv_end_time.setVisibility(VISIBLE);
                        tv_end_time.setText(items.get(i).getCardEndTime());
                        if (i - 1 > 0) {
                            //把前一个end time显示出来
                            TextView previous_end_time = (TextView) views.getChildAt(i - 1).findViewById(R.id.tv_end_time);
                            previous_end_time.setVisibility(VISIBLE);
                            previous_end_time.setText(items.get(i).getCardTime());
                        }

                        tv_lyric.setTextColor(Color.parseColor("#FFFF5D5D"));
                    } else {
                        tv_lyric.setTextColor(getResources().getColor(R.color.text_white));
                        tv_time.setVisibility(GONE);
                        tv_end_time.setVisibility(GONE);
                    }
                }
            } else {
                if (position == i) {
                    indicatorView.setVisibility(VISIBLE);
                } else {
                    indicatorView.setVisibility(GONE);
                }
            }

        }
    }

    //显示倒数第二个子项（最后一个真实条目）的时间并高亮
    public void refreshShowLastItemView() {
        // With offset 1, child childSize - 2 is the last real row; every other row is left
        // unchanged.
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            LinearLayout itemView = (LinearLayout) views.getChildAt(i);
            if (null == itemView) {
                return;
            }
            TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            View indicatorView = itemView.findViewById(R.id.indicator);
            TextView tv_lyric = (TextView) itemView.findViewById(R.id.tv_lyric);
            if (i == childSize - 2) {
                tv_time.setVisibility(VISIBLE);
                tv_time.setText(items.get(i).getCardTime());
                indicatorView.setVisibility(GONE);
                tv_lyric.setTextColor(Color.parseColor("#FFFF5D5D"));
            }
        }
    }


    /**
     * Restyles one row by child index, padding included. With a card time it shows start and end
     * times, tints the lyric red and hides the indicator; without one it clears both times and
     * shows the indicator only when check is true. Out-of-range indexes return early, and any
     * exception thrown inside is discarded, which can leave the row partly updated.
     */
    public void refreshItem(int index, boolean check) {

        try {
            int size = views.getChildCount();
            if (index < 0 || index >= size) {
                return;
            }

            String cardTime = "";
            // An index past the end of items leaves cardTime empty, so the row takes the no-card
            // branch.
            if (null != items && index < items.size()) {
                cardTime = items.get(index).getCardTime();
            }
            LinearLayout itemView = (LinearLayout) views.getChildAt(index);
            TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            View indicatorView = itemView.findViewById(R.id.indicator);
            TextView tv_lyric = (TextView) itemView.findViewById(R.id.tv_lyric);
            TextView tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
            if (!TextUtils.isEmpty(cardTime)) {
                tv_time.setVisibility(VISIBLE);
                tv_time.setText(items.get(index).getCardTime());

                tv_end_time.setVisibility(VISIBLE);
                tv_end_time.setText(items.get(index).getCardEndTime());
                if (index - 1 > 0) {
                    //把前一个end time显示出来
                    TextView previous_end_time = (TextView) views.getChildAt(index - 1).findViewById(R.id.tv_end_time);
                    previous_end_time.setVisibility(VISIBLE);
                    previous_end_time.setText(items.get(index).getCardTime());
                }

                indicatorView.setVisibility(GONE);
                tv_lyric.setTextColor(Color.parseColor("#FFFF5D5D"));
            } else {
                tv_time.setVisibility(GONE);
                tv_time.setText("");
                tv_end_time.setText("");
                tv_end_time.setVisibility(GONE);
                indicatorView.setVisibility(check ? VISIBLE : GONE);
                tv_lyric.setTextColor(getResources().getColor(R.color.text_white));
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Reverses refreshShowLastItemView for the same child index; the end-time view is not touched.
     */
    public void refreshHideLastItemView() {
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            LinearLayout itemView = (LinearLayout) views.getChildAt(i);
            if (null == itemView) {
                return;
            }
            TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            View indicatorView = itemView.findViewById(R.id.indicator);
            TextView tv_lyric = (TextView) itemView.findViewById(R.id.tv_lyric);
            if (i == childSize - 2) {
                tv_time.setVisibility(GONE);
                indicatorView.setVisibility(VISIBLE);
                tv_lyric.setTextColor(getResources().getColor(R.color.text_white));
            }
        }
    }

    /**
     * position becomes a child index by adding 1, which matches offset 1. The first end characters
     * of the trimmed content are tinted red, and an end above the trimmed length makes setSpan
     * throw. Example: content "hello " with end 3 shows "hello" with "hel" in red.
     */
    public void refreshCurrentLineTextColor(int position, int end) {
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            LinearLayout itemView = (LinearLayout) views.getChildAt(i);
            if (null == itemView) {
                return;
            }
            if (i == position + 1) {
                TextView tv_lyric = (TextView) itemView.findViewById(R.id.tv_lyric);
                SpannableString spannableString = new SpannableString(items.get(position + 1).getContent().trim());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5D5D")), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_lyric.setText(spannableString);
                break;
            }
        }
    }

    //恢复刷新初始状态
    public void reductionCurrentRowInitState(int position) {
        // Puts back the untrimmed content without spans, undoing refreshCurrentLineTextColor for
        // the same position.
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            LinearLayout itemView = (LinearLayout) views.getChildAt(i);
            if (null == itemView) {
                return;
            }
            if (i == position + 1) {
                TextView tv_lyric = (TextView) itemView.findViewById(R.id.tv_lyric);
                tv_lyric.setText(items.get(position + 1).getContent());
                break;
            }
        }
    }

    //恢复刷新初始状态
    public void reductionInitState() {
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            LinearLayout itemView = (LinearLayout) views.getChildAt(i);
            if (null == itemView) {
                return;
            }
            // Skips the first and last rows, which are the padding rows when offset is 1, and
            // resets each other lyric to white plain text.
            if (i != 0 && i != items.size() - 1) {
                TextView tv_lyric = (TextView) itemView.findViewById(R.id.tv_lyric);
                tv_lyric.setTextColor(getResources().getColor(R.color.text_white));
                tv_lyric.setText(items.get(i).getContent());
            }

        }
    }

    /**
     * 获取自定义选中区域边界，格式：[borderTop,borderBottom]
     *
     * @return Array[borderTop,borderBottom]
     */
    private int[] obtainSelectedAreaBorder() {
        // Computed only once; example: itemHeight 100 and offset 1 give [100, 200], the top and
        // bottom of the middle slot.
        if (null == selectedAreaBorder) {
            selectedAreaBorder = new int[2];
            selectedAreaBorder[0] = itemHeight * offset;
            selectedAreaBorder[1] = itemHeight * (offset + 1);
        }
        return selectedAreaBorder;
    }


    private int viewWidth;

    @Override
    public void setBackgroundDrawable(Drawable background) {

        // While viewWidth is still 0, the display width is taken from an Activity context.
        if (viewWidth == 0) {
            if (context != null && context instanceof Activity) {
                viewWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            }
        }
        // onSizeChanged sets viewWidth to the view width just before calling this, so the lines
        // run from 58dp in to 58dp short of the right edge. At density 3 and width 1080 px, that
        // is 174 to 906 px.
        viewWidth = viewWidth - ScreenUtils.dip2px(context,58);
        if (null == paint) {
            paint = new Paint();
            paint.setColor(Color.parseColor("#302F32"));
            paint.setStrokeWidth(dip2px(0.5f));// 分割线高度
        }

        // The passed drawable is ignored and replaced by one that only draws the two divider
        // lines.
        background = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                //绘制选中区域上下两条分割线
                canvas.drawLine(ScreenUtils.dip2px(context,58), obtainSelectedAreaBorder()[0], viewWidth, obtainSelectedAreaBorder()[0], paint);
                canvas.drawLine(ScreenUtils.dip2px(context,58), obtainSelectedAreaBorder()[1], viewWidth, obtainSelectedAreaBorder()[1], paint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter cf) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };

        super.setBackgroundDrawable(background);
    }

    /**
     * Polling task built in init; it is posted on finger lift and by setSeletion.
     */
    Runnable scrollerTask;

    private int scrollDirection = -1;
    private static final int SCROLL_DIRECTION_UP = 0; // 上
    private static final int SCROLL_DIRECTION_DOWN = 1; // 下

    /**
     * 原生方法，滚动位置变化回调
     *
     * @param x
     * @param y
     * @param oldx
     * @param oldy
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Rows are restyled on every scroll step, including the steps of smoothScrollTo while
        // snapping.
        refreshItemView(y);
        if (y > oldy) {
            scrollDirection = SCROLL_DIRECTION_DOWN;
        } else {
            scrollDirection = SCROLL_DIRECTION_UP;
        }

    }


    Paint paint;

    /**
     * 尺寸变化时重新绘制分割线背景
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Rebuilds the divider background for the new width.
        setBackgroundDrawable(null);
    }

    /**
     * 惯性滑动速度降为原来的1/5
     *
     * @param velocityY
     */
    @Override
    public void fling(int velocityY) {
        // Example: a 5000 px/s fling starts at 1000 px/s.
        super.fling(velocityY / 5);
    }

    /**
     * 初始化方法，定义手指抬起是缓时滚动到指定条目用到的Runnable
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        this.setVerticalScrollBarEnabled(false);// 设置该布局自身不显示滚动条
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);// 设置item总容器为竖向
        this.addView(views);

        scrollerTask = new Runnable() {

            @Override
            public void run() {

                // If scrollY is unchanged after one check interval, scrolling has stopped and the
                // view snaps; otherwise the new position is stored and the check is posted again.
                int newY = getScrollY();
                if (initialY - newY == 0) {// stopped
                    // Example with itemHeight 100 and offset 1: a stop at 260 leaves remainder 60,
                    // so it scrolls to 300 and selects 2 + 1 + 1 = 4. A stop at 230 scrolls back
                    // to 200 and selects 3.
                    final int remainder = initialY % itemHeight;
                    final int divided = initialY / itemHeight;

                    if (remainder == 0) {//恰好停在条目边界上
                        selectedIndex = divided + offset;
                        onSeletedCallBack();
                    } else {
                        if (remainder > itemHeight / 2) {// 只有item滚动的高度大于半数时才会触发
                            // The listener is called as soon as smoothScrollTo starts, not when
                            // the animation ends, and the snap does not restart polling.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    //超过半个条目，滚动到下一个条目
                                    smoothScrollTo(0, initialY - remainder
                                            + itemHeight);
                                    selectedIndex = divided + offset + 1;
                                    onSeletedCallBack();
                                }
                            });
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    //未超过半个条目，回滚到当前条目
                                    smoothScrollTo(0, initialY - remainder);
                                    selectedIndex = divided + offset;
                                    onSeletedCallBack();
                                }
                            });
                        }
                    }
                } else {
                    initialY = getScrollY();
                    WheelView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    /**
     * scrollY at the last poll; when it equals the current scrollY, scrolling has stopped.
     */
    int initialY;

    /**
     * 手指抬起时回调方法，scrollerTask时手指抬起回调的Runnable事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a lift starts polling; during the drag, onScrollChanged alone keeps the rows
        // styled.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            this.postDelayed(scrollerTask, newCheck);
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 选中回调
     */
    private void onSeletedCallBack() {
        // Passes the padded index and the item stored at it.
        if (null != onWheelViewListener) {
            onWheelViewListener.onSelected(selectedIndex,
                    items.get(selectedIndex));
        }
    }

    /**
     * 滚动到指定位置并选中，位置不含上下补齐的偏移量
     *
     * @param position 选中位置
     */
    public void setSeletion(int position) {
        final int p = position;
        //选中元素位置, 实元素位置
        selectedIndex = p + offset;
        // Posted so the scroll runs after pending layout. Target p * itemHeight puts padded row p
        // + offset in the middle slot; for example, p 2 with itemHeight 100 gives scrollY 200.
        // Polling then settles the selection through the same snap path.
        this.post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, p * itemHeight);
                initialY = getScrollY();
                WheelView.this.postDelayed(scrollerTask, newCheck);

            }
        });
    }

    /**
     * 获取当前选中的真实item数据
     *
     * @return SentenceText
     */
    public SentenceText getSeletedItem() {
        // Reads the padded list, so selectedIndex is used without subtracting offset.
        return items.get(selectedIndex);
    }

    /**
     * 获取选项在items中的index
     * 由于有上下补齐的偏移量，所以不能直接返回selectedIndex
     *
     * @return
     */
    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    /**
     * 接口对象，OnWheelViewListener
     *
     */
    public interface OnWheelViewListener {
        /**
         * 选中回调
         *
         * @param selectedIndex
         *            选中条目在items中的索引（含偏移量）
         * @param item
         *            选中的条目数据
         */
        public void onSelected(int selectedIndex, SentenceText item);
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return onWheelViewListener;
    }

    /**
     * 设置接口事件
     * @param onWheelViewListener
     */
    public void setOnWheelViewListener(
            OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * dp转px
     *
     * @param dpValue
     * @return
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 0.5dp at density 3 gives 2 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 测量并获取元素布局高度
     *
     * @param view
     * @return
     */
    private int getViewMeasuredHeight(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Width is unconstrained and height is capped by Integer.MAX_VALUE >> 2, a bound that fits
        // a MeasureSpec's size bits, so the row measures at its natural height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        view.measure(width, expandSpec);
        return view.getMeasuredHeight();
    }

}
