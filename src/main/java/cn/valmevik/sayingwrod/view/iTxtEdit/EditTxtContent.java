/*
 * Draws a vertical timeline of sentence items on a canvas and turns touches on it into clicks,
 * marker toggles and vertical drags that change the items' times. Each item's y position is its
 * start time scaled by contentTotalHeight / totalTime, minus the scroll offset that onDraw caches
 * in mCurrentOffsetH. The touch hit tests reuse that cached offset, so they match what was last
 * drawn. init must run before drawing or touch handling because both read params2 and the sizes it
 * derives, and registeDetector must run for long presses to start a drag. genTouchEvent, the
 * gesture listener and onDraw share mState, contentIndex and the isDraging flags on the items: the
 * listener marks items as dragging, genTouchEvent moves their times and clears the flag on
 * release, and onDraw paints dragged items last and enlarged.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class EditTxtContent implements IIDraw {
    /**
     * A 12-character sample, the same count as MAX_TEXT_LENGTH; init shrinks the font until this
     * sample fits the text box width.
     */
    private final static String MAX_DRAW_TEXT_TEMP = "一二三四五六七八九十九八";
    /**
     * Longer trimmed content is cut to this many characters plus "..." in onDraw, e.g. 15
     * characters are drawn as the first 12 followed by "...".
     */
    private int MAX_TEXT_LENGTH = 12;
    private Paint shapePaint;//画线的画笔，只有一个
    private Paint shadowPaint;//阴影画笔
    private TextPaint textPaint;//写字的画笔
    private float contentWidth;//写字背景宽度
    private float contentHeight;//写字背景高度
    private float textPadding = 50;//文字间隔
    /**
     * Starting size only; init replaces it with the fitted size, so a second init starts shrinking
     * from the already reduced value.
     */
    private int textSize = 100;//文字大小
    private float outterPaddingLeft;//：左边数字的边距（包含左边数字宽度）

    private float outterPaddingRight;//：右边小圆点的边距（就是右边的边距）

    private float leftWidth; //：左边信息的宽度（只包含数字的宽度）

    private float rightCirRadius; //右边圆点大小

    private float totalWidth;//画布总体宽度

    private float totalHeight;//画布总体高度


    private EditParams2 params2;//参数
    private List<SentenceText> datas;//文本的数据

    private Paint circlePaint;//标记的圆点，里面有圆点多个颜色
    long pressMill = 0;//长按开始的按下的时间戳
    /**
     * Vertical drag offsets are applied incrementally: each ACTION_MOVE converts the distance from
     * this Y to milliseconds and then stores the new Y here.
     */
    long longPressInterval = 1000;

    float mCurrentOffsetH = 0;//用于记录当前屏幕上绘制的y偏移
    float lastX, lastY;//用于记录上次按下的位置点
    float lastLongPressY;//用于记录上次触发滑动时的Y坐标位置点

    /**
     * @return 总画布的高度
     */
    @Override
    public float getTotalHeight() {
        return totalHeight;
    }

    /**
     * @return 总画布的宽度
     */
    @Override
    public float getTotalWidth() {
        return totalWidth;
    }


    private EditOnTouchEvent event;//点击事件的回调
    private static final int STATE_PRESS = 0x02;                   // Mouse down detected
    private static final int STATE_UP = 0x03;
    private static final int STATE_MOVE = 0x04;
    private static final int STATE_LONG_PRESS = 0x01;
    private static final int STATE_PRESS_CONTENT = 0x06;
    private static final int STATE_PRESS_SELECTOR = 0x05;
    /**
     * Lifecycle per gesture: DOWN picks PRESS, PRESS_CONTENT or PRESS_SELECTOR; a long press
     * overrides it with LONG_PRESS; moving more than MAX_PRESS_MOVE_DISTANCE outside a valid drag
     * gives MOVE; UP or CANCEL acts on the state and then resets it to UP.
     */
    private int mState = STATE_UP;
    private GestureDetector gestureDetector;
    /**
     * Hit indexes found on ACTION_DOWN; they are kept until UP or CANCEL so that later move,
     * long-press and release handling all refer to the item first touched.
     */
    int contentIndex = -1, selectorIndex = -1;

    /**
     * Applied separately to x and y, so a 40 px diagonal move still counts as a press, while a 51
     * px move along one axis turns the press into STATE_MOVE.
     */
    private static final int MAX_PRESS_MOVE_DISTANCE = 50; //最大按下后移动距离

    /**
     * @param datas 本类需要的数据，绘制使用
     */
    public void setDatas(List<SentenceText> datas) {
        this.datas = datas;
    }

    /**
     * @param event 点击事件回调
     */
    @Override
    public void setTouchEventCallback(EditOnTouchEvent event) {
        this.event = event;
    }

    @Override
    public boolean genTouchEvent(MotionEvent event){
        //如果返回true，则表示为长按状态
        if (gestureDetector!=null)
            gestureDetector.onTouchEvent(event);
        // The gesture detector is fed before this switch, so its long-press timer starts from this
        // same DOWN. onLongPress fires later and overwrites whatever state this switch sets.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressMill = System.currentTimeMillis();
                lastX = event.getX();
                lastY = event.getY();
                contentIndex = isPressContent(lastX, lastY);//判断按下的是否是内容文字区域
                selectorIndex = isPressSelector(lastX, lastY);//判断按下的是否是点儿区域
                // Content wins over the marker when both hit tests match, because the content box
                // is checked first.
                if (contentIndex != -1) {
                    //点击到了内容
                    mState = STATE_PRESS_CONTENT;
                } else {
                    if (selectorIndex != -1) {
                        //点击到了点儿
                        mState = STATE_PRESS_SELECTOR;
                    } else {
                        mState = STATE_PRESS;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX();
                float moveY = event.getY();
                // A long press on empty space also sets STATE_LONG_PRESS, but with contentIndex -1
                // it only falls through to the distance check below.
                if (mState==STATE_LONG_PRESS){
                    //当前是长按状态的时候
                    if (contentIndex>=0 && contentIndex<datas.size()) {
                        //内容索引合法有效的情况
                        float contentHeight = params2.getContentTotalHeight();//内容高度
                        long totalMill = params2.getTotalTime();//内容毫秒数
                        float perUnitHeight = params2.getNumHeightPerUnit();//一个单位高度（数字单位）
                        long perUnitMill = params2.getPerTime();//一个单位毫秒（数字单位）
                        // Milliseconds per pixel, e.g. perUnitMill 1000 over perUnitHeight 200
                        // gives 5, so a 30 px downward move since the last event adds moveMill 150
                        // ms; moving up gives a negative shift.
                        float perPxMill = (float) perUnitMill * 1.0f / perUnitHeight;//一个精确到像素点儿的毫秒数,即，一个像素点儿占用了多少毫秒
                        float moveMill = (moveY - lastLongPressY) * perPxMill;
                        // Whole-list drag shifts every item's start, end and range by the same
                        // amount without clamping, so the relative spacing between items is kept.
                        if (params2.isEntirDrag()) {//全局拖动
                            if (datas != null && datas.size() > 0) {
                                long firstSt = datas.get(0).getStartTime();
                                long firstEt = datas.get(0).getEndTime();
                                long lastSt = datas.get(datas.size() - 1).getStartTime();
                                long lastEt = datas.get(datas.size() - 1).getEndTime();

                                for (int i = 0; datas != null && i < datas.size(); i++) {
                                    long nst = datas.get(i).getStartTime();
                                    long net = datas.get(i).getEndTime();
                                    long nstraw = datas.get(i).getRangeStart();
                                    long netraw = datas.get(i).getRangeEnd();
                                    nst = (long) (nst + moveMill);
                                    net = (long) (net + moveMill);
                                    nstraw = (long) (nstraw + moveMill);
                                    netraw = (long) (netraw + moveMill);
                                    datas.get(i).setStartTime(nst);
                                    datas.get(i).setEndTime(net);
                                    datas.get(i).setRangeStart(nstraw);
                                    datas.get(i).setRangeEnd(netraw);
                                }
                            }
                        } else {//局部拖动
                            long newSt = (long) (datas.get(contentIndex).getStartTime() + moveMill);
                            long newEt = (long) (datas.get(contentIndex).getEndTime() + moveMill);
                            long nstraw = (long) (datas.get(contentIndex).getRangeStart() + moveMill);
                            long netraw = (long) (datas.get(contentIndex).getRangeEnd() + moveMill);
                            Logger.wtf("contentHeight=%s,totalMill=%s,perUnitHeight=%s,perUnitMill=%s,perPxMill=%s,moveMill=%s,newStart=%s,newEnd=%s", contentHeight, totalMill, perUnitHeight, perUnitMill, perPxMill, moveMill, newSt, newEt);
                            // Single-item drag clamps each of the four values to [0, totalTime] on
                            // its own. For example, with totalTime 60000, start 59000 and end
                            // 60000 moved by +500 become 59500 and 60000, so the duration can
                            // shrink at the edges.
                            if (newEt >= params2.getTotalTime()) {
                                datas.get(contentIndex).setEndTime(params2.getTotalTime());
                            } else {
                                if (newEt <= 0) {
                                    datas.get(contentIndex).setEndTime(0);
                                } else {
                                    datas.get(contentIndex).setEndTime(newEt);
                                }
                            }
                            if (newSt <= 0) {
                                datas.get(contentIndex).setStartTime(0);
                            } else {
                                if (newSt >= params2.getTotalTime()) {
                                    datas.get(contentIndex).setStartTime(params2.getTotalTime());
                                } else {
                                    datas.get(contentIndex).setStartTime(newSt);
                                }
                            }
                            if (nstraw <= 0) {
                                datas.get(contentIndex).setRangeStart(0);
                            } else {
                                if (nstraw >= params2.getTotalTime()) {
                                    datas.get(contentIndex).setRangeStart(params2.getTotalTime());
                                } else {
                                    datas.get(contentIndex).setRangeStart(nstraw);
                                }
                            }
                            if (netraw <= 0) {
                                datas.get(contentIndex).setRangeEnd(0);
                            } else {
                                if (netraw >= params2.getTotalTime()) {
                                    datas.get(contentIndex).setRangeEnd(params2.getTotalTime());
                                } else {
                                    datas.get(contentIndex).setRangeEnd(netraw);
                                }
                            }

                        }
                        //手指点中内容区域后，并移动手势后，更新这个内容的开始时间和结束时间
                        lastLongPressY = moveY;
                        // Each applied move asks the host to redraw, so the dragged box follows
                        // the finger on the next onDraw.
                        if (this.event!=null)
                            this.event.mInvalidate();
                    }else{
                        // Reached when a long press fired away from any item; a large enough move
                        // then turns it into a plain move.
                        if (Math.abs(moveX - lastX) > MAX_PRESS_MOVE_DISTANCE || Math.abs(moveY - lastY) > MAX_PRESS_MOVE_DISTANCE) {
                            mState = STATE_MOVE;
                        }
                    }
                }else{
                    if (Math.abs(moveX - lastX) > MAX_PRESS_MOVE_DISTANCE || Math.abs(moveY - lastY) > MAX_PRESS_MOVE_DISTANCE) {
                        mState = STATE_MOVE;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A cancel ends a press without a click by forcing STATE_MOVE, but a cancelled
                // long press still falls into the drag-complete branch below.
                if (event.getAction() == MotionEvent.ACTION_CANCEL && mState != STATE_LONG_PRESS)
                    mState = STATE_MOVE;
                switch (mState) {
                    case STATE_LONG_PRESS: {
                        // Clears the dragging flag set in onLongPress, mirroring its whole-list or
                        // single-item choice, so onDraw stops painting the item enlarged.
                        if (contentIndex >= 0 && contentIndex < datas.size()) {
                            if (params2.isEntirDrag()) {
                                //全局拖动
                                for (int i = 0; datas != null && i < datas.size(); i++) {
                                    datas.get(i).setDraging(false);
                                }
                            } else {
                                //局部拖动
                                datas.get(contentIndex).setDraging(false);
                            }
                        }
                        if (this.event!=null)
                            this.event.onDragCompelete(contentIndex, event.getX(), event.getY());
                        break;
                    }
                    case STATE_MOVE: {
                        break;
                    }
                    case STATE_PRESS_SELECTOR: {
                        //点击到了点儿
                        if (this.event != null && datas != null) {
                            if (selectorIndex >= 0 && selectorIndex < datas.size()) {
                                // Tapping the marker flips the item's flag and sets its color to
                                // the host's paint color when switched on or its default color
                                // when switched off; the host is told before the redraw.
                                boolean spacial = datas.get(selectorIndex).isSpacial();
                                spacial = !spacial;
                                datas.get(selectorIndex).setSpacial(spacial);//对应索引的点儿切换状态
                                datas.get(selectorIndex).setTextColor(spacial ? this.event.getPaintColor() : this.event.getDefaultColor());//对应索引的点儿切换颜色
                                this.event.onContentSelectorClick(event.getX(), event.getY(), datas.get(selectorIndex), selectorIndex);
                                this.event.mInvalidate();
                            }
                        }
                        break;
                    }
                    case STATE_PRESS_CONTENT: {
                        //点击到了内容
                        if (this.event != null && datas != null) {
                            if (contentIndex >= 0 && contentIndex < datas.size()) {
                                this.event.onContentClick(event.getX(), event.getY(), datas.get(contentIndex), contentIndex);
                                this.event.mInvalidate();
                            }
                        }
                        break;
                    }
                }
                // Resetting both indexes and the state ends the gesture, so the method returns
                // false after UP or CANCEL even if a drag was in progress.
                selectorIndex = -1;
                contentIndex = -1;
                mState = STATE_UP;
                break;
            }
        }
        // True only while a long press is active, which lets the caller tell a drag apart from
        // ordinary scrolling.
        return mState==STATE_LONG_PRESS;
    }


    /**
     * 判断指定的坐标点，是否是点击了内容区域，内容区域点击后，可以长按进行拖拽
     * 在按下时机判断的
     * @param x
     * @param y
     * @return
     */
    private int isPressContent(float x, float y) {
        int index = -1;
        // Converts the cached scroll offset to canvas space by removing the header height, the
        // same way onDraw computes its offset.
        float offset = Math.abs(mCurrentOffsetH) - params2.getHeaderTotalHeight();//offset相当于是canvas的偏移量
        float l = outterPaddingLeft + leftWidth;//文本框的左边坐标x
        for (int i = 0; datas != null && i < datas.size(); i++) {
            long totalMill = params2.getTotalTime();//内容毫秒数
            // Pixels per millisecond, the inverse of the rate used while dragging. For example,
            // contentTotalHeight 6000 over totalTime 60000 gives 0.1, so a start time of 12000
            // sits at 1200 px.
            float perPxMill = params2.getContentTotalHeight() / totalMill;
            float top = datas.get(i).getStartTime() * perPxMill - offset;
            //用时间计算出每个item的坐标位置的。
            float r = l + contentWidth + textPadding * 2;
            // The box is centred on the item's start line. With offset 500 the start line above is
            // at 700 px, and with contentHeight 120 the box spans 640 to 760. Edges are exclusive,
            // so a touch exactly on a border misses.
            float t = top - contentHeight / 2f;
            float b = top + contentHeight / 2f;

            // The first matching item in list order wins when boxes overlap.
            if (x < r && (x > l) && y < b && y > t) {
                index = i;
                SentenceText text = datas.get(i);
                break;
            }
        }
        return index;
    }

    /**
     * 用于判断按下的位置是否处于右边点儿区域
     * 在按下的时机判断的
     * @param x
     * @param y
     * @return
     */
    private int isPressSelector(float x, float y) {
        int index = -1;
        float offfset = Math.abs(mCurrentOffsetH) - params2.getHeaderTotalHeight();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            long totalMill = params2.getTotalTime();//内容毫秒数
            float perPxMill = params2.getContentTotalHeight() / totalMill;
            float top = datas.get(i).getStartTime() * perPxMill - offfset;
            float rw = rightCirRadius * 2;
            // The hit area is a 2r-wide square that ends at the right padding and is centred
            // vertically on the item's start line.
            float r = params2.getCanvasWidth() - outterPaddingRight;
            float l = r - rw;
            float t = top - rightCirRadius;
            float b = top + rightCirRadius;
            if (x < r && (x > l) && y < b && y > t) {
                index = i;
                SentenceText text = datas.get(i);
                break;
            }
        }
        return index;
    }

    /**
     * 绘制前初始化画笔等参数
     *
     * @param params 对应参数
     */
    @Override
    public void init(EditParams2 params) {
        params2 = params;
        // The canvas height reported to the host is the content height alone; the header is
        // accounted for only through offsets.
        totalHeight = params.getContentTotalHeight();
        totalWidth = params.getCanvasWidth();
        shapePaint = new Paint();
        shapePaint.setColor(Color.parseColor("#464646"));
        shapePaint.setAntiAlias(true);
        shapePaint.setStrokeWidth(2);

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(5);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#ffffff"));

        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        // All horizontal spacing derives from getNumLineLongW. For example, color width 10 and
        // line length 20 give a left padding of 130, a right padding of 20, a leftWidth of 20 and
        // a marker radius of 20.
        outterPaddingLeft = params2.getLeftSideColorWidth() + params2.getNumLineLongW() + 100;//左边的边距（包含左边彩色条宽度）
        outterPaddingRight = params2.getNumLineLongW();//就是右边点儿的宽度
        leftWidth = params2.getNumLineLongW();
        rightCirRadius = params2.getNumLineLongW();

        // With canvas width 1080 and the numbers above: 1080 - 130 - 20 - 20 = 910, minus 40 for
        // the marker, 40 for the gap and 100 for the text padding leaves 730 px for text.
        float contentWidth = params2.getCanvasWidth() - outterPaddingLeft - outterPaddingRight - leftWidth;//中间文字写字区域的宽度
        contentWidth -= rightCirRadius * 2;//减去右边点儿的直径
        contentWidth -= rightCirRadius * 2;//点儿和文本的间距直径
        contentWidth -= textPadding * 2;//文字左右外边距
        // The font is fitted once to the sample string, not to each item's content, so every item
        // uses the same size.
        textSize = getTextSize(MAX_DRAW_TEXT_TEMP, textSize, (int) (contentWidth));
        textPaint.setTextSize(textSize);
        float textHeight = getTextHeight(textPaint);
        this.contentWidth = contentWidth;
        // The box height is the glyph height plus one textPadding; onDraw uses the same figure to
        // centre text and to fade the glow.
        this.contentHeight = textHeight + textPadding;
    }

    /**
     * @param context 上下文
     */
    public void registeDetector(Context context) {
        if (context!=null) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // Fires from the detector after the press is held long enough, independent of the
                // ACTION_MOVE events still arriving in genTouchEvent.
                mState = STATE_LONG_PRESS;
                // Seeds the incremental drag so the first move is measured from where the long
                // press happened, not from the DOWN point.
                lastLongPressY = e.getY();
                // Only a press that started on a content box marks items as dragging and gives
                // feedback; elsewhere just the state changes.
                if (contentIndex >= 0 && contentIndex < datas.size()) {
                    if (params2.isEntirDrag()) {
                        //全局拖动
                        for (int i = 0; datas != null && i < datas.size(); i++) {
                            datas.get(i).setDraging(true);
                        }
                    } else {
                        //局部拖动
                        datas.get(contentIndex).setDraging(true);
                    }
                    if (event!=null) {
                        //震动
                        event.vibrate();
                        event.mInvalidate();
                    }
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Consumes flings so the detector reports nothing further for them; scrolling is
                // not handled here.
                return true;
            }
        });
        }
    }

    /**
     * 计算写字区域的字体大小
     *
     * @param content  计算字体的例子
     * @param textSize 字体大小
     * @param width    对应例子的字的长度
     * @return
     */
    public static int getTextSize(String content, int textSize, int width) {
        Paint p = new Paint();//生成画笔
        p.setTypeface(Typeface.DEFAULT_BOLD);//设置字体，注意要设置加粗。
        int realTextSize = textSize;//获取欲设置字体大小
        String word = content;//测试字符串
        p.setTextSize(realTextSize);
        int realWidth = (int) p.measureText(word);//测量字体宽度
        // Steps down by 2 until the bold sample fits within width - 20 or the size reaches zero or
        // below. Starting at 100 with a 710 px limit, the loop stops at the first even size whose
        // sample is no wider than 710.
        while (realTextSize > 0 && p.measureText(word) > (width - 20)) {
            realTextSize -= 2;
            p.setTextSize(realTextSize);
        }
        return realTextSize;
    }

    /**
     * @param paint 画笔
     * @return 画笔对应绘制的高度
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative and descent positive, so this is the ascent magnitude minus the
        // descent. For example, ascent -93 and descent 24 give 69.
        int height = (int) -(fm.ascent + fm.descent);
        return height;
    }
    @Override
    public synchronized void onDraw(Canvas canvas, float curentOffSetY) {
        //缓存本次偏移量
        mCurrentOffsetH = Math.abs(curentOffSetY);
        if (canvas != null && params2!=null && datas!=null) {
            float offset = Math.abs(curentOffSetY) - params2.getHeaderTotalHeight();
            List<Integer> draingDatas = null;
            float l = outterPaddingLeft + leftWidth;
            long totalMill = params2.getTotalTime();//内容毫秒数
            float perPxMill = params2.getContentTotalHeight() / totalMill;//每毫秒对应的像素数
            for (int i = 0; datas != null && i < datas.size() && datas.size() > 0; i++) {
                try {
                    if (datas.get(i)==null || datas.get(i).getContent()==null)
                        continue;
                    String textContent = datas.get(i).getContent().trim();
                    if (textContent.length()>MAX_TEXT_LENGTH)
                        textContent = textContent.substring(0,MAX_TEXT_LENGTH)+"...";

                    // Dragged items are only collected here and drawn in the second loop, so they
                    // paint above all other boxes.
                    if (datas.get(i).isDraging()){
                        //如果正在拖拽中，将他缓存起来，后面绘制
                        if (draingDatas==null)
                            draingDatas = new ArrayList<>();
                        draingDatas.add(i);
                        continue;
                    }

                    float top = datas.get(i).getStartTime() * perPxMill - offset;
                    // The distance of the item's start line from the header bottom, used only for
                    // the glow.
                    float top2 = (datas.get(i).getStartTime() * perPxMill - offset) - params2.getHeaderTotalHeight();
                    // Glow fades linearly within half a box height of that line. With
                    // contentHeight 120, top2 = -30 gives alpha 255 - 0.5 * 255 = 127; the code
                    // treats both sides alike.
                    if (Math.abs(top2) <= contentHeight / 2f) {
                        shadowPaint.setColor(Color.WHITE);
                        shadowPaint.setShadowLayer(40, 0, 0, Color.WHITE);
                        if (top2 < 0) {
                            int a = (int) (255f - (Math.abs(top2) / (contentHeight / 2f)) * 255f);
                            shadowPaint.setAlpha(a);
                        } else if (top2 > 0) {
                            int a = (int) (255f - (Math.abs(top2) / (contentHeight / 2f)) * 255f);
                            shadowPaint.setAlpha(a);
                        } else {
                            shadowPaint.setAlpha(255);
                        }
                    } else {
                        // Items outside the band get no shadow and zero alpha, so only the box
                        // outline shows.
                        shadowPaint.setAlpha(0);
                        shadowPaint.setColor(Color.WHITE);
                        shadowPaint.setShadowLayer(0, 0, 0, Color.WHITE);
                    }
                    //以上逻辑用于计算绘制每一行的文字亮暗变化用的
                    //===================================================================
                    canvas.drawLine(outterPaddingLeft, top, l, top, shapePaint);//绘制左边数字竖线
                    float r = l + contentWidth + textPadding * 2;

                    float t = top - contentHeight / 2f;
                    float b = top + contentHeight / 2f;
                    // A radius of half the box height makes the ends fully round.
                    float scale = (b - t) / 2;//圆角用的
                    // The fill with glow is drawn first and the outline second, so the outline
                    // stays visible over the shadow.
                    canvas.drawRoundRect(l, t, r, b, scale, scale, shadowPaint);
                    canvas.drawRoundRect(l, t, r, b, scale, scale, shapePaint);//绘制中间文字框
                    float contentStartX = l + textPadding;
                    // The baseline sits half the glyph height below the start line, which centres
                    // the glyphs in the box.
                    float contentStartY = top + (contentHeight - textPadding) / 2f;
                    int[] colors = datas.get(i).getTextColors();
                    if (colors==null){
                        colors = new int[]{Color.WHITE, Color.WHITE};
                    }
                    try{
                    // The gradient runs vertically from one text size above the baseline to a
                    // third below it. LinearGradient throws IllegalArgumentException for fewer
                    // than two colors, and that case skips drawing the text while the box and
                    // marker are still drawn.
                    LinearGradient gradient = new LinearGradient(contentStartX, contentStartY - textPaint.getTextSize(), contentStartX, contentStartY + textPaint.getTextSize() / 3f, colors, null, Shader.TileMode.CLAMP);
                    textPaint.setShader(gradient);
                    canvas.drawText(textContent, contentStartX, contentStartY, textPaint);//文字开始坐标x，y
                    }catch (IllegalArgumentException e){

                    }
                    // The marker is centred half a radius left of the right padding.
                    float cx = params2.getCanvasWidth() - outterPaddingRight - rightCirRadius / 2f;
                    // A marked item gets a filled inner dot in its own text color plus a stroked
                    // ring. The stroke style is restored afterwards because circlePaint is shared
                    // across items.
                    if (datas.get(i).isSpacial()){
                        circlePaint.setStyle(Paint.Style.FILL);
                        circlePaint.setColor(datas.get(i).getTextColor());
                        canvas.drawCircle(cx, top, rightCirRadius*0.6f, circlePaint);
                        circlePaint.setStyle(Paint.Style.STROKE);
                    }else{
                        circlePaint.setStyle(Paint.Style.STROKE);
                        circlePaint.setStrokeWidth(2);
                        // An unmarked ring is drawn as a thin, nearly transparent white stroke;
                        // the width set here also stays on the paint for later items.
                        circlePaint.setColor(Color.parseColor("#22ffffff"));
                    }
                    canvas.drawCircle(cx, top, rightCirRadius, circlePaint);//绘制右边的小点儿
                    //===================================================================
                }catch (NullPointerException e){

                }catch (IndexOutOfBoundsException e){

                }
            }

            // Second pass draws only the items collected as dragging, in their original list
            // order.
            for (int i = 0; draingDatas!=null && i < draingDatas.size(); i++) {
                try {
                    // Recheck the stored index and the content because the list may have changed
                    // since the first pass; blank content is skipped here too.
                    if (draingDatas.get(i) < 0 || draingDatas.get(i) >= datas.size())
                        continue;
                    if (datas == null || datas.get(draingDatas.get(i)) == null || datas.get(draingDatas.get(i)).getContent() == null || datas.get(draingDatas.get(i)).getContent().trim().length() <= 0)
                        continue;
                    String textContent = datas.get(draingDatas.get(i)).getContent().trim();
                    if (textContent.length()>MAX_TEXT_LENGTH)
                        textContent = textContent.substring(0,MAX_TEXT_LENGTH)+"...";
                    float top = datas.get(draingDatas.get(i)).getStartTime() * perPxMill - offset;
                    canvas.drawLine(outterPaddingLeft, top, l, top, shapePaint);//绘制左边数字竖线
                    float r = l + contentWidth + textPadding * 2;
                    float t = top - contentHeight / 2f;
                    float b = top + contentHeight / 2f;
                    //拖动放大
                    int times = 10;
                    shadowPaint.setShadowLayer(times * 5, 0, 0, Color.WHITE);
                    shadowPaint.setAlpha(255);

                    canvas.drawRoundRect(l - times, t - times, r + times, b + times, (b - t + times + times) / 2, (b - t + times + times) / 2, shadowPaint);
                    canvas.drawRoundRect(l - times, t - times, r + times, b + times, (b - t + times + times) / 2, (b - t + times + times) / 2, shapePaint);
                    // Text moves left with the grown box edge, while the baseline stays centred on
                    // the start line.
                    float contentStartX = l - times + textPadding;
                    float contentStartY = top + (contentHeight - textPadding) / 2f;
                    int[] colors = datas.get(draingDatas.get(i)).getTextColors();
                    if (colors==null){
                        colors = new int[]{Color.WHITE, Color.WHITE};
                    }
                    try {
                        LinearGradient gradient = new LinearGradient(contentStartX, contentStartY - textPaint.getTextSize(), contentStartX, contentStartY + textPaint.getTextSize() / 3f, colors, null, Shader.TileMode.CLAMP);
                        textPaint.setShader(gradient);
                        canvas.drawText(textContent, contentStartX, contentStartY, textPaint);//文字开始坐标x，y
                    } catch (IllegalArgumentException iae){
                        
                    }
                    // The marker keeps its normal size and place, so only the box shows the drag
                    // enlargement.
                    float cx = params2.getCanvasWidth() - outterPaddingRight - rightCirRadius / 2f;
                    if (datas.get(draingDatas.get(i)).isSpacial()){
                        circlePaint.setStyle(Paint.Style.FILL);
                        circlePaint.setColor(datas.get(draingDatas.get(i)).getTextColor());
                        canvas.drawCircle(cx, top, rightCirRadius*0.6f, circlePaint);
                        circlePaint.setStyle(Paint.Style.STROKE);
                    }else{
                        circlePaint.setStyle(Paint.Style.STROKE);
                        circlePaint.setStrokeWidth(2);
                        circlePaint.setColor(Color.parseColor("#22ffffff"));
                    }
                    canvas.drawCircle(cx, top, rightCirRadius, circlePaint);
                }catch (NullPointerException e){

                }catch (IndexOutOfBoundsException e){

                }
            }

        }
    }


}
