/*
 * Manages movable text titles laid over a container view and routes style edits to the selected
 * one. Each title is a TextStickerView whose StaticTextTouchBehaviorNew carries an AddTitleEvent.
 * The events live in the config's title list and the views in textStickerViews, and both are added
 * and removed together so their positions match. currentStaticIndex addresses both lists: gestures
 * on a sticker select, delete, move, scale or rotate its title. Each style setter writes to the
 * selected event, then calls update() on the view at the same index, and most getters return a
 * fixed default when nothing is selected or a lookup fails.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextColorFragment;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StaticTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TitleTextBehaviorNew;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class StaticTextManager {
    /**
     * Limit checked by addStickerView against the size of the config's title list; it also sets
     * the initial capacity of the sticker list. addStaticView does not check it.
     */
    private final static int MAX_COUNT = 10;

    /**
     * Holds the title event list. The entry at position i backs the sticker view at position i in
     * textStickerViews, which is how one currentStaticIndex reaches both.
     */
    private SubEditVideoObject config;
    /**
     * Sticker views in creation order. addStaticView appends and removeStaticEvent removes, so
     * positions mirror the config title list only while both lists are changed together.
     */
    private List<TextStickerView<StaticTextTouchBehaviorNew>> textStickerViews;
    private ViewGroup parentContainer;
    /**
     * Host callback used for toasts, for hiding the effect panel after a delete, and for reporting
     * a created or selected title.
     */
    private StaticTextAction staticTextAction;
    /**
     * -1 means no title is selected. It is set to the new title's position on creation and to the
     * tapped title's position on edit, and reset to -1 on any delete. Methods that read it rely on
     * range checks or try/catch when it is -1.
     */
    private int currentStaticIndex = -1;
    /**
     * Monitor shared by the colour, gradient and style methods, so each of their read, write and
     * redraw sequences on the selected title runs one at a time across threads.
     */
    final Object lock = new Object();

    /**
     * showToast and hideEffectPanel, called on this type below, come from ViewAction.
     * onCreateOrModifyStaticText receives the view id of the sticker that was created or selected
     * for editing.
     */
    public interface StaticTextAction extends ViewAction {
        void onCreateOrModifyStaticText(int id);
    }

    /**
     * Only stores the shared config, callback and container. No view exists until addStickerView
     * or addStaticView runs.
     */
    public StaticTextManager(SubEditVideoObject config, StaticTextAction staticTextAction, ViewGroup parentContainer) {
        this.config = config;
        this.staticTextAction = staticTextAction;
        this.parentContainer = parentContainer;
        this.textStickerViews = new ArrayList<>(MAX_COUNT);
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it also shift what
     * currentStaticIndex points at.
     */
    public List<TextStickerView<StaticTextTouchBehaviorNew>> getTextStickerViews() {
        return this.textStickerViews;
    }

    /**
     * Recreates the list if it is null, then appends, so the view always lands at the last
     * position.
     */
    public void saveStickerView(TextStickerView<StaticTextTouchBehaviorNew> stickerView) {
        if (textStickerViews == null) {
            textStickerViews = new ArrayList<>();
        }
        textStickerViews.add(stickerView);
    }

    /**
     * Creates a default title at the horizontal centre of the container and selects it. Returns
     * false without changes when config or the container is missing, when the title list is null
     * or already holds MAX_COUNT entries, or when the view cannot be built.
     */
    public boolean addStickerView() {
        if (config == null || parentContainer == null) {
            Logger.wtf("无法添加标题:config is null");
            return false;
        }
        // A null title list is handled like a full one: the same limit toast is shown and nothing
        // is added.
        if (config.getAddTitleEvents() == null || config.getAddTitleEvents().size() >= MAX_COUNT) {
            staticTextAction.showToast("最多只能添加10个标题");
            return false;
        }
        AddTitleEvent addTitleEvent = new AddTitleEvent("", SentenceText.defTextSize, 0, 1, 1, "请输入文本", "");
        addTitleEvent.setContent("请输入文本");
        addTitleEvent.setTextColor(SentenceText.defTextColor);
        addTitleEvent.setTextSize(SentenceText.defTextSize);
        addTitleEvent.setTextColorOriration(0);
        // Horizontal centre and 30% down the container: a 1080x1920 container gives (540, 576).
        // Before layout, getWidth and getHeight are 0, so the title would start at (0, 0).
        addTitleEvent.setCenter(new BgPoint((float) parentContainer.getWidth() / 2, (float) parentContainer.getHeight() * 0.3f));
        addTitleEvent.setScale(1);
        addTitleEvent.setDegree(0);
        // The view is built and attached first. The event joins config's list only after that
        // succeeds, which keeps both lists the same length.
        TextStickerView<StaticTextTouchBehaviorNew> textTouchBehaviorTextView = addStaticView(parentContainer, addTitleEvent);
        if (textTouchBehaviorTextView == null || config == null) {
            return false;
        }
        config.getAddTitleEvents().add(addTitleEvent);
        // The event was just appended, so this is normally size-1. indexOf returns the first entry
        // equal to it, so an earlier equal entry would be chosen instead.
        currentStaticIndex = config.getAddTitleEvents().indexOf(addTitleEvent);

        if (staticTextAction != null) {
            // The id passed on is always R.id.static_titleview, because addStaticView gives every
            // title view that same id.
            staticTextAction.onCreateOrModifyStaticText(textTouchBehaviorTextView.getId());
        }
        return true;
    }

    /**
     * Builds one sticker view bound to the given event, attaches it to the container and appends
     * it to textStickerViews. It never touches the config title list, so any other caller must
     * make sure the event already sits at the matching position there. Returns null if either
     * argument is null.
     */
    public TextStickerView<StaticTextTouchBehaviorNew> addStaticView(ViewGroup parentContainer, AddTitleEvent addTitleEvent) {
        if (parentContainer == null || addTitleEvent == null) {
            return null;
        }
        TextStickerView<StaticTextTouchBehaviorNew> textView = new TextStickerView<StaticTextTouchBehaviorNew>(parentContainer.getContext());
        textView.setGuideLineShow(false);
        // Every title view shares this id, so the id alone does not tell titles apart.
        textView.setId(R.id.static_titleview);
        textView.setLeftTopBitmap(parentContainer.getContext().getDrawable(R.mipmap.icon_red_controller_edit));
        textView.setRightBottomBitmap(parentContainer.getContext().getDrawable(R.mipmap.icon_red_controller_draw));
        textView.setRightTopBitmap(parentContainer.getContext().getDrawable(R.mipmap.icon_red_controller_del));
        // The right-bottom handle drives scale and rotation, matching the RIGHT_BOTTOM_MODE branch
        // in onActionEnd. The left-top and right-top handles lead to the edit and delete branches.
        textView.setRotateLocation(TextStickerView.RIGHT_BOTTOM_MODE);
        textView.setGuideLineShow(true);
        textView.setGuideLineColor(parentContainer.getContext().getResources().getColor(R.color.video_guideline_color));
        textView.setListener(new TextStickerView.TextSubListener<StaticTextTouchBehaviorNew>() {

            @Override
            public boolean isRunning() {
                return true;
            }

            @Override
            public void onActionStart(TextStickerView<StaticTextTouchBehaviorNew> stickerView, StaticTextTouchBehaviorNew touchBehaviorNew, int mode, float scale, float degree, PointF centerPoint) {
            }

            // Runs once a gesture ends. A delete returns early. The edit, scale/rotate and move
            // modes either select the title or copy the gesture's final values back into stored
            // data, so the config keeps the last transform. Exceptions in either part are logged,
            // not thrown.
            @Override
            public void onActionEnd(TextStickerView<StaticTextTouchBehaviorNew> stickerView, StaticTextTouchBehaviorNew touchBehaviorNew, int mode, float scale, float degree, PointF centerPoint) {
                // 8: delete, 6: edit, 9: zoom/rotate, 3: move
                if (mode == TextStickerView.RIGHT_TOP_MODE) {
                    try {
                        // The view leaves the screen only after the bookkeeping succeeds. If
                        // removeStaticEvent returns false, the view stays in its parent.
                        if (removeStaticEvent(stickerView)) {
                            SystemUtil.hideSoftInput(stickerView.getContext(), stickerView);
                            // The parent is cast without a check. A detached view gives null here,
                            // and the resulting exception is caught and logged below.
                            ViewGroup parent = (ViewGroup) stickerView.getParent();
                            parent.removeView(stickerView);
                            if (staticTextAction != null) {
                                staticTextAction.hideEffectPanel();
                            }
                        }
                    } catch (Exception e) {
                        Logger.wtf("删除标题错误:%s", e.getMessage());
                    }
                    return;
                }
                try {
                    if (mode == TextStickerView.LEFT_TOP_MODE) {
                        // Finds the tapped title by the event it carries, then selects it before
                        // notifying the host, so later style getters and setters act on this
                        // title.
                        int index = getCurrentStaticIndex(touchBehaviorNew);
                        if (index != -1) {
                            setCurrentTitleIndex(index);
                            if (staticTextAction != null) {
                                staticTextAction.onCreateOrModifyStaticText(stickerView.getId());
                            }
                        }
                    } else if (mode == TextStickerView.RIGHT_BOTTOM_MODE) {
                        // Scale and degree are written only when getFirst returns an object;
                        // otherwise the final gesture values are dropped.
                        if (touchBehaviorNew.getFirst() != null) {
                            touchBehaviorNew.getFirst().setScale(scale);
                            touchBehaviorNew.getFirst().setDegree(degree);
                        }
                    } else if (mode == TextStickerView.MOVE_MODE) {
                        if (touchBehaviorNew.getFirst() != null) {
                            // Mutates the stored center point in place with the gesture's final
                            // centre rather than replacing the point object.
                            touchBehaviorNew.getFirst().getCenter().set(centerPoint.x, centerPoint.y);
                        }
                    }
                } catch (Exception e) {
                    Logger.wtf("标题位置改变错误:%s", e.getMessage());
                }
            }

            @Override
            public long getTextDuration() {
                return 0;
            }

            @Override
            public long getTextCurrent() {
                return 0;
            }
        });

        // Each view gets its own fresh TextStyleBean. The bound event is later read back through
        // getData() by getCurrentStaticIndex and removeStaticEvent.
        StaticTextTouchBehaviorNew behavior = new StaticTextTouchBehaviorNew();
        behavior.setStyleBean(new TextStyleBean());
        behavior.setData(addTitleEvent);
        textView.setBehavior(behavior);

        parentContainer.addView(textView);
        // After attaching, the view takes its centre, scale and degree from the event, so it
        // starts at the transform the event already holds.
        textView.setCenter(addTitleEvent.getCenter().x, addTitleEvent.getCenter().y);
        textView.setScale(addTitleEvent.getScale());
        textView.setDegree(addTitleEvent.getDegree());
        // Appending last puts the view at index size-1, the same position addStickerView then
        // gives the event in config.
        saveStickerView(textView);
        return textView;
    }

    /**
     * Does no range check. Passing -1 clears the selection.
     */
    public void setCurrentTitleIndex(int index) {
        currentStaticIndex = index;
    }

    public int getCurrentStaticIndex() {
        return currentStaticIndex;
    }

    /**
     * Returns the position in config's title list of the event carried by the behavior. Returns -1
     * when config or the list is missing, the list is empty, the behavior has no data, or the
     * event is absent. A null touchBehavior throws.
     */
    public int getCurrentStaticIndex(StaticTextTouchBehaviorNew touchBehavior) {
        int index = -1;
        if (config != null
                && config.getAddTitleEvents() != null
                && config.getAddTitleEvents().size() > 0
                && touchBehavior.getData() != null) {
            index = config.getAddTitleEvents().indexOf(touchBehavior.getData());
        }
        return index;
    }

    /**
     * True when indexOf of the behavior's event equals currentStaticIndex. False when config, the
     * list or the event is null, or when the list is empty.
     */
    public boolean isCurrent(TitleTextBehaviorNew titleTextBehavior) {
        boolean flag = false;
        if (config != null
                && config.getAddTitleEvents() != null
                && titleTextBehavior.getAddTitleEvent() != null
                && config.getAddTitleEvents().size() > 0
                && config.getAddTitleEvents().indexOf(titleTextBehavior.getAddTitleEvent()) == currentStaticIndex) {
            flag = true;
        }
        return flag;
    }

    /**
     * Drops the sticker from textStickerViews and its event from config, then clears the
     * selection. Returns false for a null view, for a view not in the list, or when any step
     * throws, for example on a null title list.
     */
    public boolean removeStaticEvent(TextStickerView<StaticTextTouchBehaviorNew> stickerView) {
        try {
            if (stickerView == null || textStickerViews.indexOf(stickerView) == -1) {
                return false;
            }
            if (config != null) {
                // Both removals shift the later entries down by one in each list, so the remaining
                // titles stay aligned by position.
                config.getAddTitleEvents().remove(stickerView.getBehavior().getData());
            }
            textStickerViews.remove(stickerView);
            // Any delete clears the selection, even when the deleted title was not the selected
            // one, because later positions have moved.
            setCurrentTitleIndex(-1);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the colour of the chosen part of the selected title. Returns null when config is
     * missing, when stroke, shadow or background is switched off, or when a lookup throws. For
     * text, the text colour is returned whenever the lookup succeeds.
     */
    public Integer getCurrentColor(MattingSubTextColorFragment.Type type) {
        synchronized (lock) {
            try {
                if (config == null) {
                    return null;
                }
                switch (type) {
                    case text:
                        return config.getTitleEvent(currentStaticIndex).getTextColor();
                    case stroke:
                        if (config.getTitleEvent(currentStaticIndex).getTextStyleBean().isContour()) {
                            return config.getTitleEvent(currentStaticIndex).getTextStyleBean().getStrokeColor();
                        }
                        break;
                    case shadow:
                        if (config.getTitleEvent(currentStaticIndex).getTextStyleBean().isShadow()) {
                            return config.getTitleEvent(currentStaticIndex).getTextStyleBean().getProjectionColor();
                        }
                        break;
                    case bg:
                        if (config.getTitleEvent(currentStaticIndex).getTextStyleBean().isHasBg()) {
                            return config.getTitleEvent(currentStaticIndex).getTextStyleBean().getColorBg();
                        }
                        break;
                }


            } catch (Exception e) {
                Logger.wtf("获取指定颜色失败:%s", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Writes the typed text to the selected event and redraws its view. It takes no lock and does
     * no range check, so with no selection any exception from the lookup or get(-1) is caught and
     * the input is only logged.
     */
    public void onCurrentContentChange(String input) {

        try {
            config.getTitleEvent(currentStaticIndex).setContent(input);
            textStickerViews.get(currentStaticIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置输入失败:%s===%s", input == null ? "null" : input, e.getMessage());
        }
    }

    /**
     * Keeps the placeholder string only if the lookup throws. A stored null content is returned as
     * null.
     */
    public String getCurrentInputFromLayer() {
        String input = "请输入文字";
        try {
            input = config.getTitleEvent(currentStaticIndex).getContent();
        } catch (Exception e) {
            Logger.wtf("获取当前输入失败:%s", e.getMessage());

        }
        return input;
    }

    /**
     * Changes only the path inside the selected title's existing TextTypeFace.
     * onCurrentTextFontChange instead replaces the TextTypeFace and also stores it on config.
     */
    public void onChange(FontBean fontBean) {
        try {
            config.getTitleEvent(currentStaticIndex).getTextTypeFace().setPath(fontBean.getLocalPath());
            textStickerViews.get(currentStaticIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置字体失败:%s===%s", fontBean != null ? fontBean.getTitle() : "null", e.getMessage());
        }
    }

    /**
     * Stores the width as given, with no range check, then redraws. Failures are logged together
     * with the width.
     */
    public void onCurrentTextStrokeWidth(int width) {
        try {
            config.getTitleEvent(currentStaticIndex).getTextStyleBean().setStrokeWidth(width);
            textStickerViews.get(currentStaticIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置标题描边宽度失败:%s---%s", width, e.getMessage());
        }
    }

    /**
     * Returns 0 when the lookup throws, including when nothing is selected.
     */
    public int getCurrentTextStrokeWidth() {
        int width = 0;
        try {
            width = config.getTitleEvent(currentStaticIndex).getTextStyleBean().getStrokeWidth();
        } catch (Exception e) {
            Logger.wtf("获取标题描边宽度失败:%s", e.getMessage());
        }
        return width;
    }

    /**
     * Starts from ColorEnum.Color_clear's value and keeps it if the lookup throws. It reads
     * getColor(), a different getter from the getTextColor used by getCurrentColor.
     */
    public int getSelectTitleTextColor() {
        int color = ColorEnum.Color_clear.getColorValue();
        try {
            color = config.getTitleEvent(currentStaticIndex).getColor();
        } catch (Exception e) {
            Logger.wtf("获取标题颜色失败:%s", e.getMessage());
        }
        return color;
    }

    /**
     * Puts every title back at scale 1 and degree 0 and spreads them from the default spot,
     * updating both the stored events and the views. Does nothing when the container is null.
     */
    public void resetViews() {
        if (parentContainer != null) {
            int width = parentContainer.getWidth();
            int height = parentContainer.getHeight();
            for (int index = 0; textStickerViews != null && index < textStickerViews.size(); index++) {
                // Event data is reset only for positions that exist in config's list. Views past
                // its end are still moved.
                if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > index) {
                    BgPoint bgPoint = config.getAddTitleEvents().get(index).getCenter();
                    // Each title is offset diagonally by 20 per index. For a 1080x1920 container,
                    // index 0 goes to (540, 576) and index 2 to (580, 616).
                    bgPoint.set(width / 2.0f + index * 20, height * 0.3f + index * 20);
                    config.getAddTitleEvents().get(index).setScale(1);
                    config.getAddTitleEvents().get(index).setDegree(0);
                }
                TextStickerView<StaticTextTouchBehaviorNew> stickerView = textStickerViews.get(index);
                stickerView.setCenter(width / 2.0f + index * 20, height * 0.3f + index * 20);
                textStickerViews.get(index).setScale(1);
                textStickerViews.get(index).setDegree(0);
            }
        }
    }

    /**
     * bringChildToFront moves a child to the end of its parent's drawing order. Looping in list
     * order therefore leaves the last title on top and all titles above the parent's other
     * children.
     */
    public void bringAllTitleFront() {
        for (int index = 0; textStickerViews != null && index < textStickerViews.size(); index++) {
            ViewParent parent = textStickerViews.get(index).getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).bringChildToFront(textStickerViews.get(index));
            }
        }
    }

    /**
     * Calls destory on each view and ignores failures, so one failing view does not stop the rest.
     * Views are not removed from the list here.
     */
    public void onDestory() {
        for (int index = 0; textStickerViews != null && index < textStickerViews.size(); index++) {
            try {
                textStickerViews.get(index).destory();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Applies a colour to one part of the selected title. It needs a selection within
     * textStickerViews' range. For stroke, shadow and background, a real colour also switches that
     * part on, so getCurrentColor reports it afterwards.
     */
    public void onTitleColorChange(MattingSubTextColorFragment.Type type, int colorInt) {

        synchronized (lock) {
            try {
                if (config != null
                        && textStickerViews != null
                        && currentStaticIndex < textStickerViews.size()
                        && currentStaticIndex >= 0) {
                    if (config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                        // 10086 marks the "no color" choice
                        switch (type) {
                            case text:
                                // For text, this value does not switch anything off. The text
                                // colour becomes white.
                                if (colorInt == 10086) {
                                    config.getTitleEvent(currentStaticIndex).setTextColor(Color.WHITE);
                                } else {
                                    config.getTitleEvent(currentStaticIndex).setTextColor(colorInt);
                                }

                                break;
                            case stroke:
                                // For stroke, shadow and background, this value only switches the
                                // effect off. The previously stored colour stays in the style
                                // bean.
                                if (colorInt == 10086) {
                                    config.getTitleEvent(currentStaticIndex).getTextStyleBean().setContour(false);
                                } else {
                                    config.getTitleEvent(currentStaticIndex).getTextStyleBean().setContour(true);
                                    config.getTitleEvent(currentStaticIndex).getTextStyleBean().setStrokeColor(colorInt);
                                }
                                break;
                            case shadow:
                                if (colorInt == 10086) {
                                    config.getTitleEvent(currentStaticIndex).getTextStyleBean().setShadow(false);
                                } else {
                                    config.getTitleEvent(currentStaticIndex).getTextStyleBean().setShadow(true);
                                    config.getTitleEvent(currentStaticIndex).getTextStyleBean().setProjectionColor(colorInt);
                                }
                                break;
                            case bg:
                                if (colorInt == 10086) {
                                    config.getTitleEvent(currentStaticIndex).getTextStyleBean().setHasBg(false);
                                } else {
                                    config.getTitleEvent(currentStaticIndex).getTextStyleBean().setHasBg(true);
                                    config.getTitleEvent(currentStaticIndex).getTextStyleBean().setColorBg(colorInt);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // The redraw runs whenever the selection is in range, even when the title list
                    // was empty and nothing was written.
                    textStickerViews.get(currentStaticIndex).update();
                }
            } catch (Exception e) {
                Logger.wtf("应用文字颜色失败:%s", e.getMessage());
            }
        }
    }

    /**
     * Applies a five-colour set to the selected title together with orientation value 3. Beans
     * flagged extra or more are ignored. A clear bean passes null as the colours.
     */
    public void onTitleColorfulChange(ColorfulBean colorfulBean) {
        synchronized (lock) {
            try {
                if (config != null
                        && colorfulBean != null
                        && !colorfulBean.isExtra()
                        && !colorfulBean.isMore()
                        && isStickerViewExist()
                        && config.getTitleEvent(currentStaticIndex) != null) {
                    int[] colors = null;
                    if (!colorfulBean.isClear()) {
                        // Color.parseColor throws IllegalArgumentException for a malformed string.
                        // Because parsing happens before anything is written, the catch logs it
                        // and the title keeps its previous colours and orientation.
                        colors = new int[]{
                                Color.parseColor(colorfulBean.getColor1()),
                                Color.parseColor(colorfulBean.getColor2()),
                                Color.parseColor(colorfulBean.getColor3()),
                                Color.parseColor(colorfulBean.getColor4()),
                                Color.parseColor(colorfulBean.getColor5())
                        };
                    }
                    config.getTitleEvent(currentStaticIndex).setTextColorOriration(3);
                    config.getTitleEvent(currentStaticIndex).setTextColors(colors);
                    textStickerViews.get(currentStaticIndex).update();
                }
            } catch (Exception e) {
                Logger.wtf("应用文字多彩失败:%s", e.getMessage());

            }
        }
    }


    /**
     * True only when currentStaticIndex is a valid position in textStickerViews. It does not check
     * config's list.
     */
    private boolean isStickerViewExist() {
        return textStickerViews != null && currentStaticIndex >= 0 && currentStaticIndex < textStickerViews.size();
    }

    /**
     * Stores the chosen gradient once on config rather than per title, then applies its colours
     * and the given orientation to the selected title. getTitleCurrentGradual later returns that
     * config value.
     */
    public void onTitleGradualChange(GradualEnum gradualEnum, int orientation) {
        synchronized (lock) {
            try {
                if (config != null
                        && gradualEnum != null
                        && isStickerViewExist()
                        && config.getTitleEvent(currentStaticIndex) != null) {
                    config.setTitleGradualEnum(gradualEnum);
                    setSentenceGradual(config.getTitleEvent(currentStaticIndex), gradualEnum.getColors(), orientation);
                    textStickerViews.get(currentStaticIndex).update();
                }
            } catch (Exception e) {
                Logger.wtf("应用文字失败:%s", e.getMessage());

            }
        }
    }

    /**
     * Same flow as onTitleGradualChange, with the horizontal enum kept on config through
     * setTitleGradualHoriEnum.
     */
    public void onTitleHoriGradualChange(GradualHoriEnum gradualHoriEnum, int orientation) {
        synchronized (lock) {
            try {
                if (config != null
                        && gradualHoriEnum != null
                        && isStickerViewExist()
                        && config.getTitleEvent(currentStaticIndex) != null) {
                    config.setTitleGradualHoriEnum(gradualHoriEnum);
                    setSentenceGradual(config.getTitleEvent(currentStaticIndex), gradualHoriEnum.getColors(), orientation);
                    textStickerViews.get(currentStaticIndex).update();
                }
            } catch (Exception e) {
                Logger.wtf("应用文字渐变失败:%s", e.getMessage());

            }
        }
    }

    /**
     * Stores the alpha as given, with no range check. Without a valid selection, the failure from
     * the lookup or get(-1) is logged.
     */
    public void onCurrentTextAlphaChange(int aplha) {
        synchronized (lock) {

            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setAlpha(aplha);
                        textStickerViews.get(currentStaticIndex).update();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("应用文字透明度失败:%s", e.getMessage());

            }
        }
    }

    /**
     * Reads the config-wide value set by onTitleGradualChange. Falls back to
     * GradualEnum.Color_clear when config or the stored gradient is null.
     */
    public GradualEnum getTitleCurrentGradual() {
        if (config != null && config.getTitleGradualEnum() != null) {
            return config.getTitleGradualEnum();
        }
        return GradualEnum.Color_clear;
    }

    /**
     * Defaults to 255 (0xff) when config is null, the selected title is null, or a lookup throws.
     */
    public float getCurrentTextColorAlpha() {
        float aplha = 0xff;
        synchronized (lock) {
            try {
                if (config != null && config.getTitleEvent(currentStaticIndex) != null) {
                    aplha = config.getTitleEvent(currentStaticIndex).getTextStyleBean().getAlpha();
                }
            } catch (Exception e) {
                Logger.wtf("获取文字透明度失败:%s", e.getMessage());
            }
        }
        return aplha;
    }

    /*
	  字幕通用是设置渐变
	 */
    private void setSentenceGradual(SentenceText materialParts, int[] colors, int oritation) {
        // The orientation is set whenever colors is non-null. Colours are applied only for arrays
        // of 1, 2 or 3 entries, so an empty or longer array changes the orientation alone.
        if (materialParts != null && colors != null) {
            materialParts.setTextColorOriration(oritation);
            switch (colors.length) {
                case 1:
                    materialParts.setTextColor(colors[0]);
                    break;
                case 2:
                    materialParts.setTextColor(colors[0], colors[1]);
                    break;
                case 3:
                    materialParts.setTextColor(colors[0], colors[1], colors[2]);
                    break;
            }
        }
    }

    /**
     * Leaves the title unchanged when no title is selected or the bean is null or flagged more. A
     * clear bean turns the mask off. Any other bean turns it on with the colour parsed from
     * getExtra().
     */
    public void onCurrentTextMaskChange(ConfigAdapterBean mask) {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) == null) {
                        return;
                    }
                    if (mask == null || mask.isMore()) {
                        return;
                    }
                    if (mask.isClear()) {
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setHasMask(false);
                    } else {
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setHasMask(true);
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setMaskColor(Color.parseColor(mask.getExtra()));
                    }
                    textStickerViews.get(currentStaticIndex).update();
                }
            } catch (Exception e) {
                Logger.wtf("应用文字遮罩失败:%s", e.getMessage());

            }
        }
    }

    /**
     * Builds a TextTypeFace from the font's local path and stores it as config's title font before
     * the selected title is checked. Config therefore changes even with no selection. A null
     * FontBean throws and is only logged.
     */
    public void onCurrentTextFontChange(FontBean FontBean) {
        synchronized (lock) {
            try {
                if (config != null) {
                    TextTypeFace textTypeFace;
                    textTypeFace = new TextTypeFace(FontBean.getLocalPath());
                    config.setTitleTypeFace(textTypeFace);
                    if (config != null) {
                        if (config.getTitleEvent(currentStaticIndex) != null) {
                            config.setTitleTypeFace(textTypeFace);
                            config.getTitleEvent(currentStaticIndex).setTextTypeFace(textTypeFace);
                            textStickerViews.get(currentStaticIndex).update();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.wtf("应用文字字体失败:%s", e.getMessage());

            }
        }
    }

    /**
     * Stores the spacing as given, with no range check, then redraws the selected view.
     */
    public void onCurrentTextLetterSpaceChange(float letterSpaceChange) {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setLetterSpace(letterSpaceChange);
                        textStickerViews.get(currentStaticIndex).update();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("应用字间距失败:" + e.getMessage());
            }
        }
    }

    /**
     * Returns 0 when config or the selected title is missing or a lookup throws.
     */
    public float getCurrentTextLetterSpace() {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        return config.getTitleEvent(currentStaticIndex).getTextStyleBean().getLetterSpace();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("获取当前字间距失败:" + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Returns the requested flag once it is stored and redrawn. Every skipped or failed path
     * returns false.
     */
    public boolean onCurrentTextItalicChange(boolean isItalic) {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setItalic(isItalic);
                        textStickerViews.get(currentStaticIndex).update();
                        return isItalic;
                    }
                }
            } catch (Exception e) {
                Logger.wtf("应用斜体失败:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Same contract as onCurrentTextItalicChange: the requested value on success, false otherwise.
     */
    public boolean onCurrentTextHollowChange(boolean isHollow) {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setHollow(isHollow);
                        textStickerViews.get(currentStaticIndex).update();
                        return isHollow;
                    }
                }
            } catch (Exception e) {
                Logger.wtf("应用空心失败:" + e.getMessage());

            }
        }
        return false;
    }

    /**
     * Same contract as onCurrentTextItalicChange, applied to the bold flag.
     */
    public boolean onCurrentTextBoldChange(boolean isBold) {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setBold(isBold);
                        textStickerViews.get(currentStaticIndex).update();
                        return isBold;
                    }
                }
            } catch (Exception e) {
                Logger.wtf("应用加粗失败:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Same contract as onCurrentTextItalicChange, applied to the underline flag.
     */
    public boolean onCurrentTextUnderlineChange(boolean isUnderline) {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setUnderline(isUnderline);
                        textStickerViews.get(currentStaticIndex).update();
                        return isUnderline;
                    }
                }
            } catch (Exception e) {
                Logger.wtf("应用下划线失败:" + e.getMessage());

            }
        }
        return false;
    }

    /**
     * The size is stored on the event itself, not on its TextStyleBean, which is also where
     * getCurrentTextSize reads it.
     */
    public void onCurrentTextSizeChange(int textSize) {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        config.getTitleEvent(currentStaticIndex).setTextSize(textSize);
                        textStickerViews.get(currentStaticIndex).update();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("应用字体大小失败:" + e.getMessage());

            }
        }
    }

    /**
     * 设置排版
     */
    public boolean onCurrentTextLayoutChange(SentenceLayout layout) {
        // True only when the layout was stored and the view redrawn. A null layout is stored as
        // is.
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        config.getTitleEvent(currentStaticIndex).getTextStyleBean().setSentenceLayout(layout);
                        textStickerViews.get(currentStaticIndex).update();
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.wtf("应用字幕排版失败:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * 获取当前排版
     */
    public SentenceLayout getCurrentTextLayout() {
        synchronized (lock) {
            try {
                if (config != null) {
                    // There is no null check on the selected event here. A missing one throws, is
                    // logged, and SingleLine is returned.
                    return config.getTitleEvent(currentStaticIndex).getTextStyleBean().getSentenceLayout();
                }
            } catch (Exception e) {
                Logger.wtf("获取当前字幕排版失败:" + e.getMessage());
            }
            return SentenceLayout.SingleLine;
        }
    }

    /**
     * 设置对齐方式
     */
    public boolean onCurrentTextAlignChange(SentenceAlign align) {
        // Does no config or selection check. Any exception from the lookup or redraw is logged and
        // reported as false; otherwise the result is true.
        synchronized (lock) {
            try {
                config.getTitleEvent(currentStaticIndex).getTextStyleBean().setAlign(align);
                textStickerViews.get(currentStaticIndex).update();
            } catch (Exception e) {
                Logger.wtf("应用当前字幕对齐失败:%s", e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * 获取对齐方式
     */
    public SentenceAlign getCurrentTextAlign() {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        return config.getTitleEvent(currentStaticIndex).getTextStyleBean().getAlign();
                    }

                }
            } catch (Exception e) {
                Logger.wtf("获取当前字幕对齐失败:%s", e.getMessage());

            }
            // Center is returned when config or the selected title is missing or a lookup throws.
            return SentenceAlign.Center;
        }
    }

    /**
     * Like the bold, italic and hollow getters below, this reads a flag from the selected title's
     * style and returns false when nothing is selected or a lookup throws.
     */
    public boolean isCurrentTextUnderline() {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        return config.getTitleEvent(currentStaticIndex).getTextStyleBean().isUnderline();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("获取当前字幕下划线失败:%s", e.getMessage());
            }
            return false;
        }
    }

    public boolean isCurrentTextBold() {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        return config.getTitleEvent(currentStaticIndex).getTextStyleBean().isBold();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("获取当前字幕加粗失败:%s", e.getMessage());

            }
            return false;
        }
    }

    public boolean isCurrentTextItalic() {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        return config.getTitleEvent(currentStaticIndex).getTextStyleBean().isItalic();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("获取当前字幕斜体失败:%s", e.getMessage());

            }
            return false;
        }
    }

    public boolean isCurrentTextHollow() {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        return config.getTitleEvent(currentStaticIndex).getTextStyleBean().isHollow();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("获取当前字幕空心失败:%s", e.getMessage());
            }
            return false;
        }
    }

    public int getCurrentTextSize() {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        return config.getTitleEvent(currentStaticIndex).getTextSize();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("获取当前字幕大小失败:%s", e.getMessage());
            }
            // Falls back to SentenceText.defTextSize, the size addStickerView gives new titles.
            return SentenceText.defTextSize;
        }
    }

    /**
     * Returns the selected title's font path, or an empty string when config or the title is
     * missing or a lookup throws. A null path is returned as null.
     */
    public String getCurrentTextFont() {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (config.getTitleEvent(currentStaticIndex) != null) {
                        return config.getTitleEvent(currentStaticIndex).getTextTypeFace().getPath();
                    }
                }
            } catch (Exception e) {
                Logger.wtf("获取当前字幕字体失败:%s", e.getMessage());
            }

        }
        return "";
    }
}
