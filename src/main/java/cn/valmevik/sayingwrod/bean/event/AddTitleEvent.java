/*
 * Extends the subtitle sentence type with title-editing settings: hint text, gradient colors,
 * template data, placement, handwriting paths and a note-style icon. Title, timing, size, color,
 * stroke, shadow, alpha and font are not stored here but forwarded to the superclass or to its
 * text style and typeface objects, so both APIs see the same values. Its own fields are appended
 * to the superclass parcel in a fixed order that the Parcel constructor replays. The bound view
 * and its index are transient and not parcelled, so they must be attached again after any copy or
 * restore.
 */
package cn.valmevik.sayingwrod.bean.event;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;
import cn.valmevik.sayingwrod.view.gestureView.TitleTouchView2;

import java.io.Serializable;

/**
 * A title item built on SentenceText: content, start and end time, text size, color and font path
 * live in the superclass and are only wrapped here. It is both Serializable and Parcelable, and
 * the Parcel form leaves out only the transient fields.
 */
public class AddTitleEvent extends SentenceText implements Serializable, Parcelable {
    //提示文字颜色
    private int hintColor;
    //标题样式添加bindView
    private String bindActionView;
    //所依赖的目标索引
    private transient int bindTouchViewIndex;

    //渐变色 颜色值
    private int[] gradientColors;

    //仿制模板添加 模板路径
    private String template;
    //模板截图路径
    private String bitmap;
    //模板额外属性
    private TemplateExtraBean extraBean;
    //模板文字缩放比例
    private float mScale;
    //文字中心点
    private BgPoint center;
    //文字旋转角度
    private float degree;

    //文字渐变色参考值
    public int dazzlingTitleTranslate = 0;
    public int dazzlingTitleTranslate2 = 0;
    /**
     * Starts at 360, unlike the two above; all three are public and are the first values written
     * after the superclass data, in declaration order.
     */
    public int dazzlingTitleTranslate3 = 360;

    //绑定的view
    private transient TitleTouchView2 titleTouchView;

    //闪亮文字样式id
    private int dazzlingTitleEffectId;

    /**
     * Returns the padding scale declared further down, which defaults to 0 and is parcelled.
     */
    public float getLinePaddingScale() {
        return linePaddingScale;
    }

    public void setLinePaddingScale(float linePaddingScale) {
        this.linePaddingScale = linePaddingScale;
    }

    //提示文字
    private String hint = "请输入";

    //画笔书写路径
    private HandWritingBean handWritingPath;
    //动画路径
    private HandWritingBean handWritingEffect;
    //画笔配置
    private HandWritingConfigBean handWritingEffectConfig;
    //行间距
    private float lineSpace = 3.0f;
    //展示多少行
    private int multiLines = 2;
    //按下的颜色
    private int notePressColor = Color.WHITE;
    //是否有虚影
    private boolean notePhantom = true;
    //图标缩放大小
    private float noteSize = 1.0f;
    //路径标题bean
    private NoteBean noteEnum;
    //标题样式
    private String titleStyleEnum;
    //标题样式路径
    private String path;
    //行间距参数
    private float linePaddingScale = 0f;
    //在框中的对齐方式
    private int align = 1;

    /**
     * Defaults to 1, and any int is accepted unchecked.
     */
    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    @Override
    public int getAlpha() {
        return super.getAlpha();
    }

    /**
     * Keeps the superclass alpha and the text style bean's alpha equal; setting only one would let
     * them drift apart.
     */
    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        getTextStyleBean().setAlpha(alpha);
    }

    public HandWritingBean getHandWritingPath() {
        return handWritingPath;
    }

    public void setHandWritingPath(HandWritingBean handWritingPath) {
        this.handWritingPath = handWritingPath;
    }

    public HandWritingBean getHandWritingEffect() {
        return handWritingEffect;
    }

    public void setHandWritingEffect(HandWritingBean handWritingEffect) {
        this.handWritingEffect = handWritingEffect;
    }

    public HandWritingConfigBean getHandWritingEffectConfig() {
        return handWritingEffectConfig;
    }

    public void setHandWritingEffectConfig(HandWritingConfigBean handWritingEffectConfig) {
        this.handWritingEffectConfig = handWritingEffectConfig;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getMultiLines() {
        return multiLines;
    }

    public void setMultiLines(int multiLines) {
        this.multiLines = multiLines;
    }

    public int getNotePressColor() {
        return notePressColor;
    }

    public void setNotePressColor(int notePressColor) {
        this.notePressColor = notePressColor;
    }

    public boolean isNotePhantom() {
        return notePhantom;
    }

    public void setNotePhantom(boolean notePhantom) {
        this.notePhantom = notePhantom;
    }

    public float getNoteSize() {
        return noteSize;
    }

    public void setNoteSize(float noteSize) {
        this.noteSize = noteSize;
    }

    public NoteBean getNoteEnum() {
        return noteEnum;
    }

    public void setNoteEnum(NoteBean noteEnum) {
        this.noteEnum = noteEnum;
    }

    public String getTitleStyleEnum() {
        return titleStyleEnum;
    }

    public void setTitleStyleEnum(String titleStyleEnum) {
        this.titleStyleEnum = titleStyleEnum;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Creates an empty BgPoint on first read so callers never get null; setCenter(null) makes the
     * next read create a fresh one.
     */
    public BgPoint getCenter() {
        if (center == null) {
            center = new BgPoint();
        }
        return center;
    }

    public void setCenter(BgPoint center) {
        this.center = center;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public TitleTouchView2 getTitleTouchView() {
        return titleTouchView;
    }

    public void setTitleTouchView(TitleTouchView2 titleTouchView) {
        this.titleTouchView = titleTouchView;
    }

    /**
     * Stores the duration in this class's own field, independent of start and end, which live in
     * the superclass.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns this class's duration, not any value the superclass keeps.
     */
    @Override
    public long getDuration() {
        return duration;
    }

    //标题持续时间
    private long duration;

    /**
     * Sets content, start, text size and end on the superclass; duration is taken as given and not
     * checked against end minus start.
     */
    public AddTitleEvent(String title, int size, long start, long end, long duration, String hint, String bindActionView) {
        setContent(title);
        setStartTime(start);
        setTextSize(size);
        this.duration = duration;
        setEndTime(end);
        this.hint = hint;
        this.bindActionView = bindActionView;
    }


    /**
     * Same as the constructor above, plus the title style path.
     */
    public AddTitleEvent(String title, int size, long start, long end, long duration, String hint, String bindActionView, String path) {
        setContent(title);
        setStartTime(start);
        setTextSize(size);
        this.duration = duration;
        setEndTime(end);
        this.hint = hint;
        this.bindActionView = bindActionView;
        this.path = path;
    }


    /**
     * Goes through the wrapper setters, which reach the same superclass fields; binds by view
     * index rather than view name, and that index is transient.
     */
    public AddTitleEvent(String title, int size, long start, long end, long duration, String hint, int bindTouchViewIndex) {
        this.setTitle(title);
        this.setStart(start);
        this.setSize(size);
        this.duration = duration;
        this.setEnd(end);
        this.hint = hint;
        this.bindTouchViewIndex = bindTouchViewIndex;
    }


    public String getBindActionView() {
        return bindActionView;
    }

    public void setBindActionView(String bindActionView) {
        this.bindActionView = bindActionView;
    }

    /**
     * Color, title, start, end and size below are aliases for the superclass textColor, content,
     * startTime, endTime and textSize.
     */
    public int getColor() {
        return super.getTextColor();
    }

    public void setColor(int color) {
        super.setTextColor(color);
    }

    public int getHintColor() {
        return hintColor;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }

    public String getTitle() {
        return super.getContent();
    }

    public void setTitle(String title) {
        super.setContent(title);
    }

    public long getStart() {
        return super.getStartTime();
    }

    public void setStart(long start) {
        super.setStartTime(start);
    }

    public long getEnd() {
        return super.getEndTime();
    }

    public int getBindTouchViewIndex() {
        return bindTouchViewIndex;
    }

    public void setBindTouchViewIndex(int bindTouchViewIndex) {
        this.bindTouchViewIndex = bindTouchViewIndex;
    }

    public void setEnd(long end) {
        super.setEndTime(end);
    }


    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getSize() {
        return super.getTextSize();
    }

    public void setSize(int size) {
        super.setTextSize(size);
    }

    /**
     * Returned and stored by reference with no copy, so changes to the array show up in this
     * title.
     */
    public int[] getGradientColors() {
        return gradientColors;
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    /**
     * Stroke width, stroke color and projection color are kept in the superclass text style bean
     * rather than here.
     */
    public int getStrokeWidth() {
        return super.getTextStyleBean().getStrokeWidth();
    }

    public void setStrokeWidth(int strokeWidth) {
        super.getTextStyleBean().setStrokeWidth(strokeWidth);
    }

    public int getStrokeColor() {
        return super.getTextStyleBean().getStrokeColor();
    }

    public void setStrokeColor(int strokeColor) {
        super.getTextStyleBean().setStrokeColor(strokeColor);
    }

    public int getProjectionColor() {
        return super.getTextStyleBean().getProjectionColor();
    }

    public void setProjectionColor(int projectionColor) {
        super.getTextStyleBean().setProjectionColor(projectionColor);
    }

    public String getTemplate() {
        return template;
    }

    /**
     * Returns the empty string if reading the typeface path throws, for example a
     * NullPointerException when getTextTypeFace returns null.
     */
    public String getFontPath() {
        try {
            return super.getTextTypeFace().getPath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Does nothing if the typeface cannot be reached, so the path may not be stored; check
     * getFontPath afterwards when it matters.
     */
    public void setFontPath(String fontPath) {
        try {
            super.getTextTypeFace().setPath(fontPath);
        } catch (Exception e) {
        }
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public TemplateExtraBean getExtraBean() {
        return extraBean;
    }

    public void setExtraBean(TemplateExtraBean extraBean) {
        this.extraBean = extraBean;
    }

    /**
     * getmScael and setmScael read and write mScale.
     */
    public float getmScael() {
        return mScale;
    }

    public void setmScael(float mScael) {
        this.mScale = mScael;
    }

    public int getDazzlingTitleEffectId() {
        return dazzlingTitleEffectId;
    }

    public void setDazzlingTitleEffectId(int dazzlingTitleEffectId) {
        this.dazzlingTitleEffectId = dazzlingTitleEffectId;
    }

    /**
     * Superclass data goes first, then these fields in a fixed order that the parcel constructor
     * must mirror. bindTouchViewIndex and the view are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, since the Parcel constructor calls super(in) before reading any field
        // of this class.
        super.writeToParcel(dest, flags);
        dest.writeInt(dazzlingTitleTranslate);
        dest.writeInt(dazzlingTitleTranslate2);
        dest.writeInt(dazzlingTitleTranslate3);
        dest.writeString(hint);
        dest.writeInt(hintColor);
        dest.writeString(bindActionView);
        // writeIntArray records null as a length of -1 and createIntArray turns that back into
        // null, so a missing gradient survives.
        dest.writeIntArray(gradientColors);
        dest.writeString(template);
        dest.writeString(bitmap);
        // writeParcelable stores the concrete class name ahead of the data, or a null marker, and
        // readParcelable needs a class loader to resolve it.
        dest.writeParcelable(extraBean, flags);
        dest.writeFloat(mScale);
        dest.writeParcelable(center,flags);
        dest.writeFloat(degree);
        dest.writeFloat(linePaddingScale);
        dest.writeInt(dazzlingTitleEffectId);
        dest.writeInt(align);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeString(titleStyleEnum);
        dest.writeParcelable(noteEnum,flags);
        // Booleans go as 1 or 0; the reader treats exactly 1 as true.
        dest.writeInt(notePhantom?1:0);
        dest.writeInt(notePressColor);
        dest.writeFloat(noteSize);
        dest.writeFloat(lineSpace);
        dest.writeInt(multiLines);
        // writeValue tags each value with its kind so readValue can rebuild it, null included.
        dest.writeValue(handWritingPath);
        dest.writeValue(handWritingEffect);
        dest.writeValue(handWritingEffectConfig);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors among this class's own fields.
        return 0;
    }

    /**
     * Field initializers run after super(in) returns, so unparcelled fields get their declared
     * defaults, not zero.
     */
    protected AddTitleEvent(Parcel in) {
        super(in);
        // Each read must match writeToParcel's order one for one; a new field has to be added at
        // the same position in both.
        dazzlingTitleTranslate = in.readInt();
        dazzlingTitleTranslate2 = in.readInt();
        dazzlingTitleTranslate3 = in.readInt();
        hint = in.readString();
        hintColor = in.readInt();
        bindActionView = in.readString();
        gradientColors = in.createIntArray();
        template = in.readString();
        bitmap = in.readString();
        extraBean = in.readParcelable(TemplateExtraBean.class.getClassLoader());
        mScale = in.readFloat();
        center = in.readParcelable(BgPoint.class.getClassLoader());
        degree = in.readFloat();
        linePaddingScale = in.readFloat();
        dazzlingTitleEffectId = in.readInt();
        align = in.readInt();
        duration = in.readLong();
        path = in.readString();
        titleStyleEnum = in.readString();
        noteEnum = in.readParcelable(NoteBean.class.getClassLoader());
        // Any value other than 1 reads as false.
        notePhantom = in.readInt() == 1 ? true : false;
        notePressColor = in.readInt();
        noteSize = in.readFloat();
        lineSpace = in.readFloat();
        multiLines = in.readInt();
        // The casts rely on writeToParcel having put these exact types here; a different type at
        // this position would throw ClassCastException.
        handWritingPath = (HandWritingBean) in.readValue(HandWritingBean.class.getClassLoader());
        handWritingEffect = (HandWritingBean) in.readValue(HandWritingBean.class.getClassLoader());
        handWritingEffectConfig = (HandWritingConfigBean) in.readValue(HandWritingConfigBean.class.getClassLoader());
    }

    /**
     * readParcelable looks up CREATOR on the concrete class named in the parcel, so a parcelled
     * AddTitleEvent comes back as this type and not as a plain SentenceText.
     */
    public static final Creator<AddTitleEvent> CREATOR = new Creator<AddTitleEvent>() {
        @Override
        public AddTitleEvent createFromParcel(Parcel source) {
            return new AddTitleEvent(source);
        }

        @Override
        public AddTitleEvent[] newArray(int size) {
            return new AddTitleEvent[size];
        }
    };
}
