/*
 * Holds one timed subtitle sentence: its text, play interval, display range, colors, animations,
 * layout values and extras, and carries it between components through Parcel or Java
 * serialization. Text colors live in an int array that the setters and getters normalize, so
 * callers of getTextColors get at least two entries; karaoke colors use 10086 as an unset marker.
 * Three static helpers insert a new sentence into a caller's list by neighbour index or by time,
 * derive its start and end from the gaps around it, cap its length at 4000 ms and throw
 * ApiCodeException when the gap is too short. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.bean.event.ChangeTextEvent;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.template.BarrageEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.subtitle.DragSubtitleAttributes;
import cn.valmevik.sayingwrod.view.wheel.IWheelEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SentenceText implements Parcelable, Serializable, IWheelEntity, DragSubtitleAttributes {
    /** 文字无渐变色 */
    public static final int TEXT_COLOR_NORMAL = 0;
    /** 垂直渐变色 */
    public static final int TEXT_COLOR_VERTICAL = 1;
    /** 水平渐变色 */
    public static final int TEXT_COLOR_HORIZONTAL = 2;
    /** 多色渐变色 */
    public static final int TEXT_COLOR_COLORFUL = 3;

    public static final int TEXT_COLOR_DAZZLING_SUBTITLE = 4;

    /** 手绘-文字 */
    public static final int FREEHAND_TYPE_TEXT = 1;
    /** 手绘-图片 */
    public static final int FREEHAND_TYPE_Picture = 2;//图片

    /**
     * 全局默认文字颜色与字号
     */
    public static int defTextColor = Color.WHITE;
    /**
     * These statics are mutable and shared by all instances: a changed defTextColor or defTextSize
     * applies to instances created afterwards and to every color fallback in setTextColors,
     * getTextColors and getTextColor, but not to instances already built; the String-only
     * constructor writes 50 directly instead of reading defTextSize.
     */
    public static int defTextSize = 50;

    /**
     * Sterm:进入动画
     */
    private AnimAction animAction = AnimAction.def;// 进入的动画
    /**
     * The entry, exit and loop ranges each default to 1500 and are written to the Parcel, but the
     * copy constructor copies none of them, so a copy starts again at 1500.
     */
    private long animRange = 1500;// 进入动画范围

    /**
     * Sterm:出去动画
     */
    private AnimAction animActionOut = AnimAction.def;// 出去的动画
    private long animOutRange = 1500;// 出去动画范围

    /**
     * Sterm:循环动画
     */
    private AnimAction animActionLoop = AnimAction.def;// 循环动画
    private long animLoopRange = 1500;// 循环动画范围

    /**
     * Sterm:弹幕类型
     */
    private BarrageEnum barrageEnum = BarrageEnum.barrage_clear;// 弹幕类型

    /**
     * Sterm:句子内容
     */
    private String content;// 句子内容
    /**
     * Sterm:句子时间
     */
    private long startTime;// 开始时间
    /**
     * startTime and endTime are the play interval: getDuration subtracts them, and the static
     * insert helpers derive both from neighbouring items; no setter checks that endTime is not
     * before startTime.
     */
    private long endTime;// 结束时间

    /**
     * Sterm:句子时间范围
     */
    private long rangeStart;
    /**
     * The range is kept apart from the play times: the three-argument constructor starts it equal
     * to them, but setStartTime, setEndTime and setFromTxtChange change only the times and leave
     * the range where it was.
     */
    private long rangeEnd;

    /**
     * Sterm:字体字符集
     */
    private TextTypeFace textTypeFace = new TextTypeFace();// 支持的字体
    /**
     * Sterm:文字样式
     */
    private TextStyleBean textStyleBean;// 文字样式
    /**
     * Sterm:文字颜色渐变方向
     */
    private int textColorOriration;
    /**
     * Sterm:文字颜色
     */
    private int[] textColor = {defTextColor, defTextColor};

    /**
     * 闪动色（色环）
     */
    private int[] dazzlingColors;

    /**
     * dazzlingColors stays null until set, and dazzlingType starts at TEXT_COLOR_VERTICAL; both
     * setters store the value exactly as given.
     */
    private int dazzlingType = TEXT_COLOR_VERTICAL;

    /**
     * 是否为手绘
     */
    private boolean isFreehand;
    /**
     * 手绘类型：1-文字；2-图片
     */
    private int freehandType;
    /**
     * -- 手绘ID
     */
    private int freehandId;

    /**
     * 文本对齐方式
     */
    private int textAlign = 3;

    /**
     * 透明值
     */
    private int alpha = -1;

    // 10086 表示未设置
    private int textKarColor = 10086;
    /**
     * Either end may keep the 10086 marker on its own; getTextKarColor fills a missing end from
     * the other one and returns null only when both still hold it.
     */
    private int textKarColorEnd = 10086;

    /**
     * 是否是卡拉ok等需要底部有选中指示灯
     */
    private boolean isShowIndicatorLight;

    private boolean isSpacial = false;
    private TextPosAction textPosAction = TextPosAction.left;
    /**
     * 文字大小
     */
    private int textSize = defTextSize;
    /**
     * 宽度
     */
    private float width = 0;
    /**
     * 高度
     */
    private float height = 0;
    /**
     * 左右间隔
     */
    private float widthSpacing = 0;
    /**
     * 上下间隔
     */
    private float heightSpacing = 1;
    /**
     * 是否正在拖动
     */
    private boolean draging = false;
    /**
     * 翻译
     */
    private TranslateCache.Value translateValue;

    /**
     * 翻唱类 开始结束时间
     */
    private String cardTime = "", cardEndTime = "";



    /**
     * Null until setRowWordCardArray runs; the copy constructor shares the same list object, and
     * unparceling always creates a new, non-null list.
     */
    private ArrayList<ChildLyricText> rowWordCardTime;


    /** 绘本字幕TAG*/
    private int bookViewTextTag;
    /** 定制称谓*/
    private int customizeTitle;

    private float scale = 1;
    /*
     * 字的动画
     */
    private TextAnimAction textAnimAction = TextAnimAction.scale;
    /**
     * 动画下划线配置
     */
    private AnimatedUnderlineConfig animatedUnderline;
    /**
     * 渐变色配置
     */
    private GradientColor gradientColor;

    private int id;
    /**
     * BookView 分配字体 key
     */
    private String tag;

    /**
     * 用于滚轮显示
     */
    @Override
    public String getWheelText() {
        // A null content shows as an empty string, so the wheel never receives null.
        return getContent() == null ? "" : getContent();
    }

    /**
     * Mutable members such as textTypeFace, translateValue, rowWordCardTime and animatedUnderline
     * are copied by reference, so changing them through one instance changes the other; fields not
     * listed here (exit and loop animations, all animation ranges, barrage type, style bean,
     * dazzling and freehand values, tag, card times, gradient) keep their defaults in the copy.
     */
    public SentenceText(SentenceText item) {
        this.content = item.content;
        this.startTime = item.startTime;
        this.endTime = item.endTime;
        this.rangeStart = item.getRangeStart();
        this.rangeEnd = item.getRangeEnd();
        this.textAnimAction = item.textAnimAction;
        this.scale = item.scale;
        this.textSize = item.textSize;
        this.textColor = item.textColor;
        // This replaces the array assigned just above with a two-element array of the source's
        // first color, so a source holding {colorA, colorB} gives a copy holding {colorA, colorA}.
        this.setTextColor(item.getTextColor());
        // The raw karaoke fields are copied, markers included, so an unset end in the source stays
        // unset in the copy.
        this.setTextKarColor(item.textKarColor, item.textKarColorEnd);
        this.animAction = item.animAction;
        this.textPosAction = item.textPosAction;
        this.isSpacial = item.isSpacial;
        this.width = item.width;
        this.height = item.height;
        this.widthSpacing = item.widthSpacing;
        this.heightSpacing = item.heightSpacing;
        this.draging = item.draging;
        this.translateValue = item.getTranslateValue();
        this.textTypeFace = item.getTextTypeFace();
        this.textAlign = item.getTextAlign();
        this.alpha = item.getAlpha();
        this.id = item.getId();
        this.rowWordCardTime = item.getRowWordCardArray();
        this.animatedUnderline = item.getAnimatedUnderline();
    }

    public SentenceText() {
    }

    /**
     * The display range starts equal to the play interval; later setters can move the two apart.
     */
    public SentenceText(String content, long startTime, long endTime) {
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
        this.rangeStart = startTime;
        this.rangeEnd = endTime;
    }

    /**
     * textSize is set to 50 here regardless of the current defTextSize, and the color array keeps
     * the defTextColor pair read when the field was initialized.
     */
    public SentenceText(String content) {
        this.content = content;
        this.startTime = 0;
        this.endTime = 0;
        this.rangeStart = 0;
        this.rangeEnd = 0;
        this.textSize = 50;
    }

    public int getFreehandId() {
        return freehandId;
    }

    public void setFreehandId(int freehandId) {
        this.freehandId = freehandId;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public int getTextColorOriration() {
        return textColorOriration;
    }

    public void setTextColorOriration(int textColorOriration) {
        this.textColorOriration = textColorOriration;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public TextStyleBean getTextStyleBean() {
        // Created on first use with center alignment and alpha 255; because writeToParcel writes
        // the field itself, a bean that was never requested travels as null.
        if (textStyleBean == null) {
            textStyleBean = new TextStyleBean();
            textStyleBean.setAlign(SentenceAlign.Center);
            textStyleBean.setAlpha(255);
        }
        return textStyleBean;
    }

    public AnimatedUnderlineConfig getAnimatedUnderline() {
        return animatedUnderline;
    }

    public void setAnimatedUnderline(AnimatedUnderlineConfig animatedUnderline) {
        this.animatedUnderline = animatedUnderline;
    }

    public TextTypeFace getTextTypeFace() {
        return textTypeFace;
    }

    public void setTextTypeFace(TextTypeFace textTypeFace) {
        this.textTypeFace = textTypeFace;
    }

    public boolean isDraging() {
        return draging;
    }

    public void setDraging(boolean draging) {
        this.draging = draging;
    }

    public boolean isSpacial() {
        return isSpacial;
    }

    public void setSpacial(boolean spacial) {
        isSpacial = spacial;
    }

    public TextPosAction getTextPosAction() {
        return textPosAction;
    }

    public void setTextPosAction(TextPosAction textPosAction) {
        this.textPosAction = textPosAction;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(long rangeStart) {
        this.rangeStart = rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(long rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public long getAnimLoopRange() {
        return animLoopRange;
    }

    public long getAnimOutRange() {
        return animOutRange;
    }

    public long getAnimRange() {
        return animRange;
    }

    public void setAnimLoopRange(long animLoopRange) {
        this.animLoopRange = animLoopRange;
    }

    public void setAnimOutRange(long animOutRange) {
        this.animOutRange = animOutRange;
    }

    public void setAnimRange(long animRange) {
        this.animRange = animRange;
    }

    public void setTextAnimAction(TextAnimAction textAnimAction) {
        this.textAnimAction = textAnimAction;
    }

    public TranslateCache.Value getTranslateValue() {
        return translateValue;
    }

    public void setTranslateValue(TranslateCache.Value translateValue) {
        this.translateValue = translateValue;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int color) {
        // A single color is stored as a pair of equal entries, so gradient code reading two
        // entries sees a plain color.
        int[] colors = {color, color};
        setTextColors(colors);
    }

    public boolean isShowIndicatorLight() {
        return isShowIndicatorLight;
    }

    public void setShowIndicatorLight(boolean showIndicatorLight) {
    }

    @Deprecated
    public void setTextColor(int colorStart, int colorEnd) {
        int[] colors = {colorStart, colorEnd};
        setTextColors(colors);
    }

    @Deprecated
    public void setTextColor(int colorStart, int colorMiddle, int colorEnd) {
        int[] colors = {colorStart, colorMiddle, colorEnd};
        setTextColors(colors);
    }

    public void setTextColors(int[] colors) {
        // Arrays with two or more entries are kept as the caller's own array object, so later
        // writes into that array change this sentence's colors.
        if (colors != null && colors.length > 1) {
            textColor = colors;
        } else if (colors != null && colors.length == 1) {
            // A one-element input is copied into a new one-element array; getTextColors widens it
            // to a pair when read.
            textColor = new int[]{colors[0]};
        } else {
            // Null or empty input falls back to a defTextColor pair instead of leaving the field
            // empty.
            textColor = new int[]{SentenceText.defTextColor, SentenceText.defTextColor};
        }
    }

    public int getDazzlingType() {
        return dazzlingType;
    }

    public void setDazzlingType(int dazzlingType) {
        this.dazzlingType = dazzlingType;
    }

    public int[] getDazzlingColors() {
        return dazzlingColors;
    }

    public void setDazzlingColors(int[] dazzlingColors) {
        this.dazzlingColors = dazzlingColors;
    }

    public void setKarColors(int[] color) {
        // Null input, or an array whose length is neither 1 nor 2, returns without change, so the
        // previous karaoke colors remain.
        if (color == null) return;
        switch (color.length) {
            case 1:
                setTextKarColor(color[0]);
                break;
            case 2:
                setTextKarColor(color[0], color[1]);
                break;
        }
    }

    public void setTextKarColor(int colorStart, int colorEnd) {
        this.textKarColor = colorStart;
        this.textKarColorEnd = colorEnd;
    }

    /**
     * 设置当前词语颜色
     */
    public void setTextKarColor(int color) {
        this.textKarColor = color;
        this.textKarColorEnd = color;
    }

    /**
     * 获取当前词语颜色，均未设置时返回 null
     */
    public int[] getTextKarColor() {
        // Example: after setTextKarColor(c, 10086) the end is unset, so the third branch returns
        // {c, c}; after setTextKarColor(c) both ends equal c and the last branch returns {c, c}.
        // Because the marker is an ordinary int, passing 10086 as a color is read the same as
        // leaving it unset.
        if (textKarColorEnd == 10086 && textKarColor == 10086) {
            return null;
        } else if (textKarColor == 10086) {
            return new int[]{textKarColorEnd, textKarColorEnd};

        } else if (textKarColorEnd == 10086) {
            return new int[]{textKarColor, textKarColor};
        } else {
            return new int[]{textKarColor, textKarColorEnd};
        }
    }

    public void setFromTxtChange(ChangeTextEvent event) {
        // Only content, the play interval and text size are taken from the event; the display
        // range and every style field keep their current values.
        this.setContent(event.getTitle());
        this.setStartTime(event.getStart());
        this.setEndTime(event.getEnd());
        this.setTextSize(event.getSize());
    }

    /************************** 以下为get set方法 ****************************************/
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    /** 设置  BookView 分配字体 key*/
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAnimAction(AnimAction animAction) {
        this.animAction = animAction;
    }

    public void setAnimActionLoop(AnimAction animActionLoop) {
        this.animActionLoop = animActionLoop;
    }

    public void setBarrageEnum(BarrageEnum barrageEnum) {
        this.barrageEnum = barrageEnum;
    }

    public BarrageEnum getBarrageEnum() {
        return this.barrageEnum;
    }

    public void setAnimActionOut(AnimAction animActionOut) {
        this.animActionOut = animActionOut;
    }

    public TextAnimAction getTextAnimAction() {
        return textAnimAction;
    }

    public AnimAction getAnimAction() {
        return animAction;
    }

    public AnimAction getAnimActionLoop() {
        return animActionLoop;
    }

    public AnimAction getAnimActionOut() {
        return animActionOut;
    }

    public String getContent() {
        return content;
    }

    public float getScale() {
        return scale;
    }

    public int getTextSize() {
        return textSize;
    }

    public int[] getTextColors() {
        // Always returns at least two entries: null or empty gives a fresh defTextColor pair, a
        // one-element array {c} gives a new {c, c}, and two or more entries return the internal
        // array itself, so writes into the result alter this sentence.
        if (textColor == null || textColor.length < 1) {
            return new int[]{SentenceText.defTextColor, SentenceText.defTextColor};
        }
        return textColor.length < 2 ? new int[]{textColor[0], textColor[0]} : textColor;
    }

    public int getTextColor() {
        // Unlike getTextColors, this getter repairs the field in place, storing the default pair
        // before returning its first entry.
        if (textColor == null || textColor.length == 0) {
            textColor = new int[]{SentenceText.defTextColor, SentenceText.defTextColor};
        }
        return textColor[0];
    }


    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getAnimationTime() {
        // The value is the duration capped at 1500 ms: 800 ms in, 800 ms out; 3000 ms in, 1500 ms
        // out. A negative duration passes through unchanged.
        return getDuration() > 1500 ? 1500 : getDuration();
    }

    public long getDuration() {
        // Uses the play times, not the display range.
        return endTime - startTime;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidthSpacing() {
        return widthSpacing;
    }

    public void setWidthSpacing(float widthSpacing) {
        this.widthSpacing = widthSpacing;
    }

    public float getHeightSpacing() {
        return heightSpacing;
    }

    public void setHeightSpacing(float heightSpacing) {
        this.heightSpacing = heightSpacing;
    }

    /**
     * 翻唱 开始时间
     */
    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    public String getCardEndTime() {
        return cardEndTime;
    }

    public void setCardEndTime(String cardEndTime) {
        this.cardEndTime = cardEndTime;
    }


    public ArrayList<ChildLyricText> setRowWordCardArray(int size) {
        // Discards any previous list and returns a new empty one with the given initial capacity,
        // which the caller is expected to fill.
        rowWordCardTime = new ArrayList<>(size);
        return rowWordCardTime;
    }

    public ArrayList<ChildLyricText> getRowWordCardArray() {
        return rowWordCardTime;
    }

    @Override
    public void clearRowWord() {
        // Empties the list in place, so anything holding the same list object, such as a copy made
        // by the copy constructor, sees it emptied too.
        if (rowWordCardTime != null)
            rowWordCardTime.clear();
    }

    public int getBookViewTextTag() {
        return bookViewTextTag;
    }

    public void setBookViewTextTag(int tag) {
        this.bookViewTextTag = tag;
    }

    public int getCustomizeTitle() {
        return customizeTitle;
    }

    public void setCustomizeTitle(int customizeTitle) {
        this.customizeTitle = customizeTitle;
    }

    @Override
    public String toString() {
        return "SentenceText{" +
                "animAction=" + animAction +
                ", content='" + content + '\'' +
                ", endTime=" + endTime +
                ", height=" + height +
                ", heightSpacing=" + heightSpacing +
                ", isSpacial=" + isSpacial +
                ", scale=" + scale +
                ", startTime=" + startTime +
                ", textAnimAction=" + textAnimAction +
                ", textColor=" + textColor +
                ", textPosAction=" + textPosAction +
                ", textSize=" + textSize +
                ", width=" + width +
                ", widthSpacing=" + widthSpacing +
                ", id=" + id +
                '}';
    }


    /**********************************************************************************************
     *
     * 字幕相关操作
     *
     * ********************************************************************************************
     */


    /**
     * 在指定的位置添加字幕
     *
     * @param cq           数据源
     * @param content      字幕内容
     * @param index        指定索引
     * @param defPlayTotal 当前位置播放时间
     */
    public static SentenceText addItemBeforeIndex(List<SentenceText> cq, String content, int index, long defPlayTotal) throws ApiCodeException, NullPointerException, IndexOutOfBoundsException {
        // The null check runs first, so a null list gives ApiCodeException rather than a
        // NullPointerException.
        if (cq == null) throw new ApiCodeException("-1", "数据列表不能为空");
        // The index is clamped to 0..size-1 (0 for an empty list); with three items, index 7
        // becomes 2, so this helper always inserts before an existing item and never appends after
        // the last one.
        if (index <= 0) index = 0;
        try {
            // 判断传递的索引是否在范围内，如果是空的直接插入
            if (cq.size() == 0) index = 0;
            else if (index > cq.size() - 1) index = cq.size() - 1;
            // 插入索引前一个条目的播放时间
            long itemBeforeStartTime;
            // 插入索引当前条目的播放时间
            long itemNowStartTime = 0;
            // 判断是否有前一个条目
            boolean hasBeforeItem = index - 1 >= 0 && index < cq.size() ? true : false;
            // 判断当前索引是否有条目
            boolean hasNowItem = index < cq.size() && index >= 0 ? true : false;
            // 前一个条目的结束时间，没有则为 0
            itemBeforeStartTime = hasBeforeItem ? cq.get(index - 1).getEndTime() : 0;
            // 当前条目的开始时间，没有则用当前播放时间
            itemNowStartTime = hasNowItem ? cq.get(index).getStartTime() : defPlayTotal;
            // 计算出可用的时长
            long timeTotal = itemNowStartTime - itemBeforeStartTime;
            // Available time runs from the previous item's end (0 when inserting at the head) to
            // the current item's start, or to defPlayTotal when the list is empty. Example:
            // previous ends at 2000, current starts at 8000, gap 6000, so the item gets
            // 2000..6000; if current starts at 5000 the item gets 2000..5000; a gap of 0 or less
            // throws.
            if (timeTotal <= 0) {
                throw new ApiCodeException("-1", "可供使用的时长不足");
            } else if (timeTotal > 4000) {
                SentenceText item = new SentenceText(content, itemBeforeStartTime, itemBeforeStartTime + 4000);
                // Inserting at index pushes the old item at that position one slot later, so the
                // new item sits between the two neighbours it was timed against.
                cq.add(index, item);
                return item;
            } else {
                SentenceText item = new SentenceText(content, itemBeforeStartTime, itemNowStartTime);
                cq.add(index, item);
                return item;
            }

        } catch (NullPointerException | IndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     *
     * @param cq 数据源
     * @param content 字幕内容
     * @param index 插入字幕位置
     * @param defPlayTotal 当前播放系统时间
     */
    public static SentenceText addItemAfterIndex(List<SentenceText> cq, String content, int index, long defPlayTotal) throws ApiCodeException, NullPointerException, IndexOutOfBoundsException {
        // Index clamping below matches addItemBeforeIndex, so an index past the end refers to the
        // last item.
        if (cq == null) throw new ApiCodeException("-1", "数据列表不能为空");

        if (index <= 0) index = 0;
        try {
            // 判断传递的索引是否在范围内，如果是空的直接插入
            if (cq.size() == 0) index = 0;
            else if (index > cq.size() - 1) index = cq.size() - 1;
            // 当前条目的播放结束时间
            long itemNowEndTime = 0;
            // 插入索引后一个条目的播放时间
            long itemBackStartTime = 0;
            // 判断是否有后一个条目
            boolean hasBackItem = index + 1 < cq.size() && index + 1 >= 0 ? true : false;
            // 当前条目的播放结束时间
            itemNowEndTime = index >= 0 && index < cq.size() ? cq.get(index).getEndTime() : 0;
            // 后一个条目的播放时间，没有则用当前播放时间
            itemBackStartTime = hasBackItem ? cq.get(index + 1).getStartTime() : defPlayTotal;
            // 计算出可用的时长
            long timeTotal = itemBackStartTime - itemNowEndTime;
            //小于300MS不添加
            if (timeTotal <= 300) {
                // The gap runs from the chosen item's end to the next item's start, or to
                // defPlayTotal when there is no next item; for an empty list it starts at 0.
                // Example: item ends at 5000, next starts at 5200, gap 200 is at most 300, so this
                // throws; a gap of 301 is accepted, and gaps above 4000 are cut to 4000 from the
                // item's end.
                throw new ApiCodeException("-1", "无法添加字幕，字幕显示时间过短");
            } else if (timeTotal > 4000) {
                SentenceText item = new SentenceText(content, itemNowEndTime, itemNowEndTime + 4000);
                // When the index names an existing item the new one goes right after it (index +
                // 1); for an empty list the offset is 0, so the item lands at position 0.
                cq.add(index + (index >= 0 && index < cq.size() ? 1 : 0), item);
                return item;
            } else {
                SentenceText item = new SentenceText(content, itemNowEndTime, itemBackStartTime);
                cq.add(index + (index >= 0 && index < cq.size() ? 1 : 0), item);
                return item;
            }

        } catch (NullPointerException | IndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * 在指定的时间轴添加字幕
     *
     * 只有在选定的点开始添加字幕
     *
     * @param cq           数据源
     * @param content      字幕内容
     * @param defPlayTotal 当前位置播放时间
     */
    public static SentenceText addItemInTime(List<SentenceText> cq, String content, long startTime, long defPlayTotal) throws NullPointerException, IndexOutOfBoundsException, ApiCodeException {
        if (cq == null) throw new ApiCodeException("-1", "数据列表不能为空");
        try {
            // Default position is the end of the list, with defPlayTotal as the end time, for the
            // case where no existing item starts at or after startTime.
            int index = cq.size();
            long endTime = defPlayTotal;

            // 找到比开始时间点大的字幕位置插入该字幕
            for (int i = 0; i < cq.size(); i++) {
                // Takes the first item in list order whose start is at or after startTime; the
                // resulting position keeps the list ordered only if it was already sorted by start
                // time.
                if (cq.get(i).getStartTime() >= startTime) {
                    index = i;
                    endTime = cq.get(i).getStartTime();
                    break;
                }
            }
            long timeTotal = endTime - startTime;
            // Example: startTime 1000 and the next item starts at 1200, so the 200 ms gap throws;
            // exactly 300 ms is accepted here, while addItemAfterIndex needs more than 300. A gap
            // of 5000 gives 1000..5000 because of the 4000 cap; the gap before startTime is not
            // examined.
            if (timeTotal < 300) {
                throw new ApiCodeException("-1", "无法添加字幕，字幕显示时间过短");
            } else if (timeTotal > 4000) {
                SentenceText item = new SentenceText(content, startTime, startTime + 4000);
                cq.add(index, item);
                return item;
            } else {
                SentenceText item = new SentenceText(content, startTime, endTime);
                cq.add(index, item);
                return item;
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * 是否为手绘：以及手绘类型
     */
    public boolean isFreehand() {
        return isFreehand;
    }

    public void setFreehand(boolean freehand) {
        isFreehand = freehand;
    }

    public int getFreehandType() {
        return freehandType;
    }

    public void setFreehandType(int freehandType) {
        this.freehandType = freehandType;
    }

    /**
     * 渐变色配置
     */
    public GradientColor getGradientColor() {
        return gradientColor;
    }

    public void setGradientColor(GradientColor gradientColor) {
        this.gradientColor = gradientColor;
    }

    /**
     *
     * -------------------------- Parcelable --------------------------
     *
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as ordinals with -1 for null, and every write here has a matching read
        // in the Parcel constructor in the same order; adding, removing or reordering a field on
        // one side only shifts every later read.
        dest.writeInt(this.animAction == null ? -1 : this.animAction.ordinal());
        dest.writeLong(this.animRange);
        dest.writeInt(this.animActionOut == null ? -1 : this.animActionOut.ordinal());
        dest.writeLong(this.animOutRange);
        dest.writeInt(this.animActionLoop == null ? -1 : this.animActionLoop.ordinal());
        dest.writeLong(this.animLoopRange);
        dest.writeInt(this.barrageEnum == null ? -1 : this.barrageEnum.ordinal());
        dest.writeSerializable(this.textTypeFace);
        dest.writeInt(this.id);
        dest.writeString(this.tag);
        dest.writeString(this.content);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.rangeStart);
        dest.writeLong(this.rangeEnd);
        dest.writeFloat(this.height);
        dest.writeFloat(this.heightSpacing);
        dest.writeByte(this.isSpacial ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.scale);
        dest.writeInt(this.textAnimAction == null ? -1 : this.textAnimAction.ordinal());
        dest.writeSerializable(this.textStyleBean);
        dest.writeInt(this.textColorOriration);
        dest.writeIntArray(this.textColor);
        dest.writeIntArray(this.dazzlingColors);
        dest.writeInt(this.dazzlingType);
        dest.writeByte(this.isFreehand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.freehandType);
        dest.writeInt(this.freehandId);
        dest.writeInt(this.textAlign);
        dest.writeInt(this.alpha);
        dest.writeInt(this.textKarColor);
        dest.writeInt(this.textKarColorEnd);
        dest.writeByte(this.isShowIndicatorLight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.textPosAction != null ? this.textPosAction.ordinal() : -1);
        dest.writeInt(this.textSize);
        dest.writeFloat(this.width);
        dest.writeFloat(this.widthSpacing);
        dest.writeByte(this.draging ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.translateValue, flags);
        dest.writeString(this.cardTime);
        dest.writeString(this.cardEndTime);
        dest.writeList(this.rowWordCardTime);
        dest.writeInt(this.bookViewTextTag);
        dest.writeInt(this.customizeTitle);
        dest.writeParcelable(this.animatedUnderline, flags);
        dest.writeParcelable(this.gradientColor, flags);
    }

    /**
     * Must read back exactly what writeToParcel wrote, field by field in the same order.
     */
    protected SentenceText(Parcel in) {
        int tmpAnimAction = in.readInt();
        // An ordinal of -1 becomes null, so a sentence whose animation was nulled before parceling
        // arrives with null even though the field normally starts at AnimAction.def; other
        // ordinals index values(), so the enum constant order must be the same on both sides.
        this.animAction = tmpAnimAction == -1 ? null : AnimAction.values()[tmpAnimAction];
        this.animRange = in.readLong();
        int tmpAnimActionOut = in.readInt();
        this.animActionOut = tmpAnimActionOut == -1 ? null : AnimAction.values()[tmpAnimActionOut];
        this.animOutRange = in.readLong();
        int tmpAnimActionLoop = in.readInt();
        this.animActionLoop = tmpAnimActionLoop == -1 ? null : AnimAction.values()[tmpAnimActionLoop];
        this.animLoopRange = in.readLong();
        int tmpBarrageEnum = in.readInt();
        this.barrageEnum = tmpBarrageEnum == -1 ? null : BarrageEnum.values()[tmpBarrageEnum];
        this.textTypeFace = (TextTypeFace) in.readSerializable();
        this.id = in.readInt();
        this.tag = in.readString();
        this.content = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.rangeStart = in.readLong();
        this.rangeEnd = in.readLong();
        this.height = in.readFloat();
        this.heightSpacing = in.readFloat();
        this.isSpacial = in.readByte() != 0;
        this.scale = in.readFloat();
        int tmpTextAnimAction = in.readInt();
        this.textAnimAction = tmpTextAnimAction == -1 ? null : TextAnimAction.values()[tmpTextAnimAction];
        // Read as a Serializable, so a bean that was never created through getTextStyleBean
        // arrives as null and is built lazily on the next getter call.
        this.textStyleBean = (TextStyleBean) in.readSerializable();
        this.textColorOriration = in.readInt();
        this.textColor = in.createIntArray();
        this.dazzlingColors = in.createIntArray();
        this.dazzlingType = in.readInt();
        this.isFreehand = in.readByte() != 0;
        this.freehandType = in.readInt();
        this.freehandId = in.readInt();
        this.textAlign = in.readInt();
        this.alpha = in.readInt();
        this.textKarColor = in.readInt();
        this.textKarColorEnd = in.readInt();
        this.isShowIndicatorLight = in.readByte() != 0;
        int tmpTextPosAction = in.readInt();
        this.textPosAction = tmpTextPosAction == -1 ? null : TextPosAction.values()[tmpTextPosAction];
        this.textSize = in.readInt();
        this.width = in.readFloat();
        this.widthSpacing = in.readFloat();
        this.draging = in.readByte() != 0;
        this.translateValue = in.readParcelable(TranslateCache.Value.class.getClassLoader());
        this.cardTime = in.readString();
        this.cardEndTime = in.readString();
        // A new list is created before readList fills it, so the result is never null, even if the
        // sender's list was.
        this.rowWordCardTime = new ArrayList<ChildLyricText>();
        in.readList(this.rowWordCardTime, ChildLyricText.class.getClassLoader());
        this.bookViewTextTag = in.readInt();
        this.customizeTitle = in.readInt();
        this.animatedUnderline = in.readParcelable(AnimatedUnderlineConfig.class.getClassLoader());
        this.gradientColor = in.readParcelable(GradientColor.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances through the protected Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<SentenceText> CREATOR = new Creator<SentenceText>() {
        @Override
        public SentenceText createFromParcel(Parcel source) {
            return new SentenceText(source);
        }

        @Override
        public SentenceText[] newArray(int size) {
            return new SentenceText[size];
        }
    };
}
