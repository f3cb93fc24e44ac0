/*
 * Keeps a set of on-video title stickers in step with the list of AddTitleEvent records held by a
 * SubEditVideoObject. It applies each style, color, animation, karaoke, note and handwriting
 * change from the caption fragments to the selected title. A new title is described by an
 * AddTitleEvent, turned into a TextStickerView by the TitleAction host and appended to the event
 * list; views enter titleView through saveTitleView. Most handlers read the event through config
 * at currentTitleIndex and redraw titleView at that same index, so both lists must keep the same
 * order. update(long) shows or hides each title for a playback time, and changeEnum swaps a view's
 * drawing behavior to match the class name stored in its event.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BookTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HandWritingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.KaraokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.NoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.VideoTextStyleFragment;
import cn.valmevik.sayingwrod.util.ParcelHelper;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.BarrageEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.CommomTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.HandWritingExpandFunction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MusicNoteExpandFunction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DazzlingAction;
import cn.valmevik.sayingwrod.view.track.TextTrackInstance;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the one listener for the book and video style fragments, the text color, animation,
 * note, karaoke and handwriting fragments, and the text track. Each callback changes the selected
 * event and then calls update() on its view so the change is drawn.
 */
public class VideoTitleManager implements BookTextStyleFragment.OnStyleChange,
        VideoTextStyleFragment.OnStyleChange,
        SubTextColorFragment.OnTextColorChange,
        TextTrackInstance.TextTrackAction, AnimFragment.OnAnimChange, NoteFragment.OnNoteChange, KaraokeFragment.OnKaraokeChange, HandWritingFragment.OnHandWritingChange {
    //最大字幕数量
    private final static int MAX_COUNT = 50;
    /**
     * Host that builds a TextStickerView for an event and removes views by tag; a null return from
     * addTitleView makes the add calls report failure.
     */
    private TitleAction view;
    /**
     * Holds the AddTitleEvent list plus project-wide title settings such as the style enum, title
     * color and gradients; many methods check it for null and then do nothing.
     */
    private SubEditVideoObject config;
    /**
     * Sticker views in the same order as config's event list, so one index picks a view and its
     * event.
     */
    protected List<TextStickerView<BaseSubTextTouchBehaviorNew>> titleView;

    /**
     * Parent layout the views are attached to; its width and height also give the default center
     * of a new title.
     */
    private RelativeLayout videoContainer;
    /**
     * Selected title position, or -1 when nothing is selected. With -1 the list lookups throw, and
     * the try blocks around them turn that into a default return value.
     */
    private int currentTitleIndex = -1;
    private int textSize = 50;

    /**
     * Starts with an empty view list and no selection; the caller supplies the event store, the
     * view host and the container.
     */
    public VideoTitleManager(SubEditVideoObject config, TitleAction view, RelativeLayout videoContainer) {
        this.config = config;
        this.view = view;
        this.videoContainer = videoContainer;
        this.titleView = new ArrayList<>();
    }


    /**
     * Returns the live list rather than a copy, so a caller's changes to it affect this manager.
     */
    public List<TextStickerView<BaseSubTextTouchBehaviorNew>> getTitleView() {
        return titleView;
    }

    /**
     * Registers a view built by the host: appends it to titleView, attaches it to the container,
     * then sets up its behavior from the event through changeEnum. The lazy list creation matters
     * because changeEnum does nothing while titleView is null.
     */
    public void saveTitleView(TextStickerView view, AddTitleEvent event) {
        if (titleView == null)
            titleView = new ArrayList<>();
        titleView.add(view);
        videoContainer.addView(view);
        changeEnum(view, event);
    }

    /**
     * Adds a title with empty text; the String overload swaps that for the hint string.
     */
    public boolean addTitle(long start, long end, long videoLength, boolean setcurrent) {
        return addTitle("", start, end, videoLength, setcurrent);
    }

    /**
     * Adds a title from an event the caller has already built. The event is appended only after
     * the host returns a view, so a failed view leaves no event behind. The new event's position
     * becomes the selection, and with setcurrent the matching view is framed and made touchable.
     */
    public boolean addTitle(AddTitleEvent textStyle, boolean istouch, boolean isLock, boolean isHorizon, boolean setcurrent) {
        if (textStyle == null)
            return false;
        // The three flags go straight to the host in its parameter order.
        TextStickerView titleView = view.addTitleView(textStyle, istouch, isLock, isHorizon);
        if (titleView == null)
            return false;
        if (config != null) {
            config.getAddTitleEvents().add(textStyle);
            // indexOf searches by equality, so it returns the first equal event in the list,
            // normally the one just appended.
            setCurrentIndex(config.getAddTitleEvents().indexOf(textStyle));
            if (setcurrent)
                getcurrentView(currentTitleIndex);
        }
        return true;
    }

    /**
     * Builds a new event with fixed defaults: white fill, black stroke of width 6, black shadow,
     * scale 1, no rotation, and 16sp text converted to pixels. It is centered in the container and
     * registered like the other overload. Returns false and logs when config is null.
     */
    public boolean addTitle(String text, long start, long end, long videoLength, boolean setcurrent) {
        if (config != null) {
            AddTitleEvent textStyle = new AddTitleEvent(App.instance.getResources().getString(R.string.add_text_hint), ScreenUtils.sp2px(16), start, end, videoLength, App.instance.getResources().getString(R.string.add_text_hint), "");
            // Empty or null text falls back to the hint string, so a new title never starts blank.
            if (TextUtils.isEmpty(text))
                textStyle.setContent(App.instance.getResources().getString(R.string.add_text_hint));
            else
                textStyle.setContent(text);
            // A random UUID tag lets setCurrentTitleIndex, removeTitle(String) and remove(long,
            // boolean) find this title later.
            textStyle.setTag(UUID.randomUUID().toString());
            // The center is half the container size; for example a 1080 by 1920 container puts the
            // title at (540, 960). Before layout the container reports 0 and the center becomes
            // (0, 0).
            textStyle.setCenter(new BgPoint(videoContainer.getWidth() * 0.5f, videoContainer.getHeight() * 0.5f));
            textStyle.setColor(Color.WHITE);
            textStyle.setStrokeColor(Color.BLACK);
            textStyle.setHintColor(Color.WHITE);
            textStyle.setGradientColors(null);
            textStyle.setProjectionColor(Color.BLACK);
            textStyle.setStrokeWidth(6);
            textStyle.setmScael(1.0f);
            textStyle.setDegree(0.0f);
            // Touch, scale and rotate are all enabled for titles added this way.
            TextStickerView titleView = view.addTitleView(textStyle, true, true, true);
            if (titleView == null)
                return false;
            if (config != null) {
                config.getAddTitleEvents().add(textStyle);
                setCurrentIndex(config.getAddTitleEvents().indexOf(textStyle));
                if (setcurrent)
                    getcurrentView(currentTitleIndex);
            }
        } else {
            Logger.wtf("无法添加标题:config is null");
            return false;
        }
        return true;
    }

    /**
     * Duplicates the selected title so it starts at currentMs with the same duration, clipped to
     * the video length. Any failure, such as no selection (index -1), returns null.
     */
    public AddTitleEvent copyTitle(long currentMs, long videoLength, boolean setcurrent) {
        try {
            if (config != null) {
                AddTitleEvent textStyle = config.getAddTitleEvents().get(currentTitleIndex);
                AddTitleEvent o = ParcelHelper.copy(textStyle);
                //根据当前时间进行字幕复制
                long end = textStyle.getEndTime() - textStyle.getStartTime();
                // Example: an original running 2000 to 5000 has duration 3000; copying at
                // currentMs 8000 with videoLength 10000 gives end min(11000, 10000) = 10000, so
                // the copy runs 8000 to 10000.
                end = Math.min(currentMs + end, videoLength);
                o.setStartTime(currentMs);
                o.setEndTime(end);
                // A fresh tag keeps id-based lookups and removals from hitting the original.
                o.setTag(UUID.randomUUID().toString());
                TextStickerView textStickerView = view.addTitleView(o, true, true, true);
                // The copy is set up, joins the event list and becomes selected only when the host
                // produced a view.
                if (textStickerView != null) {
                    changeEnum(textStickerView, o);
                    config.getAddTitleEvents().add(o);
                    setCurrentIndex(config.getAddTitleEvents().indexOf(o));
                    if (setcurrent)
                        getcurrentView(currentTitleIndex);
                }
                // The copy is returned even when no view was created.
                return o;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Returns null instead of throwing when nothing is selected or config is null.
     */
    public AddTitleEvent getCurrentTitleEvent() {
        try {
            return config.getAddTitleEvents().get(currentTitleIndex);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the hint string for empty content, the content otherwise, and an empty string when
     * the lookup throws.
     */
    public String getCurrentText() {
        try {
            if (TextUtils.isEmpty(config.getTitleEvent(currentTitleIndex).getContent())) {
                return App.instance.getResources().getString(R.string.add_text_hint);
            }
            return config.getTitleEvent(currentTitleIndex).getContent();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the tag of the selected event, the same value setCurrentTitleIndex and
     * removeTitle(String) match against.
     */
    public String getCurrentId() {
        return config.getTitleEvent(currentTitleIndex).getTag();
    }

    /**
     * Selects the first title whose tag equals id, scanning the event list in order. With
     * setcurrent the found view is highlighted; a miss leaves the views as they are.
     */
    public void setCurrentTitleIndex(String id, boolean setcurrent) {
        for (int i = 0; i < config.getAddTitleEvents().size(); i++) {
            if (TextUtils.equals(config.getAddTitleEvents().get(i).getTag(), id)) {
                setCurrentIndex(i);
                if (setcurrent)
                    getcurrentView(i);
                return;
            }
        }
        // Reached only when no tag matched, so the selection is cleared.
        setCurrentIndex(-1);
    }

    /**
     * Monitor shared by setCurrentIndex and most style handlers, so a synchronized handler does
     * not see the selection change while it runs.
     */
    Object lock = new Object();

    /**
     * The only place that writes currentTitleIndex.
     */
    public void setCurrentIndex(int index) {
        synchronized (lock) {
            currentTitleIndex = index;
        }
    }

    public int getCurrentTitleIndex() {
        return currentTitleIndex;
    }

    /**
     * Returns the event-list position of the event the behavior draws (getFirst), or -1 when
     * config, the list, the behavior or its event is missing.
     */
    public int getTitleIndex(BaseSubTextTouchBehaviorNew behaviorNew) {
        try {
            if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0 && behaviorNew != null && behaviorNew.getFirst() != null)
                return config.getAddTitleEvents().indexOf(behaviorNew.getFirst());
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * True only when the behavior's event sits at currentTitleIndex; any null or exception gives
     * false.
     */
    public boolean isCurrent(BaseSubTextTouchBehaviorNew behaviorNew) {
        try {
            if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0 && behaviorNew != null && behaviorNew.getFirst() != null && config.getAddTitleEvents().indexOf(behaviorNew.getFirst()) == currentTitleIndex) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Removes a view and its event, detaches the view from the container and clears the selection.
     * Returns false for null or for a view not in titleView.
     */
    public boolean removeTitle(TextStickerView<? extends BaseSubTextTouchBehaviorNew> textStickerView, boolean setcurrent) {
        try {
            if (textStickerView == null || titleView.indexOf(textStickerView) == -1)
                return false;
            // The event is found through the behavior's getFirst, not by position, so this removal
            // does not use the shared index.
            if (config != null)
                config.getAddTitleEvents().remove(textStickerView.getBehavior().getFirst());
            titleView.remove(textStickerView);
            videoContainer.removeView(textStickerView);
            // The empty id is looked up like any other; when no tag equals it the selection
            // becomes -1 and setcurrent has no view to highlight.
            setCurrentTitleIndex("", setcurrent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Removes titles whose event tag equals id, using that event's index i to pick the view in
     * titleView, so it relies on both lists sharing order. An exception ends the loop with no
     * report.
     */
    public void removeTitle(String id, boolean setcurrent) {
        try {
            for (int i = 0; i < config.getAddTitleEvents().size(); i++) {
                if (TextUtils.equals(id, config.getAddTitleEvents().get(i).getTag())) {
                    // Removal happens only when the view's behavior carries an event, and that
                    // event is what gets removed from config.
                    if (titleView.get(i).getBehavior() != null &&
                            titleView.get(i).getBehavior().getFirst() != null) {
                        config.getAddTitleEvents().remove(titleView.get(i).getBehavior().getFirst());
                        videoContainer.removeView(titleView.get(i));
                        titleView.remove(titleView.get(i));
                        setCurrentTitleIndex("", setcurrent);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns off the frame, persistent frame, guide lines and touch on every view and redraws each,
     * so no title looks selected.
     */
    public void setAllViewTouchEnable() {
        for (TextStickerView behavior : titleView) {
            behavior.setFrameShow(false);
            behavior.setPersistentShowFrame(false);
            behavior.setGuideLineShow(false);
            behavior.setCanTouch(false);
            behavior.update();
        }
    }

    /**
     * Highlights one view: clears all first, then shows its frame and enables touch. An
     * out-of-range index such as -1 throws after the clearing step and is swallowed, so every view
     * ends up deselected.
     */
    public void getcurrentView(int index) {
        try {
            setAllViewTouchEnable();
            titleView.get(index).setFrameShow(true);
            titleView.get(index).setPersistentShowFrame(true);
            titleView.get(index).setCanTouch(true);
            titleView.get(index).update();
        } catch (Exception e) {
        }
    }

    //根据当前时间显示或隐藏标题
    public void update(long currentMs) {
        // For each view, shows it when start <= currentMs <= end, inclusive at both ends: with
        // 1000 to 3000, time 3000 shows and 3001 hides. A null event hides the view. Only visible
        // views are redrawn, visibility is set only when it changes, and a view that throws is
        // skipped.
        int i = 0;
        if (titleView != null) {
            while (i < titleView.size()) {
                try {
                    AddTitleEvent titleEvent = (AddTitleEvent) titleView.get(i).getBehavior().getFirst();
                    if (titleEvent != null && currentMs >= titleEvent.getStartTime() && currentMs <= titleEvent.getEndTime()) {
                        titleView.get(i).update();
                        if (titleView.get(i).getVisibility() != View.VISIBLE)
                            titleView.get(i).setVisibility(View.VISIBLE);
                    } else {
                        if (titleView.get(i).getVisibility() != View.GONE)
                            titleView.get(i).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                ++i;
            }
        }
    }


    /**
     * Deletes every title whose end time lies after currentMs (currentMs < end), then hands their
     * tags to the host's removeTitleView in one call. A title ending exactly at currentMs is kept.
     */
    public void remove(long currentMs, boolean setcurrent) {
        List<String> list = new ArrayList<>();
        try {
            if (titleView != null) {
                // Walks from the end so each removal does not shift the positions still to be
                // visited.
                for (int index = titleView.size() - 1; index >= 0; index--) {
                    try {
                        AddTitleEvent titleEvent = (AddTitleEvent) titleView.get(index).getBehavior().getFirst();
                        if (currentMs < titleEvent.getEndTime()) {
                            // The tag is read from config at the same index as the view, which
                            // relies on the two lists lining up.
                            list.add(config.getAddTitleEvents().get(index).getTag());
                            config.getAddTitleEvents().remove(titleEvent);
                            videoContainer.removeView(titleView.get(index));
                            titleView.remove(titleView.get(index));
                            // Each removal clears the selection.
                            setCurrentTitleIndex("", setcurrent);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
        // The host is told only when at least one title was removed.
        if (list.size() > 0) view.removeTitleView(list);
    }

    /**
     * Resets every title to scale 1 and angle 0 and staggers the centers from (centerX/2,
     * centerY/2) by 20 per index. With centerX 1080 and centerY 1920, the third title (i = 2)
     * lands at (580, 1000). Events and views are both set so the stored and drawn positions agree.
     */
    public void resetViews(float centerX, float centerY) {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            // An event is skipped when the event list is shorter than the view list; its view is
            // still reset.
            if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > i) {
                config.getAddTitleEvents().get(i).getCenter().set(centerX / 2 + i * 20, centerY / 2 + i * 20);
                config.getAddTitleEvents().get(i).setScale(1.0f);
                config.getAddTitleEvents().get(i).setDegree(0.0f);
            }
            titleView.get(i).setCenter(centerX / 2 + i * 20, centerY / 2 + i * 20);
            titleView.get(i).setScale(1.0f);
            titleView.get(i).setDegree(0.0f);
        }
    }

    /**
     * Raises each view above its siblings in its current parent; views without a ViewGroup parent
     * are skipped.
     */
    public void bringAllTitleFront() {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            ViewParent parent = titleView.get(i).getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).bringChildToFront(titleView.get(i));
        }
    }

    /**
     * Calls destory on each view, catching failures per view so one error does not stop the rest.
     * The list itself is not cleared.
     */
    public void onDestory() {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            try {
                titleView.get(i).destory();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the typed text into the selected event and redraws; failures are logged with the text
     * and the message.
     */
    public void onChange(String text) {
        try {
            config.getTitleEvent(currentTitleIndex).setContent(text);
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置输入失败:%s===%s", text == null ? "null" : text, e.getMessage());
        }
    }


    /**
     * Sets the orientation first, then passes one to three colors to the matching setTextColor
     * overload. Null input does nothing, and arrays of any other length change only the
     * orientation.
     */
    private void setSentenceGradual(SentenceText sentenceText, int[] gradients, int orirtation) {
        if (sentenceText == null || gradients == null) return;
        sentenceText.setTextColorOriration(orirtation);
        switch (gradients.length) {
            case 3:
                sentenceText.setTextColor(gradients[0], gradients[1], gradients[2]);
                break;
            case 2:
                sentenceText.setTextColor(gradients[0], gradients[1]);
                break;
            case 1:
                sentenceText.setTextColor(gradients[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores null and "more" entries. A clear entry turns the mask off; otherwise the mask is
     * turned on with the color parsed from the entry's extra string.
     */
    @Override
    public void onSubMaskChange(ConfigAdapterBean maskBean) {
        synchronized (lock) {
            if (maskBean == null || maskBean.isMore()) return;
            if (maskBean.isClear()) {
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHasMask(false);
            } else {
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHasMask(true);
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setMaskColor(Color.parseColor(maskBean.getExtra()));
            }
            titleView.get(currentTitleIndex).update();
        }
    }


    /**
     * Stores the font's local path on the selected event's typeface and redraws; errors are logged
     * with the font title.
     */
    @Override
    public void onSubFontChange(FontBean fontBean) {
        try {
            config.getTitleEvent(currentTitleIndex).getTextTypeFace().setPath(fontBean.getLocalPath());
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置字体失败:%s===%s", fontBean == null ? "null" : fontBean.getTitle(), e.getMessage());
        }
    }

    /**
     * Returns 0 when there is no config, the list is empty, or the lookup fails.
     */
    @Override
    public float getCurrentLetterSpace() {
        synchronized (lock) {
            try {
                if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                    return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getLetterSpace();
                }
                return 0;
            } catch (Exception e) {
            }
            return 0;
        }
    }


    /**
     * Changes letter spacing only when at least one event exists; failures are ignored.
     */
    @Override
    public void onSubLetterSpaceChange(float size) {
        synchronized (lock) {
            try {
                if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setLetterSpace(size);
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the requested value whether or not it was applied, so the caller sees the value it
     * asked for.
     */
    @Override
    public boolean onSubItalicChange(boolean isItalic) {
        synchronized (lock) {
            try {
                if (config != null && config != null
                        && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setItalic(isItalic);
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception e) {
            }
            return isItalic;
        }
    }

    /**
     * Same pattern as italic for the hollow flag: apply to the selected style bean, redraw, return
     * the argument.
     */
    @Override
    public boolean onSubHollowChange(boolean isHollow) {
        synchronized (lock) {
            try {
                if (config != null && config != null
                        && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHollow(isHollow);
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception e) {
            }
            return isHollow;
        }
    }

    /**
     * Same pattern for bold.
     */
    @Override
    public boolean onSubBoldChange(boolean isBold) {
        synchronized (lock) {
            try {
                if (config != null && config != null
                        && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setBold(isBold);
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception e) {
            }
            return isBold;
        }
    }

    /**
     * Same pattern for underline.
     */
    @Override
    public boolean onSubUnderlineChange(boolean isUnderLine) {
        synchronized (lock) {
            try {
                if (config != null && config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {

                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setUnderline(isUnderLine);
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception e) {
            }
            return isUnderLine;
        }
    }

    /**
     * Sets the size on the event itself rather than on its style bean, then redraws.
     */
    @Override
    public void onSubTextSizeChange(int textSize) {
        synchronized (lock) {
            try {
                if (config != null && config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).setTextSize(textSize);
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The is* getters read the selected style bean and fall back to false on any exception.
     */
    @Override
    public boolean isUnderLine() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().isUnderline();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean isBold() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().isBold();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean isItalic() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().isItalic();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean isHollow() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().isHollow();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns 0 when the lookup fails.
     */
    @Override
    public int getTextSize() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextSize();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns the font path, or an empty string when the lookup fails.
     */
    @Override
    public String getCurrentFont() {
        try {
            return config.getTitleEvent(currentTitleIndex).getFontPath();
        } catch (Exception e) {
        }
        return "";
    }

    //文字结构的设置
    @Override
    public boolean isShowAlign() {
        // Returns false unconditionally; onAlignChange still applies an alignment when it is
        // called.
        return false;
    }

    /**
     * Returns true only when an alignment was stored and the view redrawn; a null config or
     * alignment, or a failed lookup, gives false.
     */
    @Override
    public boolean onAlignChange(SentenceAlign sentenceAlign) {
        try {
            if (config == null || sentenceAlign == null)
                return false;
            config.getTitleEvent(currentTitleIndex).getTextStyleBean().setAlign(sentenceAlign);
            titleView.get(currentTitleIndex).update();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Falls back to SentenceAlign.Start on failure.
     */
    @Override
    public SentenceAlign getCurrentAlign() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getAlign();
        } catch (Exception e) {
        }
        return SentenceAlign.Start;
    }

    /**
     * Sets the style bean's line spacing; changeEnum instead copies the event's own getLineSpace
     * into the behavior's multi-line space.
     */
    @Override
    public void onLineSpaceChange(int lineSpaceSize) {
        try {
            if (config != null) {
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setLineSpace(lineSpaceSize);
                titleView.get(currentTitleIndex).update();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the selected bean's line spacing, or 0 without config.
     */
    @Override
    public int getCurrentLineSpace() {
        if (config != null) {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getLineSpace();
        }
        return 0;
    }

    /**
     * Routes a color to the part named by type. The value 10086 takes the reset path: white text,
     * or the background, shadow, stroke or luminous flag switched off. Any other value turns that
     * part on with the given color. The selected view is redrawn at the end.
     */
    @Override
    public void onSubColorChange(SubTextColorFragment.Type type, int color) {
        synchronized (lock) {
            try {
                if (config != null) {
                    // For text, the project-wide title color is replaced first, even when there
                    // are no events.
                    if (type == SubTextColorFragment.Type.text) {
                        config.setTitleColor(new int[]{color});
                    }
                    // The per-title switch runs only when events exist, but the redraw after it
                    // still runs.
                    if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                        // 10086 表示清除颜色
                        switch (type) {
                            case text:
                                if (color == 10086) {
                                    config.getTitleEvent(currentTitleIndex).setTextColor(Color.WHITE);
                                } else {
                                    config.getTitleEvent(currentTitleIndex).setTextColor(color);
                                }
                                break;
                            case bg:
                                if (color == 10086) {
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHasBg(false);
                                } else {
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHasBg(true);
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setColorBg(color);
                                }
                                break;
                            case shadow:
                                if (color == 10086) {
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setShadow(false);
                                } else {
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setShadow(true);
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setProjectionColor(color);
                                }
                                break;
                            case stroke:
                                if (color == 10086) {
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setContour(false);
                                } else {
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setContour(true);
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setStrokeColor(color);
                                }
                                break;
                            case fluor:
                                if (color == 10086) {
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setLuminous(false);
                                } else {
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setLuminous(true);
                                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setLuminousColor(color);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A clear entry restores SentenceText.defTextColor with orientation 0. Any other entry stores
     * its colors and dazzling type with orientation 4. A null bean throws inside the try and
     * nothing is changed.
     */
    @Override
    public void onSubDazzlingChange(DazzlingSubtitleBean dazzlingSubtitleBean) {
        synchronized (lock) {
            try {
                if (config != null) {
                    if (dazzlingSubtitleBean.isClear()) {//清除
                        config.getTitleEvent(currentTitleIndex).setTextColor(SentenceText.defTextColor);
                        config.getTitleEvent(currentTitleIndex).setTextColorOriration(0);
                    } else {
                        config.getTitleEvent(currentTitleIndex).setTextColors(dazzlingSubtitleBean.getColorValues());
                        config.getTitleEvent(currentTitleIndex).setDazzlingType(dazzlingSubtitleBean.getDazzling_type());
                        config.getTitleEvent(currentTitleIndex).setTextColorOriration(4);
                    }
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ignores extra and "more" entries. A non-clear entry parses five color strings; a clear entry
     * leaves colors null. Orientation 3 is set in both cases before the colors are stored.
     */
    @Override
    public void onColorfulChange(ColorfulBean colorfulBean) {
        synchronized (lock) {
            if (config != null && colorfulBean != null) {

                if (colorfulBean.isExtra() || colorfulBean.isMore())
                    return;
                int[] colors = null;
                if (!colorfulBean.isClear())
                    colors = new int[]{
                            Color.parseColor(colorfulBean.getColor1()),
                            Color.parseColor(colorfulBean.getColor2()),
                            Color.parseColor(colorfulBean.getColor3()),
                            Color.parseColor(colorfulBean.getColor4()),
                            Color.parseColor(colorfulBean.getColor5())
                    };
                config.getTitleEvent(currentTitleIndex).setTextColorOriration(3);
                config.getTitleEvent(currentTitleIndex).setTextColors(colors);
                titleView.get(currentTitleIndex).update();
            }
        }
    }

    /**
     * Records the style on config and its primary color as the project title color, then applies
     * that color to the selected event when there is one.
     */
    @Override
    public void onSubStyleChange(StyleEnum styleEnum) {
        synchronized (lock) {
            if (config != null) {
                config.setTitleStyleEnum(styleEnum);
                config.setTitleColor(new int[]{styleEnum.getPrimary()});
                if (config.getTitleEvent(currentTitleIndex) != null) {
                    config.getTitleEvent(currentTitleIndex).setTextColor(styleEnum.getPrimary());
                    titleView.get(currentTitleIndex).update();
                }
            }
        }
    }

    /**
     * Stores the gradient on config and on the selected event with orientation 2, redrawing only
     * when an event is selected.
     */
    @Override
    public void onSubGradientColorChange(GradientColor gradientColo) {
        synchronized (lock) {
            if (config != null && gradientColo != null) {
                config.setTitleGradientColor(gradientColo);
                SentenceText subtext = config.getTitleEvent(currentTitleIndex);
                if (subtext != null) {
                    subtext.setGradientColor(gradientColo);
                    subtext.setTextColorOriration(2);
                    titleView.get(currentTitleIndex).update();
                }
            }
        }
    }

    /**
     * Records the horizontal gradient on config, passes its colors and the given orientation to
     * setSentenceGradual, and redraws only for a selected event.
     */
    @Override
    public void onSubHoriGradualChange(GradualHoriEnum gradualHoriEnum, int orirtation) {
        synchronized (lock) {
            if (config != null && gradualHoriEnum != null) {
                config.setTitleGradualHoriEnum(gradualHoriEnum);
                SentenceText sentenceText = config.getTitleEvent(currentTitleIndex);
                setSentenceGradual(sentenceText, gradualHoriEnum.getColors(), orirtation);
                if (sentenceText != null)
                    titleView.get(currentTitleIndex).update();
            }
        }
    }

    /**
     * Stores the alpha value on the selected style bean and redraws, provided events exist.
     */
    @Override
    public void onSubAlphaChange(int alpha, boolean isEnd) {
        synchronized (lock) {
            if (config != null && config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setAlpha((alpha));
                titleView.get(currentTitleIndex).update();
            }
        }
    }

    /**
     * Sets the stroke width; failures are logged with the width and the message.
     */
    @Override
    public void onSubStrokeWidthChange(int width) {
        try {
            config.getTitleEvent(currentTitleIndex).getTextStyleBean().setStrokeWidth(width);
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置标题描边宽度失败:%s---%s", width, e.getMessage());
        }
    }

    /**
     * Returns the stored color for text, background, shadow or stroke. It returns null when that
     * part is switched off, when the type is none of these four, or when config is missing. Both
     * branches read the selected title; getCurrentSentence only decides whether the event is
     * null-checked before the switch.
     */
    @Override
    public Integer getCurrentColor(SubTextColorFragment.Type type) {
        synchronized (lock) {
            if (config != null) {
                if (config.getCurrentSentence() != null) {
                    switch (type) {
                        case text:
                            if (config.getTitleEvent(currentTitleIndex) != null)
                                return config.getTitleEvent(currentTitleIndex).getTextColor();
                            break;
                        case bg:
                            if (config.getTitleEvent(currentTitleIndex).getTextStyleBean().isHasBg())
                                return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getColorBg();
                            break;
                        case shadow:
                            if (config.getTitleEvent(currentTitleIndex).getTextStyleBean().isShadow())
                                return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getProjectionColor();
                            break;
                        case stroke:
                            if (config.getTitleEvent(currentTitleIndex).getTextStyleBean().isContour())
                                return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getStrokeColor();
                            break;
                        default:
                            break;
                    }
                } else {
                    if (config.getTitleEvent(currentTitleIndex) != null) {
                        switch (type) {
                            case text:
                                if (config.getTitleEvent(currentTitleIndex) != null)
                                    return config.getTitleEvent(currentTitleIndex).getTextColor();
                                break;
                            case bg:
                                if (config.getTitleEvent(currentTitleIndex).getTextStyleBean().isHasBg())
                                    return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getColorBg();
                                break;
                            case shadow:
                                if (config.getTitleEvent(currentTitleIndex).getTextStyleBean().isShadow())
                                    return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getProjectionColor();
                                break;
                            case stroke:
                                if (config.getTitleEvent(currentTitleIndex).getTextStyleBean().isContour())
                                    return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getStrokeColor();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the project-level style, or StyleEnum_clear when it is unset or the read fails.
     */
    @Override
    public StyleEnum getCurrentStyle() {
        try {
            if (config != null && config.getTitleStyleEnum() != null) {
                return config.getTitleStyleEnum();
            } else {
                return StyleEnum.StyleEnum_clear;
            }
        } catch (Exception e) {
        }
        return StyleEnum.StyleEnum_clear;
    }

    /**
     * Returns the selected event's gradient, or null without config or a selected event.
     */
    @Override
    public GradientColor getCurrentGradientColor() {
        if (config != null && config.getTitleEvent(currentTitleIndex) != null) {
            return config.getTitleEvent(currentTitleIndex).getGradientColor();
        } else {
            return null;
        }
    }

    /**
     * Returns 0 on any failure.
     */
    @Override
    public int getCurrentStrokeWidth() {
        try {
            if (config != null) {
                return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getStrokeWidth();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Defaults to 255 when config, the selected event or its style bean is missing.
     */
    @Override
    public float getCurrentColorAlpha() {
        synchronized (lock) {
            if (config != null && config.getTitleEvent(currentTitleIndex) != null && config.getTitleEvent(currentTitleIndex).getTextStyleBean() != null) {
                return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getAlpha();
            }
            return 255;
        }
    }

    /**
     * Applies a whole template to the selected title. Background, shadow and stroke are switched
     * on with the template color when it is present and off when it is null. Text color falls back
     * to SentenceText.defTextColor and alpha is copied. Each non-clear gradient enum is then
     * applied with the template's orientation, after the plain text color was set.
     */
    @Override
    public void onTempChange(DrawTextSampleBean sampleBean) {
        synchronized (lock) {
            if (config != null && sampleBean != null) {
                // The gradient enum is recorded on config even when it is null.
                config.setTitleGradualEnum(sampleBean.getGradualEnum());
                if (sampleBean.getBgColor() != null) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHasBg(true);
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setColorBg(sampleBean.getBgColor());
                } else {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHasBg(false);
                }
                if (sampleBean.getShadowColor() != null) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setShadow(true);
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setProjectionColor(sampleBean.getShadowColor());
                } else {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setShadow(false);
                }
                if (sampleBean.getStorkeColor() != null) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setContour(true);
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setStrokeColor(sampleBean.getStorkeColor());
                } else {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setContour(false);
                }
                if (sampleBean.getTextColor() != null) {
                    config.getTitleEvent(currentTitleIndex).setTextColor(sampleBean.getTextColor());
                } else {
                    config.getTitleEvent(currentTitleIndex).setTextColor(SentenceText.defTextColor);
                }
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setAlpha(sampleBean.getAlpha());
                if (sampleBean.getGradualEnum() != null && !sampleBean.getGradualEnum().isClear()) {
                    setSentenceGradual(config.getTitleEvent(currentTitleIndex), sampleBean.getGradualEnum().getColors(), sampleBean.getGradualOritation());
                }
                // Runs after the vertical gradient, so when both are non-clear this call is the
                // last to set colors and orientation.
                if (sampleBean.getGradualHoriEnum() != null && !sampleBean.getGradualHoriEnum().isClear()) {
                    setSentenceGradual(config.getTitleEvent(currentTitleIndex), sampleBean.getGradualHoriEnum().getColors(), sampleBean.getGradualOritation());
                }
                titleView.get(currentTitleIndex).update();
            }
        }
    }

    /**
     * Stores new times for the selected title divided by 1000, so a start of 2,500,000 becomes
     * 2500. It then forces the view visible and redraws. Nothing happens when the selection is out
     * of range.
     */
    @Override
    public void onTimeLineChange(long start, long end) {
        try {
            if (currentTitleIndex >= 0 && currentTitleIndex < config.getAddTitleEvents().size()) {
                AddTitleEvent addTitleEvent = config.getAddTitleEvents().get(currentTitleIndex);
                addTitleEvent.setStartTime(start / 1000);
                addTitleEvent.setEndTime(end / 1000);
                titleView.get(currentTitleIndex).setVisibility(View.VISIBLE);
                titleView.get(currentTitleIndex).update();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any animation choice clears the barrage setting, then stores the action in the slot for
     * type: repeat goes to the loop slot, in and out to their own slots.
     */
    @Override
    public void onAnimChange(int track, Type type, AnimAction subAnimEnum) {
        synchronized (lock) {
            if (config != null) {
                try {

                    if (currentTitleIndex >= 0 && currentTitleIndex < config.getAddTitleEvents().size()) {
                        config.getAddTitleEvents().get(currentTitleIndex).setBarrageEnum(BarrageEnum.barrage_clear);
                        if (type == Type.repeat)
                            config.getAddTitleEvents().get(currentTitleIndex).setAnimActionLoop(subAnimEnum);
                        else if (type == Type.in)
                            config.getAddTitleEvents().get(currentTitleIndex).setAnimAction(subAnimEnum);
                        else if (type == Type.out)
                            config.getAddTitleEvents().get(currentTitleIndex).setAnimActionOut(subAnimEnum);
                        titleView.get(currentTitleIndex).update();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Stores the duration for the chosen animation slot; any other Type value only triggers the
     * redraw.
     */
    @Override
    public void onAnimRangeChange(int track, Type type, long currentRange) {
        synchronized (lock) {
            if (config != null) {
                try {
                    if (currentTitleIndex >= 0 && currentTitleIndex < config.getAddTitleEvents().size()) {
                        if (type == Type.repeat)
                            config.getAddTitleEvents().get(currentTitleIndex).setAnimLoopRange(currentRange);
                        else if (type == Type.in)
                            config.getAddTitleEvents().get(currentTitleIndex).setAnimRange(currentRange);
                        else if (type == Type.out)
                            config.getAddTitleEvents().get(currentTitleIndex).setAnimOutRange(currentRange);
                        titleView.get(currentTitleIndex).update();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Returns the action in the slot for type, or AnimAction.def when no title is selected or type
     * is none of repeat, in or out.
     */
    @Override
    public AnimAction getCurrentAnim(int track, Type type) {
        synchronized (lock) {
            if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                if (currentTitleIndex >= 0 && currentTitleIndex < config.getAddTitleEvents().size()) {
                    if (type == Type.repeat)
                        return config.getAddTitleEvents().get(currentTitleIndex).getAnimActionLoop();
                    else if (type == Type.in)
                        return config.getAddTitleEvents().get(currentTitleIndex).getAnimAction();
                    else if (type == Type.out)
                        return config.getAddTitleEvents().get(currentTitleIndex).getAnimActionOut();
                }
            }
            return AnimAction.def;
        }

    }

    /**
     * Same lookup for durations, with 100 as the fallback.
     */
    @Override
    public long getCurrentRange(int track, Type type) {
        synchronized (lock) {
            if (config != null && config.getAddTitleEvents() != null && config.getAddTitleEvents().size() > 0) {
                if (currentTitleIndex >= 0 && currentTitleIndex < config.getAddTitleEvents().size()) {
                    if (type == Type.repeat)
                        return config.getAddTitleEvents().get(currentTitleIndex).getAnimLoopRange();
                    else if (type == Type.in)
                        return config.getAddTitleEvents().get(currentTitleIndex).getAnimRange();
                    else if (type == Type.out)
                        return config.getAddTitleEvents().get(currentTitleIndex).getAnimOutRange();
                }
            }
            return 100;
        }
    }

    /**
     * Sets a karaoke image for the selected title when the bean has a local path or the title
     * already uses the karaoke style. Failures are logged with the index.
     */
    @Override
    public void onKarokePicChange(KarokeBean karokeBean) {
        synchronized (lock) {
            try {
                TextStickerView<BaseSubTextTouchBehaviorNew> textStickerView = titleView.get(currentTitleIndex);
                AddTitleEvent titleevent = (AddTitleEvent) textStickerView.getBehavior().getFirst();
                if (titleevent != null && textStickerView != null && karokeBean != null) {
                    if (!TextUtils.isEmpty(karokeBean.getLocalPath()) || TextUtils.equals(titleevent.getTitleStyleEnum(), CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK)) {
                        titleevent.getTextStyleBean().setKarokImg(karokeBean.getLocalPath());
                        // The first time karaoke is turned on, a two-entry color array is set and
                        // the style name is changed before changeEnum, so changeEnum builds the
                        // karaoke behavior rather than keeping the old one.
                        if (!titleevent.getTextStyleBean().isHasKaroke()) {
                            titleevent.getTextStyleBean().setHasKaroke(true);
                            int color = Color.parseColor("#ff1394FF");
                            titleevent.getTextStyleBean().setKarokColor(new int[]{color, color});
                            titleevent.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                            changeEnum(textStickerView, titleevent);
                        }
                        textStickerView.update();
                    }
                }
            } catch (Exception e) {
                Logger.e("设置字幕卡拉ok图片失败:%s===>%s", currentTitleIndex, e.getMessage());
            }
        }
    }

    /**
     * Makes a view's behavior match its event, whose title style string is a class name. The
     * current behavior is kept when its class name matches; otherwise formatBehavior creates one
     * by reflection. The behavior then gets its subtype settings, and the event becomes the only
     * entry in its data list before the style bean is attached. Exceptions are swallowed.
     */
    public void changeEnum(TextStickerView<BaseSubTextTouchBehaviorNew> textStickerView, AddTitleEvent titleevent) {
        try {
            if (config != null && titleView != null && textStickerView != null && titleevent != null) {
                BaseSubTextTouchBehaviorNew behavior = textStickerView.getBehavior();
                if (behavior != null) {
                    if (!TextUtils.equals(titleevent.getTitleStyleEnum(), behavior.getClass().getName())) {
                        behavior = formatBehavior(titleevent.getTitleStyleEnum());
                    }
                } else {
                    behavior = formatBehavior(titleevent.getTitleStyleEnum());
                }
                if (behavior != null) {
                    // A note behavior is set up only when the event has a note enum; dazzling
                    // behaviors take their colors from config rather than from the event.
                    if (behavior instanceof MusicNoteExpandFunction && titleevent.getNoteEnum() != null) {
                        ((MusicNoteExpandFunction) behavior).setNoteEnum(titleevent.getNoteEnum());
                        ((MusicNoteExpandFunction) behavior).setPhantomSwitch(titleevent.isNotePhantom());
                        ((MusicNoteExpandFunction) behavior).setNoteSize(titleevent.getNoteSize());
                        ((MusicNoteExpandFunction) behavior).setNotePressColor(titleevent.getNotePressColor());
                    } else if (behavior instanceof DazzlingAction) {
                        ((DazzlingAction) behavior).setDazzlingColors(config.getDazzlingColor());
                    } else if (behavior instanceof HandWritingExpandFunction) {
                        ((HandWritingExpandFunction) behavior).setHandWritingEffect(titleevent.getHandWritingEffect());
                        ((HandWritingExpandFunction) behavior).setHandWritingPath(titleevent.getHandWritingPath());
                        ((HandWritingExpandFunction) behavior).setHandWritingConfig(titleevent.getHandWritingEffectConfig());
                    }
                    // Derived from the style each time, so switching to any other behavior class
                    // turns karaoke off even if the flag was set before.
                    titleevent.getTextStyleBean().setHasKaroke(TextUtils.equals(titleevent.getTitleStyleEnum(), CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK));
                    textStickerView.setBehavior(behavior);
                    behavior.setMultiLines(titleevent.getMultiLines());
                    behavior.setMultiLineSpace(titleevent.getLineSpace());
                    // Clearing and refilling keeps the behavior's own list object while making
                    // this event its single item.
                    if (behavior.getDatas() != null) {
                        behavior.getDatas().clear();
                        behavior.getDatas().add(titleevent);
                    } else {
                        List<AddTitleEvent> datas = new ArrayList<>();
                        datas.add(titleevent);
                        behavior.setDatas(datas);
                    }
                    behavior.setStyleBean(titleevent.getTextStyleBean());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates a behavior from a class name by reflection with its no-argument constructor. An
     * empty name, or a missing, inaccessible or non-instantiable class, falls back to
     * CommomTextTouchBehaviorNew.
     */
    protected BaseSubTextTouchBehaviorNew<SentenceText> formatBehavior(String type) {
        if (!TextUtils.isEmpty(type)) {
            try {
                return (BaseSubTextTouchBehaviorNew<SentenceText>) Class.forName(type).newInstance();
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
        }
        return new CommomTextTouchBehaviorNew();
    }

    /**
     * Clear requests are ignored unless the title already uses the karaoke style, and "more"
     * entries are ignored. Clearing removes the image and returns to the common style; any other
     * entry stores its colors and switches to karaoke. changeEnum then rebuilds the behavior for
     * the new style.
     */
    @Override
    public void onKarokeColorChange(KaraokeColorBean color) {
        synchronized (lock) {
            try {
                TextStickerView<BaseSubTextTouchBehaviorNew> textStickerView = titleView.get(currentTitleIndex);
                AddTitleEvent titleevent = (AddTitleEvent) textStickerView.getBehavior().getFirst();
                if (config != null && color != null && titleevent != null) {
                    if (color.isClear() && !TextUtils.equals(titleevent.getTitleStyleEnum(), CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK))
                        return;
                    if (!color.isMore()) {
                        if (color.isClear()) {
                            titleevent.getTextStyleBean().setHasKaroke(false);
                            titleevent.getTextStyleBean().setKarokImg("");
                            titleevent.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                        } else {
                            titleevent.getTextStyleBean().setHasKaroke(true);
                            titleevent.getTextStyleBean().setKarokColor(color.getColorValues());
                            titleevent.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                        }
                        changeEnum(textStickerView, titleevent);
                        textStickerView.update();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A clear request only acts on titles in the note style: it drops the note and returns to the
     * common style. Otherwise the note is stored and the style set to note. Both paths call
     * changeEnum to swap the behavior before the redraw.
     */
    @Override
    public void onNoteChange(NoteBean noteEnum) {
        try {
            TextStickerView<BaseSubTextTouchBehaviorNew> textStickerView = titleView.get(currentTitleIndex);
            AddTitleEvent titleevent = (AddTitleEvent) textStickerView.getBehavior().getFirst();
            if (noteEnum != null && titleevent != null && config != null) {
                if (noteEnum.isClear() && !TextUtils.equals(titleevent.getTitleStyleEnum(), CaptionAttr.CAPTION_SUB_NOTE))
                    return;
                if (noteEnum.isClear()) {
                    titleevent.setNoteEnum(null);
                    titleevent.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                    changeEnum(textStickerView, titleevent);
                    textStickerView.update();
                } else {
                    titleevent.setNoteEnum(noteEnum);
                    titleevent.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_NOTE);
                    changeEnum(textStickerView, titleevent);
                    textStickerView.update();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the phantom flag from the selected view's event; returns false on failure.
     */
    @Override
    public boolean isPhantomSwitch() {
        try {
            TextStickerView<BaseSubTextTouchBehaviorNew> textStickerView = titleView.get(currentTitleIndex);
            AddTitleEvent titleevent = (AddTitleEvent) textStickerView.getBehavior().getFirst();
            if (titleevent != null) {
                return titleevent.isNotePhantom();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Stores the phantom flag on the event and, when the behavior is a note behavior, on it too,
     * so the current drawing and any later changeEnum agree.
     */
    @Override
    public void onPhantomChange(boolean isiOn) {
        try {
            TextStickerView<BaseSubTextTouchBehaviorNew> textStickerView = titleView.get(currentTitleIndex);
            AddTitleEvent titleevent = (AddTitleEvent) textStickerView.getBehavior().getFirst();
            if (titleevent != null) {
                titleevent.setNotePhantom(isiOn);
                if (textStickerView.getBehavior() != null && textStickerView.getBehavior() instanceof MusicNoteExpandFunction)
                    ((MusicNoteExpandFunction) textStickerView.getBehavior()).setPhantomSwitch(isiOn);
                if (textStickerView != null)
                    textStickerView.update();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same two-place update as the phantom switch, for the note size.
     */
    @Override
    public void onNoteSizeChange(float size) {
        try {
            TextStickerView<BaseSubTextTouchBehaviorNew> textStickerView = titleView.get(currentTitleIndex);
            AddTitleEvent titleevent = (AddTitleEvent) textStickerView.getBehavior().getFirst();
            if (titleevent != null) {
                titleevent.setNoteSize(size);
                if (textStickerView.getBehavior() != null && textStickerView.getBehavior() instanceof MusicNoteExpandFunction)
                    ((MusicNoteExpandFunction) textStickerView.getBehavior()).setNoteSize(size);
                if (textStickerView != null)
                    textStickerView.update();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the event's note size, or 0 when the lookup fails.
     */
    @Override
    public float getNoteSize() {
        try {
            TextStickerView<BaseSubTextTouchBehaviorNew> textStickerView = titleView.get(currentTitleIndex);
            AddTitleEvent titleevent = (AddTitleEvent) textStickerView.getBehavior().getFirst();
            return titleevent.getNoteSize();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Acts only when the entry's extra string is non-empty: it is parsed as the press color,
     * stored on the event and copied to a note behavior. Failures are logged.
     */
    @Override
    public void onNoteColorChange(ConfigAdapterBean colorBean) {
        try {
            if (!TextUtils.isEmpty(colorBean.getExtra())) {
                TextStickerView<BaseSubTextTouchBehaviorNew> textStickerView = titleView.get(currentTitleIndex);
                AddTitleEvent titleevent = (AddTitleEvent) textStickerView.getBehavior().getFirst();
                titleevent.setNotePressColor(Color.parseColor(colorBean.getExtra()));
                if (textStickerView.getBehavior() instanceof MusicNoteExpandFunction)
                    ((MusicNoteExpandFunction) textStickerView.getBehavior()).setNotePressColor(titleevent.getNotePressColor());
                textStickerView.update();
            }
        } catch (Exception e) {
            Logger.wtf("设置音符按下颜色失败:" + e.getMessage());
        }
    }

    /**
     * Sets the title style name to the entry's show name and rebuilds the behavior. Only a name
     * that is a behavior class name gives a specific effect; any other name falls back to the
     * common behavior in formatBehavior.
     */
    public void onEffectChange(ConfigAdapterBean t) {
        synchronized (lock) {
            try {
                if (currentTitleIndex >= 0 && currentTitleIndex < titleView.size()) {
                    TextStickerView<BaseSubTextTouchBehaviorNew> view = titleView.get(currentTitleIndex);
                    if (view != null && view.getBehavior() != null && view.getBehavior().getFirst() instanceof AddTitleEvent) {
                        AddTitleEvent titleEvent = (AddTitleEvent) view.getBehavior().getFirst();
                        if (titleEvent != null) {
                            titleEvent.setTitleStyleEnum(t.getShowName());
                            changeEnum(view, titleEvent);
                            view.update();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.wtf("");
            }
        }
    }

    /**
     * Setting a path also switches the style to handwriting. Clearing removes the path but leaves
     * the style name as it is, so changeEnum hands a null path to a handwriting behavior.
     */
    @Override
    public void onHandWritingPathChange(HandWritingBean writingBean) {
        synchronized (lock) {
            if (currentTitleIndex >= 0 && currentTitleIndex < titleView.size()) {
                TextStickerView<BaseSubTextTouchBehaviorNew> view = titleView.get(currentTitleIndex);
                if (writingBean == null || config == null || view == null) return;
                AddTitleEvent titleEvent = (AddTitleEvent) view.getBehavior().getFirst();
                if (titleEvent != null) {
                    if (writingBean.isClear()) {
                        titleEvent.setHandWritingPath(null);
                        changeEnum(view, titleEvent);
                    } else {
                        titleEvent.setHandWritingPath(writingBean);
                        titleEvent.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_HANDWRITING);
                        changeEnum(view, titleEvent);
                    }
                    view.update();
                }
            }
        }
    }

    /**
     * Same pattern for the effect: clearing nulls both the effect and its config, while setting
     * stores both and switches to the handwriting style.
     */
    @Override
    public void onHandWritingEffectChange(HandWritingBean writingBean, HandWritingConfigBean effectBean) {
        synchronized (lock) {
            if (currentTitleIndex >= 0 && currentTitleIndex < titleView.size()) {
                TextStickerView<BaseSubTextTouchBehaviorNew> view = titleView.get(currentTitleIndex);
                if (writingBean == null || config == null || view == null) return;
                AddTitleEvent titleEvent = (AddTitleEvent) view.getBehavior().getFirst();
                if (writingBean.isClear()) {
                    titleEvent.setHandWritingEffect(null);
                    titleEvent.setHandWritingEffectConfig(null);
                    changeEnum(view, titleEvent);
                } else {
                    titleEvent.setHandWritingEffect(writingBean);
                    titleEvent.setHandWritingEffectConfig(effectBean);
                    titleEvent.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_HANDWRITING);
                    changeEnum(view, titleEvent);
                }
                view.update();

            }
        }
    }

    /**
     * Returns the selected event only when it has text; empty content or a failed lookup gives
     * null.
     */
    @Override
    public SentenceText getSubStyleCurrentSentence() {
        try {
            //检测如果当前字没有值，则返回null
            if (TextUtils.isEmpty(config.getTitleEvent(currentTitleIndex).getContent())) {
                return null;
            }
            return config.getTitleEvent(currentTitleIndex);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The underline callbacks change no state here; they only redraw the selected view when the
     * index is in range.
     */
    @Override
    public void onAddUnderlineDone() {
        synchronized (lock) {
            try {
                if (currentTitleIndex >= 0 && currentTitleIndex < titleView.size()) {
                    TextStickerView<BaseSubTextTouchBehaviorNew> view = titleView.get(currentTitleIndex);
                    if (view != null) view.update();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onUnderlineRangeChange(long start, long end) {
        synchronized (lock) {
            try {
                if (currentTitleIndex >= 0 && currentTitleIndex < titleView.size()) {
                    TextStickerView<BaseSubTextTouchBehaviorNew> view = titleView.get(currentTitleIndex);
                    if (view != null) view.update();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onUnderlineColorChange(ConfigAdapterBean t) {
        synchronized (lock) {
            try {
                if (currentTitleIndex >= 0 && currentTitleIndex < titleView.size()) {
                    TextStickerView<BaseSubTextTouchBehaviorNew> view = titleView.get(currentTitleIndex);
                    if (view != null) view.update();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Host contract: addTitleView returns the created view or null, and removeTitleView receives
     * the tags collected by remove(long, boolean).
     */
    public interface TitleAction extends ViewAction {
        /**
         * addTitle(String, ...) and copyTitle pass true for all three flags; the AddTitleEvent
         * overload of addTitle passes the caller's flags.
         */
        TextStickerView addTitleView(AddTitleEvent model, boolean isTouch, boolean isscale, boolean isRotate);

        void removeTitleView(List<String> ids);
    }
}
