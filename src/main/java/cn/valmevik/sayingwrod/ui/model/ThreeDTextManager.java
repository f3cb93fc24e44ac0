/*
 * Keeps the editor's 3D text stickers in step with the 3D text events stored in the shared
 * SubEditVideoObject, and answers the caption panels (input, style, typeface, colour, time range,
 * animation) by writing into the selected event or, in apply-all mode, into every event. add3DText
 * builds an event, asks the TitleAction to create its view, then appends the event to config and
 * selects it. currentTitleIndex is used as an index into both config's event list and the
 * threeDTextView list, so the code relies on both lists holding their entries in the same order.
 * Playback calls update(time) to show or hide each sticker, and the style and animation callbacks
 * serialize on lock.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.event.ThreeDTextEvent;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.JadeSubtitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ThreeDTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimeLineFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TypefaceFragment;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextJadeTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.JadeWordComponent;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：   3D字逻辑处理
 */

public class ThreeDTextManager implements InputFragment.OnInputChange, JadeSubtitleFragment.OnJadeSubtitleChange, TimeLineFragment.OnRangeChange,
        TypefaceFragment.OnTypefaceChange, ThreeDTextColorFragment.OnThreeDColorChange, AnimFragment.OnAnimChange {

    private static final int MAX_COUNT = Integer.MAX_VALUE;
    /**
     * Sticker views, kept at the same positions as their events in config.getThreeDTextEvents().
     */
    private List<TextStickerView<BaseSubTextTouchBehaviorNew>> threeDTextView;//3D字视图集合
    /**
     * -1 means no sticker is selected; it is set by add3DText and setCurrentTitleIndex, and reset
     * by removeTitle.
     */
    private int currentTitleIndex = -1;//当前选中三维字索引
    private SubEditVideoObject config;
    private TitleAction view;


    public ThreeDTextManager(SubEditVideoObject config, TitleAction titleAction) {
        this.config = config;
        this.view = titleAction;
        this.threeDTextView = new ArrayList<>();
    }

    public List<TextStickerView<BaseSubTextTouchBehaviorNew>> getThreeDTextView() {
        return threeDTextView;
    }

    /**
     * 类描述：视图显示
     */
    public interface TitleAction extends ViewAction {
        /**
         * Creates and shows the sticker view for an event; add3DText treats a null return as
         * failure and stores nothing.
         */
        TextStickerView addThreeDTextView(ThreeDTextEvent textEvent);
    }

    public void saveThreeDTextView(TextStickerView textView) {
        // Recreates the list if it is null so a view can always be appended.
        if (threeDTextView == null) {
            threeDTextView = new ArrayList<>();
        }
        threeDTextView.add(textView);
    }

    /**
     * 添加时 调用  addThreeDTextView 实现页面的展示 另设置属于默认属性 ，,最后通过 返回值为 true 就刷新 视频帧
     */
    public boolean add3DText(long step, float centerX, float centerY) {
        // The step value becomes the end time, with empty content and a start time of 0, so the
        // new text spans 0 up to step.
        if (config != null) {
            return add3DText("", 0, step, centerX, centerY);
        } else {
            Logger.wtf("无法添加3D字:config is null");
        }
        return false;
    }

    public boolean add3DText(String content, long startTime, long endTime, float centerX, float centerY) {
        // Font size 55 matches the 55dp that getTextScale measures with, and the hint string is
        // what is measured while the content is empty.
        final ThreeDTextEvent textEvent = new ThreeDTextEvent(content,
                55,
                startTime,
                endTime,
                endTime - startTime,
                App.instance.getResources().getString(R.string.three_d_text_hit));
        textEvent.setCenter(new BgPoint(centerX, centerY));
        textEvent.setTextColor(JadeWordComponent.DEFAULT_TEXT_COLOR);

        // In apply-all mode a new event inherits the style, typeface and colour last chosen for
        // all texts; otherwise it keeps the default colour set above.
        if (config.isApplyAll() && config.getThreeDStyle() != null) {
            textEvent.setThreeDStyle(config.getThreeDStyle());
        }

        if (config.isApplyAll() && config.getThreeDTypeFace() != null) {
            textEvent.setTextTypeFace(config.getThreeDTypeFace());
        }

        if (config.isApplyAll() && config.getThreeDTextColor() != null) {
            textEvent.setTextColor(config.getThreeDTextColor());
        }

        // The parent width is taken as twice centerX, which equals the container width when the
        // text is centred.
        textEvent.setmScael(getTextScale(textEvent, 2 * centerX));
        textEvent.setDegree(0f);
        // Only when the view was created is the event appended; indexOf then finds it at the end
        // of the list, so the new text becomes the selection.
        if (view.addThreeDTextView(textEvent) != null) {
            if (config != null) {
                config.getThreeDTextEvents().add(textEvent);
                currentTitleIndex = config.getThreeDTextEvents().indexOf(textEvent);
            }
            return true;
        }
        return false;
    }

    /**
     * Shrinks text that would be wider than parentW. For example, a measured width of 800 in a
     * 600-wide parent gives 600/800 - 0.05 = 0.7, while any width narrower than the parent, or a
     * width of 0, gives 1.
     */
    private float getTextScale(ThreeDTextEvent textEvent, float parentW) {
        Paint paint = new Paint();
        paint.setTextSize(ScreenUtil.dp2px(55));
        float tWidth;
        tWidth = TextUtils.isEmpty(textEvent.getContent()) ? paint.measureText(textEvent.getHint()) : paint.measureText(textEvent.getContent());
        float scale;
        if (tWidth == 0)
            scale = 1;
        else if (tWidth < parentW) {
            scale = 1f;
        } else {
            scale = parentW / tWidth - 0.05f;
        }
        return scale;
    }

    public void setCurrentTitleIndex(int currentTitleIndex) {
        this.currentTitleIndex = currentTitleIndex;
    }

    public int getCurrentTitleIndex() {
        return currentTitleIndex;
    }

    /**
     * Returns -1 when there is no config, no event list, an empty list, or no event on the
     * behavior.
     */
    public int getTitleIndex(TextJadeTouchBehaviorNew textTouchBehavior) {
        if (config != null && config.getThreeDTextEvents() != null && textTouchBehavior.getTextEvent() != null
                && config.getThreeDTextEvents().size() > 0)
            return config.getThreeDTextEvents().indexOf(textTouchBehavior.getTextEvent());
        return -1;
    }

    /**
     * Compares the event's list position with the selection; if the event is not in the list,
     * indexOf gives -1, which matches when nothing is selected.
     */
    public boolean isCurrent(TextJadeTouchBehaviorNew textTouchBehavior) {
        if (config != null && config.getThreeDTextEvents() != null && textTouchBehavior.getTextEvent() != null
                && config.getThreeDTextEvents().size() > 0) {
            return config.getThreeDTextEvents().indexOf(textTouchBehavior.getTextEvent()) == currentTitleIndex;
        }
        return false;
    }

    /**
     * Drops both the event from config and the view from the list, then clears the selection. Any
     * exception makes it return false.
     */
    public boolean removeTitle(TextStickerView<? extends TextJadeTouchBehaviorNew> textStickerView) {
        try {
            // Returns false when the view is not one of the managed stickers.
            if (textStickerView != null && threeDTextView.indexOf(textStickerView) != -1) {
                if (config != null) {
                    config.getThreeDTextEvents().remove(textStickerView.getBehavior().getTextEvent());
                }
                threeDTextView.remove(textStickerView);
                setCurrentTitleIndex(-1);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hides the selection frame on every sticker, both transient and persistent, and redraws it.
     */
    public void setAllViewTouchEnable() {
        for (TextStickerView<BaseSubTextTouchBehaviorNew> itemView : threeDTextView) {
            itemView.setFrameShow(false);
            itemView.setPersistentShowFrame(false);
            itemView.update();
        }
    }

    /**
     * Clears every frame first so only the sticker at index shows one. An index outside the list
     * throws.
     */
    public void getCurrentView(int index) {
        setAllViewTouchEnable();
        threeDTextView.get(index).setFrameShow(true);
        threeDTextView.get(index).setPersistentShowFrame(true);
        threeDTextView.get(index).update();
    }

    @Override
    public void onInputChange(int requestCode, String event) {
        // Applies new text to the selected event and redraws its view. Any exception, such as one
        // from an out-of-range index into the view list, is caught and logged.
        try {
            config.getThreeDTitleEvent(currentTitleIndex).setContent(event);
            threeDTextView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置输入失败:%s===%s", event == null ? "null" : event, e.getMessage());
        }
    }

    @Override
    public void onInputDone(int requestCode) {
        if (view != null)
            view.hideEffectPanel();
    }

    /**
     * 默认为空
     *
     * @param requestCode
     */
    @Override
    public String getCurrentInputFromLayer(int requestCode) {
        try {
            // Returns "" when the selected event cannot be read.
            return config.getThreeDTitleEvent(currentTitleIndex).getContent();
        } catch (Exception e) {
            Logger.wtf("获取当前输入失败:%s", e.getMessage());
        }
        return "";
    }

    @Override
    public void onTimeLineChange(SentenceText event, int requestCode) {
        try {
            // Copies both times from the timeline panel onto the selected event.
            config.getThreeDTitleEvent(currentTitleIndex).setStartTime(event.getStartTime());
            config.getThreeDTitleEvent(currentTitleIndex).setEndTime(event.getEndTime());
            threeDTextView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置3D字时间失败:%s---%s", event.getContent(), e.getMessage());
        }
    }

    @Override
    public ThreeDTextEvent getEventFromLayer(int requestCode) {
        try {
            // Returns null when the selected event cannot be read.
            return config.getThreeDTitleEvent(currentTitleIndex);
        } catch (Exception e) {
            Logger.wtf("获取当前选中3D文字:%s", e.getMessage());
        }
        return null;
    }

    /**
     * A sticker is shown only while startTime <= currentTime < endTime. With start 0 and end 3000
     * it is visible up to 2999 and hidden at 3000. Visibility is only set when it changes, and an
     * exception skips just that sticker.
     */
    public void update(long currentTime) {
        for (int i = 0; threeDTextView != null && i < threeDTextView.size(); i++) {
            try {
                BaseSubTextTouchBehaviorNew behavior = threeDTextView.get(i).getBehavior();
                if (behavior instanceof TextJadeTouchBehaviorNew) {
                    ThreeDTextEvent textEvent = ((TextJadeTouchBehaviorNew) behavior).getTextEvent();
                    // Only shown stickers are redrawn, and any view whose behavior is not a
                    // TextJadeTouchBehaviorNew is left untouched.
                    if (textEvent != null && currentTime >= textEvent.getStartTime() && currentTime < textEvent.getEndTime()) {
                        threeDTextView.get(i).update();
                        if (threeDTextView.get(i).getVisibility() != View.VISIBLE)
                            threeDTextView.get(i).setVisibility(View.VISIBLE);
                    } else {
                        if (threeDTextView.get(i).getVisibility() != View.GONE)
                            threeDTextView.get(i).setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Puts every sticker back at the container centre with scale 1 and no rotation, offset by 20px
     * per position so they do not overlap: index 2 lands at (w/2+40, h/2+40). The event's scale is
     * reset only when the event list has an entry at that position.
     */
    public void resetViews(float w, float h) {
        for (int i = 0; threeDTextView != null && i < threeDTextView.size(); i++) {
            if (config != null && config.getThreeDTextEvents() != null && config.getThreeDTextEvents().size() > i) {
                config.getThreeDTextEvents().get(i).setScale(1.0f);
            }
            threeDTextView.get(i).setCenter(w / 2 + i * 20, h / 2 + i * 20);
            threeDTextView.get(i).setScale(1.0f);
            threeDTextView.get(i).setDegree(0.0f);
        }
    }

    /**
     * Lifts stickers in list order, so the last one in the list ends up on top.
     */
    public void bringAllTitleFront() {
        for (int i = 0; threeDTextView != null && i < threeDTextView.size(); i++) {
            ViewParent viewParent = threeDTextView.get(i).getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).bringChildToFront(threeDTextView.get(i));
            }
        }
    }

    /**
     * Destroys every sticker view while leaving the list and config untouched; a failure on one
     * view does not stop the rest.
     */
    public void onDestory() {
        for (int i = 0; threeDTextView != null && i < threeDTextView.size(); i++) {
            try {
                threeDTextView.get(i).destory();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Serializes the style, typeface, colour, animation and bulk-add paths that read or change the
     * events list and selection.
     */
    final Object lock = new Object();

    @Override
    public void jadeSubtitleChange(JadeSubtitleBean bean) {
        synchronized (lock) {
            if (config != null) {
                // The style is always stored in config, so texts added later in apply-all mode
                // pick it up; it then goes to every event or only to the selected one.
                config.setThreeDStyle(bean);
                try {
                    if (config.isApplyAll()) {
                        for (ThreeDTextEvent titleEvent : config.getThreeDTextEvents()) {
                            titleEvent.setThreeDStyle(bean);
                        }

                        for (TextStickerView<BaseSubTextTouchBehaviorNew> itemView : threeDTextView) {
                            itemView.update();
                        }
                    } else {
                        config.getThreeDTitleEvent(currentTitleIndex).setThreeDStyle(bean);
                        threeDTextView.get(currentTitleIndex).update();
                    }
                } catch (Exception e) {
                    Logger.wtf("设置样式失败:%s", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onTypefaceChange(FontBean fontBean) {
        synchronized (lock) {
            if (config != null) {
                // Builds one TextTypeFace from the font's local file and shares it among every
                // event it is applied to.
                final TextTypeFace face = new TextTypeFace(fontBean.getLocalPath());
                config.setThreeDTypeFace(face);
                try {
                    if (config.isApplyAll()) {
                        for (ThreeDTextEvent titleEvent : config.getThreeDTextEvents()) {
                            titleEvent.setTextTypeFace(face);
                        }

                        for (TextStickerView<BaseSubTextTouchBehaviorNew> itemView : threeDTextView) {
                            itemView.update();
                        }
                    } else {
                        config.getThreeDTitleEvent(currentTitleIndex).setTextTypeFace(face);
                        threeDTextView.get(currentTitleIndex).update();
                    }
                } catch (Exception e) {
                    Logger.wtf("设置字体失败:%s===%s", fontBean != null ? fontBean.getTitle() : "null", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onThreeDColorChange(int color) {
        synchronized (lock) {
            if (config != null) {
                try {
                    if (config.isApplyAll()) {
                        // Unlike style and typeface, the colour is saved to config only in
                        // apply-all mode, so a single-text change does not affect later texts.
                        config.setThreeDTextColor(color);
                        for (ThreeDTextEvent titleEvent : config.getThreeDTextEvents()) {
                            titleEvent.setTextColor(color);
                        }

                        for (TextStickerView<BaseSubTextTouchBehaviorNew> itemView : threeDTextView) {
                            itemView.update();
                        }
                    } else {
                        config.getThreeDTitleEvent(currentTitleIndex).setTextColor(color);
                        threeDTextView.get(currentTitleIndex).update();
                    }
                } catch (Exception e) {
                    Logger.wtf("设置3D字颜色失败:%s", e.getMessage());
                }
            }
        }
    }

    /**
     * Each sentence becomes one text with its own time span. w and h are passed straight through
     * as the centre coordinates, and each add selects the text just added.
     */
    public void add3DTexts(List<SentenceText> datas, float w, float h) {
        synchronized (lock) {
            for (SentenceText text : datas) {
                add3DText(text.getContent(), text.getStartTime(), text.getEndTime(), w, h);
            }
        }
    }

    @Override
    public void onAnimChange(int requestCode, Type type, AnimAction subAnimEnum) {
        synchronized (lock) {
            if (config != null) {
                if (config.isApplyAll()) {
                    for (ThreeDTextEvent textEvent : config.getThreeDTextEvents()) {
                        if (type == Type.in) {
                            textEvent.setAnimAction(subAnimEnum);
                        } else if (type == Type.out) {
                            textEvent.setAnimActionOut(subAnimEnum);
                        } else if (type == Type.repeat) {
                            textEvent.setAnimActionLoop(subAnimEnum);
                        }
                    }
                } else {
                    ThreeDTextEvent hostEvent = config.getThreeDTitleEvent(currentTitleIndex);
                    if (hostEvent != null) {
                        if (type == Type.in) {
                            hostEvent.setAnimAction(subAnimEnum);
                        } else if (type == Type.out) {
                            hostEvent.setAnimActionOut(subAnimEnum);
                        } else if (type == Type.repeat) {
                            hostEvent.setAnimActionLoop(subAnimEnum);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAnimRangeChange(int requestCode, Type type, long currentRange) {
        synchronized (lock) {
            if (config != null) {
                if (config.isApplyAll()) {
                    for (ThreeDTextEvent textEvent : config.getThreeDTextEvents()) {
                        if (type == Type.in) {
                            textEvent.setAnimRange(currentRange);
                        } else if (type == Type.out) {
                            textEvent.setAnimOutRange(currentRange);
                        } else if (type == Type.repeat) {
                            textEvent.setAnimLoopRange(currentRange);
                        }
                    }
                } else {
                    ThreeDTextEvent hostEvent = config.getThreeDTitleEvent(currentTitleIndex);
                    if (hostEvent != null) {
                        if (type == Type.in) {
                            hostEvent.setAnimRange(currentRange);
                        } else if (type == Type.out) {
                            hostEvent.setAnimOutRange(currentRange);
                        } else if (type == Type.repeat) {
                            hostEvent.setAnimLoopRange(currentRange);
                        }
                    }
                }
            }
        }
    }

    @Override
    public AnimAction getCurrentAnim(int requestCode, Type type) {
        synchronized (lock) {
            if (config != null) {
                ThreeDTextEvent hostEvent = config.getThreeDTitleEvent(currentTitleIndex);
                if (hostEvent == null)
                    return AnimAction.def;
                switch (type) {
                    case in:
                        return hostEvent.getAnimAction();
                    case out:
                        return hostEvent.getAnimActionOut();
                    case repeat:
                        return hostEvent.getAnimActionLoop();
                }
            }
            return AnimAction.def;
        }
    }

    @Override
    public long getCurrentRange(int requestCode, Type type) {
        synchronized (lock) {
            if (config != null) {
                ThreeDTextEvent hostEvent = config.getThreeDTitleEvent(currentTitleIndex);
                if (hostEvent == null)
                    return 1500;
                switch (type) {
                    case in:
                        return hostEvent.getAnimRange();
                    case out:
                        return hostEvent.getAnimOutRange();
                    case repeat:
                        return hostEvent.getAnimLoopRange();
                }
            }
            return 1500;
        }
    }
}
