/*
 * Manages transfer-flower text overlays, keeping text events in config and their sticker views in
 * titleView, with currentTitleIndex selecting one of them. Most methods address both lists by the
 * same position, so the i-th view must belong to the i-th event. addTitle builds an event, has the
 * TextAction create its view and stores the event, but it does not add the view to titleView;
 * saveTitleView does that. The input, timeline and style callbacks change the selected event and
 * then refresh its view, and they catch and log any failure. update(long) shows only the views
 * whose event covers the current time.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.ui.fragment.TransferFlowersTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputTextFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersAnim;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersObject;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersType;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TransferFlowersTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.track2.TextTrackInstance;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TransferFlowerManager implements InputTextFragment.OnInputTextChange, TextTrackInstance.TextTrackAction, TransferFlowersTextStyleFragment.OnTFStyleChange {
    /**
     * Owns the event list that titleView mirrors position by position; a null config blocks
     * addTitle and makes most other lookups fail inside their catch blocks.
     */
    private TransferFlowersObject config;
    /**
     * Filled only through saveTitleView, in the same order as the events, because removal and
     * selection look up views by event index.
     */
    private List<TextStickerView<BaseSubTextTouchBehaviorNew>> titleView;
    private static final int MAX_COUNT = 100;
    /**
     * A value of -1 means nothing is selected; the setters that skip the check rely on their catch
     * blocks when titleView.get(-1) throws.
     */
    private int currentTitleIndex = -1;
    /**
     * Given in dp and converted to pixels when addTitle creates an event.
     */
    private int textSize = 120;//默认120
    /**
     * Only setCurrentIndex takes this lock; addTitle assigns currentTitleIndex directly.
     */
    Object lock = new Object();

    private TextAction view;

    /**
     * A null return from addTextView makes addTitle drop the event and report failure.
     */
    public interface TextAction extends ViewAction {
        TextStickerView addTextView(TransferFlowersEvent event);

        void removeTextView(TextStickerView stickerView);
    }

    public TransferFlowerManager(TransferFlowersObject videoObject, TextAction view) {
        this.config = videoObject;
        this.view = view;
        titleView = new ArrayList<>();
    }

    public List<TextStickerView<BaseSubTextTouchBehaviorNew>> getTitleView() {
        return titleView;
    }

    public void saveTitleView(TextStickerView view) {
        if (titleView == null) {
            titleView = new ArrayList<>();
        }
        titleView.add(view);
    }

    /**
     * @return 是否添加成功
     */
    public boolean addTitle(long currentTimeUS, long totalTimeUS, float centerX, float centerY) {
        // Starts the overlay with empty text, which the input fragment later fills through
        // onInputTextDone.
        return addTitle("", currentTimeUS, totalTimeUS, centerX, centerY);
    }

    public boolean addTitle(String text, long currentTimeUS, long totalTimeUS, float centerX, float centerY) {
        if (config != null) {
            // The limit counts stored events; at 100 a toast is shown and nothing is created.
            if (config.getTextEvents().size() >= MAX_COUNT) {
                view.showToast("最多只能添加" + MAX_COUNT + "个转花");
                return false;
            }
            // The 8000 window is added directly to the passed times. With current 5000 and total
            // 10000, the finish of 13000 would pass the total, so the window becomes 2000 to
            // 10000. With a total of 6000, the start is clamped to 0 and the finish to 6000.
            long activeTime = 8000;
            long finishTimeUS = currentTimeUS + activeTime;
            if (finishTimeUS > totalTimeUS) {
                currentTimeUS = Math.max(0, totalTimeUS - activeTime);
                finishTimeUS = totalTimeUS;
            }

            TransferFlowersEvent event = new TransferFlowersEvent(text,
                    ScreenUtils.dp2px(textSize),
                    currentTimeUS,
                    finishTimeUS,
                    totalTimeUS);
            event.setCenter(new BgPoint(centerX, centerY));
            event.setTag(UUID.randomUUID().toString());
            event.setmScale(1);
            event.setDegree(0);


            // These are the defaults for a new overlay: pattern spacing 0.7, pattern size 12dp and
            // flower animation range 5000.
            event.setPatternSpacing(0.7f);
            event.setPatternSize(ScreenUtils.dp2px(12f));

            event.setFlowerAnimRange(5000L);

            // The view is created before the event is stored, so a failed view creation leaves
            // config unchanged.
            TextStickerView view = this.view.addTextView(event);
            if (view != null) {
                if (this.config != null) {
                    this.config.getTextEvents().add(event);
                    // This selects the new event so that the following style callbacks apply to
                    // it.
                    currentTitleIndex = this.config.getTextEvents().indexOf(event);
                }
                return true;
            }
        } else {
            Logger.wtf("无法添加标题:config is null");
        }
        return false;
    }

    public int getCurrentTitleIndex() {
        return currentTitleIndex;
    }

    /**
     * Returns -1 when config is null, when the behavior has no event, when the list is empty, or
     * when the event is not stored.
     */
    public int getTextEventIndex(TransferFlowersTouchBehaviorNew subTextTouchBehaviorP) {
        if (config != null) {
            if (subTextTouchBehaviorP.getTextEvent() != null) {
                if (config.getTextEvents().size() > 0) {
                    return config.getTextEvents().indexOf(subTextTouchBehaviorP.getTextEvent());
                }
            }
        }
        return -1;
    }

    @Override
    public void onInputTextDone(int requestCode, String input) {
        try {
            // Both steps share one try block, so a failed lookup is logged and the effect panel is
            // still hidden below.
            config.getTextEvent(currentTitleIndex).setContent(input);
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置输入失败:%s===%s", input == null ? "null" : input, e.getMessage());
        }
        if (this.view != null) {
            view.hideEffectPanel();
        }
    }

    @Override
    public String getCurrentInputContent(int requestCode) {
        String currentText = "";
        try {
            // If the lookup fails, an empty string is returned instead of an error.
            currentText = config.getTextEvent(currentTitleIndex).getContent();
        } catch (Exception e) {
            Logger.wtf("获取当前输入失败:%s", e.getMessage());
        }
        return currentText;
    }

    /**
     * 根据当前时间更新到各标题可见具体状态
     */
    public void update(long currentTimeUS) {
        // Only views with a TransferFlowersTouchBehaviorNew are handled. The time range is
        // inclusive at both ends, and setVisibility is called only when the state actually
        // differs. Each view has its own try block, so one failing view does not stop the others.
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            try {
                BaseSubTextTouchBehaviorNew behavior = titleView.get(i).getBehavior();
                if (behavior instanceof TransferFlowersTouchBehaviorNew) {
                    TransferFlowersEvent event = ((TransferFlowersTouchBehaviorNew) behavior).getTextEvent();
                    if (event != null &&
                            currentTimeUS >= event.getStartTime() &&
                            currentTimeUS <= event.getEndTime()) {
                        titleView.get(i).update();
                        if (titleView.get(i).getVisibility() != View.VISIBLE) {
                            titleView.get(i).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (titleView.get(i).getVisibility() != View.GONE) {
                            titleView.get(i).setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays out the overlays diagonally, each 20 px further than the one before. With width 1080
     * and height 1920, index 2 goes to (580, 1000). Scale and rotation are reset on both the event
     * and the view. An event is changed only if config holds that index, but the view is always
     * changed.
     */
    public void resetViews(float width, float height) {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            if (config != null && config.getTextEvents().size() > i) {
                BgPoint center = config.getTextEvents().get(i).getCenter();
                center.set(width / 2 + (float) i * 20, height / 2 + (float) i * 20);
                config.getTextEvents().get(i).setScale(1);
                config.getTextEvents().get(i).setDegree(0);
            }
            titleView.get(i).setCenter(width / 2 + (float) i * 20, height / 2 + (float) i * 20);
            titleView.get(i).setScale(1);
            titleView.get(i).setDegree(0);
        }
    }

    /**
     * Views are raised in list order, so the last view in the list ends up on top.
     */
    public void bringAllTitleFront() {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            ViewParent parent = titleView.get(i).getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).bringChildToFront(titleView.get(i));
            }
        }
    }

    /**
     * Errors from each view are ignored, and titleView itself is left filled.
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
     * 设置外部轨道调整时间轴
     */
    @Override
    public void onTimeLineChange(long currentPosUS, long durationUS) {
        try {
            if (currentTitleIndex != -1) {
                TransferFlowersEvent event = config.getTextEvent(currentTitleIndex);
                // Both values are divided by 1000 before they are stored. For example, 3000000
                // becomes 3000. The second argument is stored as the end time.
                event.setStartTime(currentPosUS / 1000);
                event.setEndTime(durationUS / 1000);
                titleView.get(currentTitleIndex).update();
            }
        } catch (Exception e) {
            Logger.wtf("设置动画时长失败");
        }
    }

    /**
     * Returns null when nothing is selected or the lookup fails.
     */
    public TransferFlowersEvent getCurrentTextEvent() {
        TransferFlowersEvent event = null;
        try {
            event = config.getTextEvent(currentTitleIndex);
        } catch (Exception e) {
        }
        return event;
    }

    /**
     * The event removed is the behavior's getFirst() object, while the view is found at the same
     * index as the matching tag. The selection is then fixed: removing the selected item clears
     * it, and removing an earlier item shifts it down by one.
     */
    public void removeText(String tag, boolean enableViewUpdate) {
        try {
            for (int i = 0; i < config.getTextEvents().size(); i++) {
                if (TextUtils.equals(tag, config.getTextEvents().get(i).getTag())) {
                    if (titleView.get(i).getBehavior() != null && titleView.get(i).getBehavior().getFirst() != null) {
                        config.getTextEvents().remove(titleView.get(i).getBehavior().getFirst());
                        view.removeTextView(titleView.get(i));
                        titleView.remove(titleView.get(i));
                        if (i == currentTitleIndex) {
                            setCurrentIndex(-1);
                        } else if (i < currentTitleIndex) {
                            setCurrentIndex(currentTitleIndex - 1);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public void removeTexts(List<String> ids) {
        try {
            // After a removal, i-- makes the loop check again the item that moved into the freed
            // position.
            for (int i = 0; i < config.getTextEvents().size(); i++) {
                if (ids.contains(config.getTextEvents().get(i).getTag())) {
                    if (titleView.get(i).getBehavior() != null && titleView.get(i).getBehavior().getFirst() != null) {
                        config.getTextEvents().remove(titleView.get(i).getBehavior().getFirst());
                        view.removeTextView(titleView.get(i));
                        titleView.remove(titleView.get(i));
                        // 删除后下一项移到当前位置，需重新检查
                        i--;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Only the two lists and the selection are updated here. Unlike the tag-based removal,
     * removeTextView is not called.
     */
    public boolean removeText(TextStickerView<TransferFlowersTouchBehaviorNew> stickerView) {
        try {
            if (stickerView != null && titleView.indexOf(stickerView) != -1) {
                if (config != null) {
                    config.getTextEvents().remove(stickerView.getBehavior().getTextEvent());
                }
                titleView.remove(stickerView);
                setCurrentIndex(-1);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Selects the first event whose tag matches, or clears the selection when no tag matches.
     */
    public void setCurrentTitleIndex(String tag, boolean needUpdate) {
        for (int i = 0; i < config.getTextEvents().size(); i++) {
            if (TextUtils.equals(config.getTextEvents().get(i).getTag(), tag)) {
                setCurrentIndex(i);
                if (needUpdate) {
                    updateCurrentView(i);
                }
                return;
            }
        }
        setCurrentIndex(-1);
    }

    /**
     * setAllViewTouchEnable must run first because it hides every frame. The chosen view's frame
     * is then shown again.
     */
    private void updateCurrentView(int index) {
        try {
            setAllViewTouchEnable();
            titleView.get(index).setFrameShow(true);
            titleView.get(index).setPersistentShowFrame(true);
            titleView.get(index).setCanTouch(true);
            titleView.get(index).update();
        } catch (Exception e) {

        }
    }

    /**
     * Every view becomes touchable, with its frame and guide lines hidden.
     */
    public void setAllViewTouchEnable() {
        for (TextStickerView<BaseSubTextTouchBehaviorNew> stickerView : titleView) {
            stickerView.setFrameShow(false);
            stickerView.setPersistentShowFrame(false);
            stickerView.setGuideLineShow(false);
            stickerView.setCanTouch(true);
            stickerView.update();
        }
    }

    public void setCurrentIndex(int index) {
        synchronized (lock) {
            currentTitleIndex = index;
        }
    }

    /**
     * 设置动画
     */
    public void onAnimChange(TransferFlowersAnim animAction) {
        try {
            if (currentTitleIndex != -1) {
                TransferFlowersEvent event = config.getTextEvent(currentTitleIndex);
                event.setFlowerAnimAction(animAction);
                // The stroke data is built only when the stroke animation is chosen and no stroke
                // data exists yet, so it is not rebuilt each time.
                if (TransferFlowersType.stroke == animAction.getType() && event.getStrokeMap().isEmpty()) {
                    event.updateStroke();
                }
                titleView.get(currentTitleIndex).update();
            }
        } catch (Exception e) {
            Logger.wtf("设置动画失败");
        }
    }

    public void setTextPattern(ImgBeans metaBean) {
        try {
            if (currentTitleIndex != -1) {
                config.getTextEvent(currentTitleIndex).setPattern(metaBean);
                titleView.get(currentTitleIndex).update();
            }
        } catch (Exception e) {
            Logger.wtf("设置图案失败");
        }
    }

    /**
     * The value is stored as given, with no division by 1000 as in onTimeLineChange.
     */
    public void onTransferFlowersAnimRange(int durationUS) {
        try {
            if (currentTitleIndex != -1) {
                config.getTextEvent(currentTitleIndex).setFlowerAnimRange(durationUS);
                titleView.get(currentTitleIndex).update();
            }
        } catch (Exception e) {
            Logger.wtf("设置动画时长失败");
        }
    }

    @Override
    public TransferFlowersEvent getTFStyleCurrentEvent() {
        return getCurrentTextEvent();
    }

    @Override
    public void onTFTextSizeChange(int size) {
        // Each style setter changes the selected event and then redraws its view. A failure is
        // logged with the rejected value and is not passed on.
        try {
            config.getTextEvent(currentTitleIndex).setTextSize(size);
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置字体大小失败:%d===%s", size, e.getMessage());
        }
    }

    @Override
    public void onTFPatternSizeChange(float size) {
        try {
            config.getTextEvent(currentTitleIndex).setPatternSize(size);
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置贴图大小失败:%f===%s", size, e.getMessage());
        }
    }

    @Override
    public void onTFPatternSpacingChange(float size) {
        try {
            config.getTextEvent(currentTitleIndex).setPatternSpacing(size);
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置贴图间距失败:%f===%s", size, e.getMessage());
        }
    }
}
