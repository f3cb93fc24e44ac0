/*
 * Holds the state of the title layer on the one-key caption page. Every style getter falls back to
 * a fixed default when no title is selected. update(currentTime) shows each view only inside its
 * event's time span, while resetViews, bringAllTitleFront and onDestory act on all the views.
 * Edits that also write title settings into config (font, style, gradients, theme, sample), along
 * with the colour, colourful, dazzling and animation edits, run under lock; the other edits do
 * not.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.SubIndexConfigBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTitleColorFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.template.BarrageEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TitleTextBehaviorNew;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：   标题逻辑处理（一键字幕页的标题层）。
 * The title events live in config.getAddTitleEvents() and their sticker views in titleView, in the
 * same order: the host's addTitleView hands each new view to saveTitleView, and addTitle then
 * records the event. Every style edit applies to the selected title (currentTitleIndex) and
 * redraws its view; with no selection it changes nothing.
 */
public class TitleManager {

    /**
     * Kept parallel to config.getAddTitleEvents(): index i in both lists is the same title, which
     * current() and resetViews rely on.
     */
    private List<TextStickerView<BaseSubTextTouchBehaviorNew>> titleView;//标题视图集合
    /**
     * -1 means nothing is selected.
     */
    private int currentTitleIndex = -1;
    /**
     * May be null; addTitle then refuses to add, and every edit does nothing.
     */
    private SubEditVideoObject config;
    /**
     * Host callbacks, used to create title views and to hide the effect panel.
     */
    private TitleAction view;
    /**
     * Held by the edits that read the selection and write both the event and config, so two of
     * them never interleave.
     */
    private final Object lock = new Object();

    public TitleManager(SubEditVideoObject config, TitleAction titleAction) {
        this.config = config;
        this.view = titleAction;
        this.titleView = new ArrayList<>();
    }

    /**
     * 类描述：视图显示
     */
    public interface TitleAction extends ViewAction {
        /**
         * Creates the view of a title, adds it to the container and hands it to saveTitleView.
         * Returns null when nothing was created.
         */
        TextStickerView<TitleTextBehaviorNew> addTitleView(AddTitleEvent data);

        boolean removeTitleView(View target);
    }

    public List<TextStickerView<BaseSubTextTouchBehaviorNew>> getTitleView() {
        return titleView;
    }

    /**
     * Raw type so the host can pass a TextStickerView<TitleTextBehaviorNew>. The host's
     * addTitleView calls this before addTitle appends the event, which keeps the two lists
     * aligned.
     */
    public void saveTitleView(TextStickerView textView) {
        if (titleView == null) {
            titleView = new ArrayList<>();
        }
        titleView.add(textView);
    }

    /**
     * Adds a title from the current time to the end of the video, centred on (centerX, centerY),
     * and selects it. Returns false when there is no config or no view was created.
     */
    public boolean addTitle(long current, long duration, float centerX, float centerY) {
        if (config == null) {
            Logger.wtf("无法添加标题:config is null");
            return false;
        }
        String hint = App.instance.getResources().getString(R.string.add_text_hint);
        // end never comes before current: current 5000 with duration 3000 gives 5000..5000, length
        // 0; current 2000 with duration 10000 gives 2000..10000, length 8000.
        long end = Math.max(duration, current);
        // Starts with empty content and the hint text, at 16 sp converted to pixels.
        AddTitleEvent event = new AddTitleEvent("", ScreenUtils.sp2px(16), current, end, end - current, hint, "");
        event.setCenter(new BgPoint(centerX, centerY));
        event.setColor(Color.WHITE);
        event.setHintColor(Color.WHITE);
        event.setStrokeColor(Color.BLACK);
        event.setProjectionColor(Color.BLACK);
        event.setGradientColors(null);
        event.setStrokeWidth(6);
        event.setmScael(1.0f);
        event.setDegree(0.0f);
        // With apply-all on and a title font already chosen, each new title starts in that font.
        if (config.isApplyAll() && config.getTitleTypeFace() != null) {
            event.setTextTypeFace(config.getTitleTypeFace());
        }
        // The view is created first, and the event is appended only when that succeeds, so a
        // failed creation leaves the event list unchanged.
        if (view.addTitleView(event) != null) {
            config.getAddTitleEvents().add(event);
            // The new title becomes the selection for the edits that follow.
            currentTitleIndex = config.getAddTitleEvents().indexOf(event);
            return true;
        }
        return false;
    }

    public void setCurrentTitleIndex(int currentTitleIndex) {
        this.currentTitleIndex = currentTitleIndex;
    }

    public int getCurrentTitleIndex() {
        return currentTitleIndex;
    }

    /**
     * Returns -1 when there is no config or the title is not in it.
     */
    public int getTitleIndex(TitleTextBehaviorNew behavior) {
        // indexOf matches the behaviour's event against the config list, so the behaviour must
        // hold an event from that list.
        if (config != null && config.getAddTitleEvents() != null && behavior != null && behavior.getAddTitleEvent() != null) {
            return config.getAddTitleEvents().indexOf(behavior.getAddTitleEvent());
        }
        return -1;
    }

    /**
     * Removes the view's event and the view from both lists and clears the selection. The host
     * takes the view out of its container.
     */
    public boolean removeTitle(TextStickerView<? extends TitleTextBehaviorNew> textStickerView) {
        try {
            // A view that is not in titleView returns false without touching config.
            if (textStickerView != null && titleView.indexOf(textStickerView) != -1) {
                if (config != null) {
                    // The event is removed by the reference held in the view's behaviour, so the
                    // same title leaves both lists.
                    config.getAddTitleEvents().remove(textStickerView.getBehavior().getAddTitleEvent());
                }
                titleView.remove(textStickerView);
                // The selection is cleared because the indexes after the removed title shift down
                // by one.
                setCurrentTitleIndex(-1);
                return true;
            }
        } catch (Exception e) {
            // Any exception is logged and the call reports false.
            Logger.wtf("删除标题失败:%s", e.getMessage());
        }
        return false;
    }

    /**
     * The selected title, or null when nothing valid is selected.
     */
    private AddTitleEvent current() {
        // The index is checked against both lists, so edits and getters made with nothing
        // selected, or after a removal, quietly do nothing.
        if (config == null || config.getAddTitleEvents() == null || titleView == null
                || currentTitleIndex < 0 || currentTitleIndex >= config.getAddTitleEvents().size()
                || currentTitleIndex >= titleView.size()) {
            return null;
        }
        return config.getAddTitleEvents().get(currentTitleIndex);
    }

    /**
     * Called only after current() returned non-null, which already checked the index against
     * titleView.
     */
    private void updateCurrent() {
        titleView.get(currentTitleIndex).update();
    }

    /**
     * A title is shown only for startTime <= currentTime < endTime.
     */
    public void update(long currentTime) {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            // Each view is wrapped on its own, so one failing view does not stop the rest from
            // updating.
            try {
                BaseSubTextTouchBehaviorNew behavior = titleView.get(i).getBehavior();
                if (behavior instanceof TitleTextBehaviorNew) {
                    AddTitleEvent event = ((TitleTextBehaviorNew) behavior).getAddTitleEvent();
                    // For example, with start 2000 and end 5000, times 2000 and 4999 show the
                    // title, and 5000 hides it.
                    if (event != null && currentTime >= event.getStartTime() && currentTime < event.getEndTime()) {
                        titleView.get(i).update();
                        // Visibility is set only when it differs, so unchanged views are not
                        // touched on each tick.
                        if (titleView.get(i).getVisibility() != View.VISIBLE)
                            titleView.get(i).setVisibility(View.VISIBLE);
                    } else if (titleView.get(i).getVisibility() != View.GONE) {
                        titleView.get(i).setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Staggers the titles 20 px apart around the centre of a w x h container.
     */
    public void resetViews(float w, float h) {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > i) {
                AddTitleEvent event = config.getAddTitleEvents().get(i);
                // In a 1000 x 600 container, title 0 goes to (500, 300), title 1 to (520, 320) and
                // title 2 to (540, 340); scale and rotation are reset as well.
                event.setCenter(new BgPoint(w / 2 + i * 20, h / 2 + i * 20));
                event.setmScael(1.0f);
                event.setDegree(0.0f);
            }
            // The view is moved even when config has no event at this index.
            titleView.get(i).setCenter(w / 2 + i * 20, h / 2 + i * 20);
            titleView.get(i).setScale(1.0f);
            titleView.get(i).setDegree(0.0f);
        }
    }

    public void bringAllTitleFront() {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            // Views without a ViewGroup parent, such as ones not yet added, are skipped.
            ViewParent viewParent = titleView.get(i).getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).bringChildToFront(titleView.get(i));
            }
        }
    }

    public void onDestory() {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            try {
                // Each view is destroyed on its own; a failure is ignored so the remaining views
                // are still destroyed.
                titleView.get(i).destory();
            } catch (Exception e) {
            }
        }
    }

    //==================== 输入与时间 ===================

    public void onInputChange(int requestCode, String input) {
        AddTitleEvent event = current();
        if (event != null) {
            // The content changes with each input and is redrawn immediately.
            event.setContent(input);
            updateCurrent();
        }
    }

    public void onInputDone(int requestCode) {
        if (view != null)
            view.hideEffectPanel();
    }

    public String getCurrentInputFromLayer(int requestCode) {
        AddTitleEvent event = current();
        // Returns an empty string when nothing is selected or the content is null.
        return event == null || event.getContent() == null ? "" : event.getContent();
    }

    public void onTimeLineChange(SentenceText text, int requestCode) {
        AddTitleEvent event = current();
        // Only the start and end times are copied from text; a null text is ignored.
        if (event != null && text != null) {
            event.setStartTime(text.getStartTime());
            event.setEndTime(text.getEndTime());
            updateCurrent();
        }
    }

    public SentenceText getEventFromLayer(int requestCode) {
        // Returns the selected event itself as a SentenceText, so anything written to it changes
        // the title directly.
        return current();
    }

    //==================== 字体 ===================

    public void onChange(FontBean fontBean) {
        AddTitleEvent event = current();
        if (event != null && fontBean != null) {
            // Changes only this title's face; unlike onTitleFontChange, the config title font is
            // left as it is.
            event.setTextTypeFace(new TextTypeFace(fontBean.getLocalPath()));
            updateCurrent();
        }
    }

    public String getSelectFontBean() {
        return getTitleCurrentFont();
    }

    public void onTitleFontChange(FontBean fontBean) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event != null && fontBean != null) {
                TextTypeFace textTypeFace = new TextTypeFace(fontBean.getLocalPath());
                // The font is stored in config too, so addTitle gives later titles this font while
                // apply-all is on.
                config.setTitleTypeFace(textTypeFace);
                event.setTextTypeFace(textTypeFace);
                updateCurrent();
            }
        }
    }

    public String getTitleCurrentFont() {
        AddTitleEvent event = current();
        if (event != null && event.getTextTypeFace() != null && event.getTextTypeFace().getPath() != null) {
            return event.getTextTypeFace().getPath();
        }
        return "";
    }

    //==================== 颜色、描边、投影 ===================

    public void onChangeStroke(int width) {
        AddTitleEvent event = current();
        if (event != null) {
            event.setStrokeWidth(width);
            // The width is written to both the event and its style bean.
            event.getTextStyleBean().setStrokeWidth(width);
            updateCurrent();
        }
    }

    public int getTitleStrokeWidth() {
        AddTitleEvent event = current();
        return event == null ? 0 : event.getStrokeWidth();
    }

    public void onChangeTitleStokeColor(TitleColorEnum colorEnum) {
        AddTitleEvent event = current();
        if (event != null && colorEnum != null) {
            event.setStrokeColor(colorEnum.getColor());
            // Choosing a stroke colour also switches the contour on.
            event.getTextStyleBean().setContour(true);
            event.getTextStyleBean().setStrokeColor(colorEnum.getColor());
            updateCurrent();
        }
    }

    public int getTitleStrokeColor() {
        AddTitleEvent event = current();
        return event == null ? Color.BLACK : event.getStrokeColor();
    }

    public void onChangeTitleShadowColor(TitleColorEnum colorEnum) {
        AddTitleEvent event = current();
        if (event != null && colorEnum != null) {
            event.setProjectionColor(colorEnum.getColor());
            // Choosing a shadow colour also switches the shadow on.
            event.getTextStyleBean().setShadow(true);
            event.getTextStyleBean().setProjectionColor(colorEnum.getColor());
            updateCurrent();
        }
    }

    public int getSelectShadowColor() {
        AddTitleEvent event = current();
        return event == null ? Color.BLACK : event.getProjectionColor();
    }

    public void onChangeTitleTextColor(TitleColorEnum colorEnum) {
        AddTitleEvent event = current();
        if (event != null && colorEnum != null) {
            // Writes setColor, which getSelectTitleTextColor reads back; onTitleColorChange writes
            // setTextColor instead.
            event.setColor(colorEnum.getColor());
            updateCurrent();
        }
    }

    public int getSelectTitleTextColor() {
        AddTitleEvent event = current();
        return event == null ? Color.WHITE : event.getColor();
    }

    /**
     * 10086 marks the "no colour" choice: white text, or the effect switched off.
     */
    public void onTitleColorChange(SubTitleColorFragment.Type type, int color) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event == null || type == null) {
                return;
            }
            switch (type) {
                case text:
                    // For stroke, shadow and background, the no-colour choice only switches the
                    // effect off and keeps the last colour stored.
                    event.setTextColor(color == 10086 ? Color.WHITE : color);
                    break;
                case stroke:
                    event.getTextStyleBean().setContour(color != 10086);
                    if (color != 10086) event.getTextStyleBean().setStrokeColor(color);
                    break;
                case shadow:
                    event.getTextStyleBean().setShadow(color != 10086);
                    if (color != 10086) event.getTextStyleBean().setProjectionColor(color);
                    break;
                case bg:
                    event.getTextStyleBean().setHasBg(color != 10086);
                    if (color != 10086) event.getTextStyleBean().setColorBg(color);
                    break;
                default:
                    break;
            }
            // Redraws even for a type that matched no case.
            updateCurrent();
        }
    }

    /**
     * Null when the effect of that type is off or nothing is selected.
     */
    public Integer getTitleCurrentColor(SubTitleColorFragment.Type type) {
        AddTitleEvent event = current();
        if (event == null || type == null) {
            return null;
        }
        switch (type) {
            case text:
                return event.getTextColor();
            case stroke:
                // An effect that is switched off gives null, even when a colour is still stored.
                return event.getTextStyleBean().isContour() ? event.getTextStyleBean().getStrokeColor() : null;
            case shadow:
                return event.getTextStyleBean().isShadow() ? event.getTextStyleBean().getProjectionColor() : null;
            case bg:
                return event.getTextStyleBean().isHasBg() ? event.getTextStyleBean().getColorBg() : null;
            default:
                return null;
        }
    }

    public void onTitleColorfulChange(ColorfulBean colorfulBean) {
        synchronized (lock) {
            AddTitleEvent event = current();
            // Extra and more entries carry no colours and are ignored.
            if (event == null || colorfulBean == null || colorfulBean.isExtra() || colorfulBean.isMore()) {
                return;
            }
            try {
                int[] colors = null;
                // A clear entry leaves colors null; otherwise all five are parsed first. Any bad
                // string throws, is logged and changes nothing, since the setters run only after
                // parsing.
                if (!colorfulBean.isClear()) {
                    colors = new int[]{
                            Color.parseColor(colorfulBean.getColor1()),
                            Color.parseColor(colorfulBean.getColor2()),
                            Color.parseColor(colorfulBean.getColor3()),
                            Color.parseColor(colorfulBean.getColor4()),
                            Color.parseColor(colorfulBean.getColor5())
                    };
                }
                event.setTextColorOriration(3);
                event.setTextColors(colors);
                updateCurrent();
            } catch (Exception e) {
                Logger.wtf("应用标题多彩失败:%s", e.getMessage());
            }
        }
    }

    public void onTitleStyleChange(StyleEnum styleEnum) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event != null && styleEnum != null) {
                // The style is remembered in config. The clear style restores
                // SentenceText.defTextColor, and any other style applies only its primary colour.
                config.setTitleStyleEnum(styleEnum);
                event.setTextColor(styleEnum == StyleEnum.StyleEnum_clear ? SentenceText.defTextColor : styleEnum.getPrimary());
                updateCurrent();
            }
        }
    }

    public StyleEnum getTitleCurrentStyle() {
        if (config != null && config.getTitleStyleEnum() != null) {
            return config.getTitleStyleEnum();
        }
        return StyleEnum.StyleEnum_clear;
    }

    public void onTitleGradualChange(GradualEnum gradualEnum, int orientation) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event != null && gradualEnum != null) {
                // Both gradient edits remember their enum in config before applying the colours.
                config.setTitleGradualEnum(gradualEnum);
                setSentenceGradual(event, gradualEnum.getColors(), orientation);
                updateCurrent();
            }
        }
    }

    public void onTitleHoriGradualChange(GradualHoriEnum gradualHoriEnum, int orientation) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event != null && gradualHoriEnum != null) {
                config.setTitleGradualHoriEnum(gradualHoriEnum);
                setSentenceGradual(event, gradualHoriEnum.getColors(), orientation);
                updateCurrent();
            }
        }
    }

    public GradualEnum getTitleCurrentGradual() {
        if (config != null && config.getTitleGradualEnum() != null) {
            return config.getTitleGradualEnum();
        }
        return GradualEnum.Color_clear;
    }

    private void setSentenceGradual(SentenceText text, int[] colors, int orientation) {
        if (text != null && colors != null) {
            text.setTextColorOriration(orientation);
            // Arrays of 1 to 3 colours set the text colour; any other length changes only the
            // orientation.
            switch (colors.length) {
                case 1:
                    text.setTextColor(colors[0]);
                    break;
                case 2:
                    text.setTextColor(colors[0], colors[1]);
                    break;
                case 3:
                    text.setTextColor(colors[0], colors[1], colors[2]);
                    break;
            }
        }
    }

    public void onTitleAlphaChange(int alpha) {
        AddTitleEvent event = current();
        if (event != null) {
            // Only the style bean's alpha changes; getTitleCurrentColorAlpha reads it back.
            event.getTextStyleBean().setAlpha(alpha);
            updateCurrent();
        }
    }

    /**
     * 255 (opaque) when nothing is selected.
     */
    public float getTitleCurrentColorAlpha() {
        AddTitleEvent event = current();
        return event == null ? 255 : event.getTextStyleBean().getAlpha();
    }

    /**
     * Applies a text sample: each part is switched on only when its colour is present.
     */
    public void onTitleTempChange(DrawTextSampleBean sampleBean) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event == null || sampleBean == null) {
                return;
            }
            // The config gradient is set even when the sample has none.
            config.setTitleGradualEnum(sampleBean.getGradualEnum());
            event.getTextStyleBean().setHasBg(sampleBean.getBgColor() != null);
            if (sampleBean.getBgColor() != null) event.getTextStyleBean().setColorBg(sampleBean.getBgColor());
            event.getTextStyleBean().setShadow(sampleBean.getShadowColor() != null);
            if (sampleBean.getShadowColor() != null) event.getTextStyleBean().setProjectionColor(sampleBean.getShadowColor());
            event.getTextStyleBean().setContour(sampleBean.getStorkeColor() != null);
            if (sampleBean.getStorkeColor() != null) event.getTextStyleBean().setStrokeColor(sampleBean.getStorkeColor());
            // A sample without a text colour restores the default colour.
            event.setTextColor(sampleBean.getTextColor() != null ? sampleBean.getTextColor() : SentenceText.defTextColor);
            event.getTextStyleBean().setAlpha(sampleBean.getAlpha());
            // A gradient overrides the plain text colour set above. When a sample has both a
            // vertical and a horizontal gradient, the horizontal one is applied last and wins.
            if (sampleBean.getGradualEnum() != null && !sampleBean.getGradualEnum().isClear()) {
                setSentenceGradual(event, sampleBean.getGradualEnum().getColors(), sampleBean.getGradualOritation());
            }
            if (sampleBean.getGradualHoriEnum() != null && !sampleBean.getGradualHoriEnum().isClear()) {
                setSentenceGradual(event, sampleBean.getGradualHoriEnum().getColors(), sampleBean.getGradualOritation());
            }
            updateCurrent();
        }
    }

    /**
     * Shining title colours: a clear entry restores the default colour and drops the gradient.
     */
    public void dazzlingTitleChange(DazzlingSubtitleBean dazzlingSubtitleBean) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event == null || dazzlingSubtitleBean == null) {
                return;
            }
            // The clear entry resets the colour, the orientation and the gradient together.
            if (dazzlingSubtitleBean.isClear()) {
                event.setTextColor(SentenceText.defTextColor);
                event.setTextColorOriration(0);
                event.setGradientColors(null);
            } else {
                // The same colour array serves as both text colours and gradient colours, and the
                // dazzling type is stored as both the type and the effect id.
                event.setTextColors(dazzlingSubtitleBean.getColorValues());
                event.setDazzlingType(dazzlingSubtitleBean.getDazzling_type());
                event.setTextColorOriration(4);
                event.setGradientColors(dazzlingSubtitleBean.getColorValues());
                event.setDazzlingTitleEffectId(dazzlingSubtitleBean.getDazzling_type());
            }
            updateCurrent();
        }
    }

    //==================== 模板、弹幕、主题 ===================

    /**
     * A template draws the title on its background picture; the clear entry removes it.
     */
    public void onTempChange(TitleTemplateBean bean) {
        AddTitleEvent event = current();
        if (event == null || bean == null) {
            return;
        }
        // The clear entry drops the template path, the bitmap and the extra data together.
        if (bean.isClear()) {
            event.setTemplate(null);
            event.setBitmap(null);
            event.setExtraBean(null);
        } else {
            event.setTemplate(bean.getLocalPath());
            event.setBitmap(bean.getBitmap());
            event.setExtraBean(bean.getExtraJson());
        }
        updateCurrent();
    }

    public String getSelectTemplate() {
        AddTitleEvent event = current();
        return event == null || event.getTemplate() == null ? "" : event.getTemplate();
    }

    public void onBarrageChange(BarrageEnum barrageEnum) {
        AddTitleEvent event = current();
        if (event != null && barrageEnum != null) {
            event.setBarrageEnum(barrageEnum);
            updateCurrent();
        }
    }

    public BarrageEnum getCurrent() {
        AddTitleEvent event = current();
        if (event != null && event.getBarrageEnum() != null) {
            return event.getBarrageEnum();
        }
        // barrage_clear is returned when nothing is selected or no barrage is set.
        return BarrageEnum.barrage_clear;
    }

    /**
     * Gives the selected title the theme's title font and colour.
     */
    public void onThemeChange(SubThemeConfigBean bean) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event == null || bean == null || bean.getConfigBean() == null) {
                return;
            }
            // Only the theme's title part is used.
            SubIndexConfigBean.TextBean textBean = bean.getConfigBean().getTitleConfig();
            if (textBean == null) {
                return;
            }
            try {
                // An empty font or colour keeps the current one. A bad colour string throws in
                // parseColor and is logged, after the font may already have been applied.
                if (!TextUtils.isEmpty(textBean.getFont())) {
                    TextTypeFace face = new TextTypeFace(textBean.getFont());
                    config.setTitleTypeFace(face);
                    event.setTextTypeFace(face);
                }
                if (!TextUtils.isEmpty(textBean.getColor())) {
                    event.setTextColor(Color.parseColor(textBean.getColor()));
                }
                updateCurrent();
            } catch (Exception e) {
                Logger.wtf("应用主题标题失败:%s", e.getMessage());
            }
        }
    }

    //==================== 动画 ===================

    public void onTitleAnimChange(Type type, AnimAction animAction) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event == null) {
                return;
            }
            // Setting any animation also clears the barrage effect.
            event.setBarrageEnum(BarrageEnum.barrage_clear);
            // repeat, in and out each have their own slot; any other type only clears the barrage.
            if (type == Type.repeat)
                event.setAnimActionLoop(animAction);
            else if (type == Type.in)
                event.setAnimAction(animAction);
            else if (type == Type.out)
                event.setAnimActionOut(animAction);
            updateCurrent();
        }
    }

    public void onTitleAnimRangeChange(Type type, long range) {
        synchronized (lock) {
            AddTitleEvent event = current();
            if (event == null) {
                return;
            }
            // Durations go into the slot matching the type; any other type changes nothing but
            // still redraws.
            if (type == Type.repeat)
                event.setAnimLoopRange(range);
            else if (type == Type.in)
                event.setAnimRange(range);
            else if (type == Type.out)
                event.setAnimOutRange(range);
            updateCurrent();
        }
    }

    public AnimAction getTitleCurrentAnim(Type type) {
        AddTitleEvent event = current();
        if (event != null) {
            if (type == Type.repeat)
                return event.getAnimActionLoop();
            else if (type == Type.in)
                return event.getAnimAction();
            else if (type == Type.out)
                return event.getAnimActionOut();
        }
        // AnimAction.def is returned when nothing is selected or the type matches no slot.
        return AnimAction.def;
    }

    public long getTitleCurrentRange(Type type) {
        AddTitleEvent event = current();
        if (event != null) {
            if (type == Type.repeat)
                return event.getAnimLoopRange();
            else if (type == Type.in)
                return event.getAnimRange();
            else if (type == Type.out)
                return event.getAnimOutRange();
        }
        // 100 is returned when nothing is selected or the type matches no slot.
        return 100;
    }

    //==================== 字形 ===================

    public void onTitleVerticalChange(boolean isVertical) {
        AddTitleEvent event = current();
        if (event != null) {
            // Any non-vertical choice sets SingleLine.
            event.getTextStyleBean().setSentenceLayout(isVertical ? SentenceLayout.VerticalLine : SentenceLayout.SingleLine);
            updateCurrent();
        }
    }

    public boolean isTitleVertical() {
        AddTitleEvent event = current();
        return event != null && event.getTextStyleBean().getSentenceLayout() == SentenceLayout.VerticalLine;
    }

    public void onTitleItalicChange(boolean isItalic) {
        AddTitleEvent event = current();
        if (event != null) {
            event.getTextStyleBean().setItalic(isItalic);
            updateCurrent();
        }
    }

    public boolean isTitleItalic() {
        AddTitleEvent event = current();
        return event != null && event.getTextStyleBean().isItalic();
    }

    public void onTitleHollowChange(boolean isHollow) {
        AddTitleEvent event = current();
        if (event != null) {
            event.getTextStyleBean().setHollow(isHollow);
            updateCurrent();
        }
    }

    public boolean isTitleHollow() {
        AddTitleEvent event = current();
        return event != null && event.getTextStyleBean().isHollow();
    }

    public void onTitleBoldChange(boolean isBold) {
        AddTitleEvent event = current();
        if (event != null) {
            event.getTextStyleBean().setBold(isBold);
            updateCurrent();
        }
    }

    public boolean isTitleBold() {
        AddTitleEvent event = current();
        return event != null && event.getTextStyleBean().isBold();
    }

    public void onTitleUnderlineChange(boolean isUnderline) {
        AddTitleEvent event = current();
        if (event != null) {
            event.getTextStyleBean().setUnderline(isUnderline);
            updateCurrent();
        }
    }

    public boolean isTitleUnderLine() {
        AddTitleEvent event = current();
        return event != null && event.getTextStyleBean().isUnderline();
    }

    public void onTitleTextSizeChange(int textSize) {
        AddTitleEvent event = current();
        if (event != null) {
            // Only this title's size changes; getTitleTextSize falls back to
            // SentenceText.defTextSize when nothing is selected.
            event.setTextSize(textSize);
            updateCurrent();
        }
    }

    public int getTitleTextSize() {
        AddTitleEvent event = current();
        return event == null ? SentenceText.defTextSize : event.getTextSize();
    }
}
