/*
 * Manages movable text stickers laid over a video. Each sticker view in titleView is paired by
 * position with an AddTitleEvent in config.getAddTitleEvents(), and currentTitleIndex picks one
 * pair as the selected title. A title is created through TitleAction.addTitleView for the view
 * side and appended to the event list for the data side, while saveTitleView puts the sticker into
 * titleView and the container and binds its behavior through changeEnum. The fragment callbacks
 * write a change into the selected event or its text style bean, then call update() on the sticker
 * at the same index to redraw it. Style names on an event are class names that changeEnum and
 * formatBehavior turn into a touch behavior by reflection, and update(long) shows only titles
 * whose time range covers the playback position.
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
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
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
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextColorFragment;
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
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.CommomTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.EffectJadeTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.EffectSpeakOut3DTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.HandWritingExpandFunction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MattingTextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MultiFocusExpandFunction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MusicNoteExpandFunction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DazzlingAction;
import cn.valmevik.sayingwrod.view.track.TextTrackInstance;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 带抠图文字管理类
 */
public class MattingTextManager implements BookTextStyleFragment.OnStyleChange,
                                           VideoTextStyleFragment.OnStyleChange,
                                           SubTextColorFragment.OnTextColorChange,
                                           TextTrackInstance.TextTrackAction,
                                           AnimFragment.OnAnimChange, NoteFragment.OnNoteChange,
                                           KaraokeFragment.OnKaraokeChange,
                                           HandWritingFragment.OnHandWritingChange {
    // 最多添加文字的个数
    private static final int MAX_COUNT = 50;
    // 当前被点中的标题
    private int currentTitleIndex = -1;
    private int textSize = 50;
    // 抠图贴片view集合
    protected List<MattingTextStickerView<BaseSubTextTouchBehaviorNew>> titleView;
    /**
     * Parent layout that holds the stickers: saveTitleView adds them here, the remove methods take
     * them out, and its width and height give a new title's default centre.
     */
    private RelativeLayout videoContainer;
    /**
     * Monitor for writes to currentTitleIndex and for most style callbacks, which run inside
     * synchronized(lock); getCurrentTitleIndex and several getters read without it.
     */
    Object lock = new Object();

    /**
     * Callback into the host screen: the manager asks it to build sticker views and tells it which
     * title ids were dropped by remove(long, boolean).
     */
    public interface TitleAction extends ViewAction {
        /**
         * Builds the sticker for an event; the add and copy methods take a null return as failure
         * and then leave the event list unchanged.
         */
        MattingTextStickerView addTitleView(AddTitleEvent addTitleEvent, boolean canEdit, boolean canDel,
                boolean canRotate);

        // 删除指定id的标题
        void removeTitleView(List<String> stickerViewuuids);
    }

    /**
     * Host that builds and drops sticker views; used by the add, copy and remove(long, boolean)
     * paths.
     */
    private TitleAction view;

    // 编辑视频信息
    protected SubEditVideoObject config;

    /**
     * @param config 编辑视频信息
     * @param view 视频接入接口
     * @param videoContainer 贴图/文字容器
     */
    public MattingTextManager(SubEditVideoObject config, TitleAction view, RelativeLayout videoContainer) {
        // All three arguments are kept as given; config may be null, in which case the add methods
        // refuse to add and most getters fall back to defaults.
        this.config = config;
        this.view = view;
        this.videoContainer = videoContainer;
        // The view list starts empty and grows only through saveTitleView, so its order must
        // follow the order in which events are appended to config.
        titleView = new ArrayList<>();
    }

    /**
     * Hands out the list itself, so callers that add or remove entries break the index pairing
     * with config.getAddTitleEvents() that every index-based method relies on.
     */
    public List<MattingTextStickerView<BaseSubTextTouchBehaviorNew>> getTitleView(){
        return titleView;
    }
    /**
     * 创建标题后,由创建者调用,将标题贴片加入列表和容器内
     */
    public void saveTitleView(MattingTextStickerView view, AddTitleEvent addTitleEvent) {
        // Recreates the list if it was cleared to null, so a sticker can still be saved.
        if (titleView == null) {
            titleView = new ArrayList<>();
        }
        // The list is appended before the container, so the sticker's list position matches the
        // index its event got when it was appended to config.
        titleView.add(view);
        videoContainer.addView(view);

        // Binds the behavior that matches the event's style name and gives it the event as its
        // single data item; without this the sticker has no text to draw.
        changeEnum(view, addTitleEvent);
    }

    /** 添加默认文字的标题 */
    public boolean addTitle(long startTime, long endTime, long defaultTime,
            boolean isSelected) {
        // An empty text makes the other overload fill in the localized hint string as content.
        return addTitle("", startTime, endTime, defaultTime, isSelected);
    }

    /** 添加已有的字幕 */
    public boolean addTitle(AddTitleEvent addTitleEvent, boolean showBorder, boolean
            scale, boolean rotate, boolean isSelected) {
        // Re-adds an event that already exists, such as a restored title; a null event or a view
        // that cannot be built returns false.
        boolean result = false;
        if (addTitleEvent != null) {
            // 视图层
            MattingTextStickerView mattingTextStickerView
                    = view.addTitleView(addTitleEvent, showBorder, scale, rotate);

            // The event is added to config only after the view was built, so a failed view leaves
            // the data untouched.
            if (mattingTextStickerView != null) {
                result = true;
                // With a null config the method still returns true after the view was built, but
                // the event is not recorded and no index is selected.
                if (config != null) {
                    // 数据层
                    config.getAddTitleEvents().add(addTitleEvent);
                    // indexOf finds the first entry equal to the event; for a distinct event just
                    // appended this is the last index, which becomes the selection.
                    setCurrentIndex(config.getAddTitleEvents().indexOf(addTitleEvent));
                    // 标记为选中状态
                    if (isSelected) {
                        // Selection is applied by index into titleView, so the sticker must
                        // already be saved there for the frame and touch to move to it.
                        getcurrentView(currentTitleIndex);
                    }
                }
            }
        }
        return result;
    }

    /** 添加字幕 */
    public boolean addTitle(String text, long startTime, long endTime, long defaultTime,
            boolean isSelected) {
        // Builds a fresh event centred in the container with white text, black stroke and black
        // projection, a stroke width of 6, scale 1 and no rotation, then creates its view and
        // appends it to config.
        boolean result = false;
        if (config != null) {
            // 数据
            AddTitleEvent addTitleEvent = new AddTitleEvent(
                    App.instance.getResources().getString(R.string.add_text_hint),
                    ScreenUtils.sp2px(16),
                    startTime, endTime, defaultTime,
                    App.instance.getResources().getString(R.string.add_text_hint), "");

            // The constructor already receives the hint, but the content is set again here so that
            // an empty or null text shows the hint and any other text replaces it.
            if (TextUtils.isEmpty(text)) {
                addTitleEvent.setContent(App.instance.getResources().getString(R.string.add_text_hint));
            } else {
                addTitleEvent.setContent(text);
            }

            // 给每个贴片设置唯一标志
            addTitleEvent.setTag(UUID.randomUUID().toString());
            // 视图
            addTitleEvent.setCenter(new BgPoint(videoContainer.getWidth() * 0.5f,
                    videoContainer.getHeight() * 0.5f));
            // 设置默认字体颜色为白色
            addTitleEvent.setColor(Color.WHITE);
            // 描边颜色
            addTitleEvent.setStrokeColor(Color.BLACK);

            // The hint is drawn white, like the default text colour set above.
            addTitleEvent.setHintColor(Color.WHITE);

            // A null gradient means the single colour set above is used rather than a gradient.
            addTitleEvent.setGradientColor(null);

            // Projection (shadow) defaults to black, the same as the stroke.
            addTitleEvent.setProjectionColor(Color.BLACK);
            // 设置描边
            addTitleEvent.setStrokeWidth(6);
            // Scale 1 and degree 0 make the title start unscaled and unrotated.
            addTitleEvent.setmScael(1f);
            addTitleEvent.setDegree(0f);

            // 视图+数据
            MattingTextStickerView mattingTextStickerView
                    = view.addTitleView(addTitleEvent, true, true, true);
            // Only a built view makes the call succeed; the event is recorded after this check so
            // data and view stay in step.
            if (mattingTextStickerView != null) {
                result = true;
                if (config != null) {
                    config.getAddTitleEvents().add(addTitleEvent);

                    setCurrentIndex(config.getAddTitleEvents().indexOf(addTitleEvent));

                    if (isSelected) {
                        getcurrentView(currentTitleIndex);
                    }
                }
            }
        } else {
            // A null config is logged and the call returns false with nothing added.
            Logger.wtf("无法添加标题:config is null");
        }
        return result;
    }

    /**
     * 复制当前标题
     * @param startTime 复制字幕的开始时间
     * @param defaultTime 复制字幕结束时间的上限
     * @param isSelected 添加后标题是否为选中状态
     * @return 复制的标题
     */
    public AddTitleEvent copyTitle(long startTime, long defaultTime, boolean isSelected) {
        // Deep-copies the selected event, keeps its duration from the new start time, caps the end
        // time, gives it a new id and adds it as a new title.
        if (config != null) {
            try {
                // 当前标题
                AddTitleEvent addTitleEvent =
                        config.getAddTitleEvents().get(currentTitleIndex);
                // 用parcelle实现对象深度拷贝
                AddTitleEvent addTitleEvent1 =
                        ParcelHelper.copy(addTitleEvent);

                // The copy keeps the original length but cannot end after defaultTime; for an
                // original from 1000 to 4000 and startTime 10000, the end is min(3000 + 10000,
                // 12000) = 12000 when defaultTime is 12000.
                long endTime = Math.min(
                        addTitleEvent.getEndTime() - addTitleEvent.getStartTime() + startTime,
                        defaultTime);

                // Only the time range and the tag differ from the original; every other style
                // field comes from the parcel copy.
                addTitleEvent1.setStartTime(startTime);
                addTitleEvent1.setEndTime(endTime);

                // 给每个贴片设置唯一标志
                addTitleEvent1.setTag(UUID.randomUUID().toString());

                // 视图
                MattingTextStickerView mattingTextStickerView = view.addTitleView(addTitleEvent1, true, true, true);
                // changeEnum runs before the copy is appended to config, so the sticker's behavior
                // already carries the copy's data when it is selected below.
                if (mattingTextStickerView != null) {
                    changeEnum(mattingTextStickerView, addTitleEvent1);
                    // 数据
                    config.getAddTitleEvents().add(addTitleEvent1);
                    setCurrentIndex(config.getAddTitleEvents().indexOf(addTitleEvent1));

                    if (isSelected) {
                        getcurrentView(currentTitleIndex);
                    }
                }
                // The copy is returned even when no view was built; in that case it is not
                // recorded in config.
                return addTitleEvent1;
            } catch (Exception ignored) {
            }
        }
        // Null when config is null, or when the copy failed, for example because no title is
        // selected and get(-1) threw.
        return null;
    }

    // 获取当前选中的标题
    public AddTitleEvent getCurrentTitleEvent() {
        // With no selection (-1) or an index past the end, the list throws and the method returns
        // null.
        try {
            return config.getAddTitleEvents().get(currentTitleIndex);
        } catch (Exception e) {
            return null;
        }
    }
    // 获取当前选中的标题文字内容
    public String getCurrentText() {
        // An empty content reads back as the hint string, the same text a new title shows, and any
        // failure gives an empty string.
        try {
            if (TextUtils.isEmpty(config.getTitleEvent(currentTitleIndex).getContent())) {
                return App.instance.getResources().getString(R.string.add_text_hint);
            } else {
                return config.getTitleEvent(currentTitleIndex).getContent();
            }
        } catch (Exception e) {
            return "";
        }
    }
    // 获取当前选中的标题id
    public String getCurrentId() {
        // Reads the tag of the selected event, the UUID set when the title was added or copied.
        return config.getTitleEvent(currentTitleIndex).getTag();
    }
    // 设置当前选中标题索引
    public void setCurrentTitleIndex(String uuid, boolean selected) {
        // Looks up a title by its tag and selects its index; with selected true the sticker at
        // that index also gets the frame and touch.
        for (int i = 0; i < config.getAddTitleEvents().size(); i++) {
            if (TextUtils.equals(config.getAddTitleEvents().get(i).getTag(), uuid)) {
                setCurrentIndex(i);
                if (selected) {
                    getcurrentView(i);
                }
                // The first matching tag wins; tags are random UUIDs, so one match is expected.
                return;
            }
        }
        // No match clears the selection to -1, and the selected flag is then ignored; the remove
        // methods call this with an empty id to drop the selection this way.
        setCurrentIndex(-1);
    }

    /** 设置当前被选中标题的索引 */
    public void setCurrentIndex(int index) {
        // Writes go through the lock that the synchronized style callbacks also hold, so a
        // callback does not see the index change halfway through its work.
        synchronized (lock) {
            this.currentTitleIndex = index;
        }
    }

    /**
     * Read without the lock; callers see the last written value.
     */
    public int getCurrentTitleIndex() {
        return this.currentTitleIndex;
    }
    // 指定标题在标题集合中的索引
    public int getTitleIndex(BaseSubTextTouchBehaviorNew behaviorNew) {
        // Finds the event a behavior draws by indexOf on its first data item; -1 when config is
        // null, the list is empty, the behavior has no data, or the lookup throws.
        try {
            if (config != null && config.getAddTitleEvents() != null
                    && config.getAddTitleEvents().size() > 0
                    && behaviorNew != null && behaviorNew.getFirst() != null) {
                // indexOf uses the events' equals, so two equal events would both map to the first
                // index.
                return config.getAddTitleEvents().indexOf(behaviorNew.getFirst());
            }
        } catch (Exception ignored) {
        }
        return -1;
    }
    // 判断指定标题是不是当前标题
    public boolean isCurrent(BaseSubTextTouchBehaviorNew behaviorNew) {
        // True only when the behavior's first data item sits at the selected index; any missing
        // piece or a thrown exception gives false.
        try {
            if (config != null && config.getAddTitleEvents() != null
                    && config.getAddTitleEvents().size() > 0
                    && behaviorNew != null && behaviorNew.getFirst() != null) {
                // With no selection (-1) this is false, since indexOf never returns -1 for an item
                // it finds.
                return config.getAddTitleEvents()
                        .indexOf(behaviorNew.getFirst()) == currentTitleIndex;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Removes a sticker that is in titleView, together with the event it draws; returns false for
     * null or unknown views, and every removal clears the selection.
     */
    public boolean removeTitle(MattingTextStickerView<? extends BaseSubTextTouchBehaviorNew> view, boolean isSelected) {
        boolean result = false;
        try {
            if (view != null) {
                // Views that were never saved are ignored, so the container and config are left
                // alone.
                if (titleView.indexOf(view) != -1) {
                    if (config != null) {
                        // The event is found through the behavior's first data item rather than by
                        // index, so this works even if the two lists are out of order.
                        config.getAddTitleEvents().remove(view.getBehavior().getFirst());
                    }
                    titleView.remove(view);
                    this.videoContainer.removeView(view);
                    result = true;
                    // After any removal the indexes shift, so the selection is dropped rather than
                    // left on a different title.
                    setCurrentTitleIndex("", isSelected);
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * 删除uuid对应的标题
     */
    public void removeTitle(String uuid, boolean isSelected) {
        // Finds titles by tag in config and removes the event, the container child and the list
        // entry at the same index, relying on titleView and the event list being in the same
        // order.
        try {
            for (int i = 0; i < config.getAddTitleEvents().size(); i++) {
                if (TextUtils.equals(uuid, config.getAddTitleEvents().get(i).getTag())) {
                    // Titles whose behavior has no data are skipped, so their event and view stay.
                    if (titleView.get(i).getBehavior() != null
                            && titleView.get(i).getBehavior().getFirst() != null) {
                        // Removing by the behavior's event rather than by index removes the
                        // matching event even if equals matches elsewhere; the view is then
                        // removed by the same index.
                        config.getAddTitleEvents().remove(titleView.get(i).getBehavior().getFirst());
                        this.videoContainer.removeView(titleView.get(i));
                        titleView.remove(titleView.get(i));
                        setCurrentTitleIndex("", isSelected);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    // 禁止所有标题的可点击属性
    public void setAllViewTouchEnable() {
        // Hides the frame, the persistent frame and the guide lines on every sticker and turns
        // touch off, then redraws each one.
        for (MattingTextStickerView<BaseSubTextTouchBehaviorNew> stickerView : titleView) {
            stickerView.setFrameShow(false);
            stickerView.setPersistentShowFrame(false);
            stickerView.setGuideLineShow(false);
            stickerView.setCanTouch(false);
            stickerView.update();
        }
    }

    // 显示并设置指定标题的可点击属性
    public void getcurrentView(int tag) {
        // Clears every sticker first, then gives the one at this index a persistent frame and
        // touch; with -1 or an index past the end the exception is swallowed and no sticker stays
        // touchable.
        try {
            setAllViewTouchEnable();
            titleView.get(tag).setFrameShow(true);
            titleView.get(tag).setPersistentShowFrame(true);
            titleView.get(tag).setCanTouch(true);
            titleView.get(tag).update();
        } catch (Exception ignored) {
        }
    }

    /**
     * 根据当前播放的位置控制标题的显示
     */
    public void update(long currentMs) {
        // Shows a sticker only while currentMs lies in its event's range, both ends included; for
        // a title from 1000 to 3000 it is visible at 3000 and gone at 3001.
        for (int index = 0; titleView != null && index < titleView.size(); index++) {
            try {
                // Reads the event through the sticker's behavior, so the time check uses the data
                // bound by changeEnum rather than the config list.
                AddTitleEvent behavior = (AddTitleEvent) titleView.get(index).getBehavior().getFirst();
                if (behavior != null
                        && (currentMs >= behavior.getStartTime()
                        && currentMs <= behavior.getEndTime())) {
                    // Only visible stickers are redrawn each tick; hidden ones keep their last
                    // frame until they come back into range.
                    titleView.get(index).update();
                    // Visibility is changed only when it differs, which avoids a layout request on
                    // every playback tick.
                    if(titleView.get(index).getVisibility() != View.VISIBLE){
                        titleView.get(index).setVisibility(View.VISIBLE);
                    }
                } else {
                    // A sticker whose behavior has no event is hidden as well, since a null event
                    // fails the range check.
                    if(titleView.get(index).getVisibility() != View.GONE){
                        titleView.get(index).setVisibility(View.GONE);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 删除结束时间晚于currentMs的标题
     */
    public void remove(long currentMs, boolean isSelected) {
        // Removes every title that ends after currentMs, collects their tags and hands them to the
        // host in one call.
        List<String> uuidNeddToRemove = new ArrayList<>();
        if (titleView != null) {
            // Walking from the end keeps the indexes of entries not yet visited valid while
            // entries are removed.
            for (int index = titleView.size() - 1; index >= 0; index--) {
                try {
                    AddTitleEvent behavior = (AddTitleEvent) titleView.get(index).getBehavior().getFirst();
                    // A title ending at 5000 is removed when currentMs is 3000, while one ending
                    // exactly at 3000 stays.
                    if (currentMs < behavior.getEndTime()) {
                        // The tag is read from config at the same index as the sticker, so this
                        // depends on both lists being in the same order.
                        uuidNeddToRemove.add(config.getAddTitleEvents().get(index).getTag());
                        config.getAddTitleEvents().remove(behavior);
                        this.videoContainer.removeView(titleView.get(index));
                        titleView.remove(titleView.get(index));
                        setCurrentTitleIndex("", isSelected);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // The host is only called when at least one title was removed.
        if (uuidNeddToRemove.size() > 0) {
            view.removeTitleView(uuidNeddToRemove);
        }
    }

    /**
     * 重置所有标题的位置和比例
     */
    public void resetViews(float width, float height) {
        // Puts every title back near the centre, unscaled and unrotated, stepping each by 20
        // pixels on both axes so they do not stack; title 2 goes to (width/2 + 40, height/2 + 40).
        for (int index = 0; titleView != null && index < titleView.size(); index++) {
            // 重置数据的位置、缩放和角度
            if (config != null && config.getAddTitleEvents() != null
                    && config.getAddTitleEvents().size() > index) {
                BgPoint bgPoint = config.getAddTitleEvents().get(index).getCenter();
                // The event's centre point is changed in place, so the stored event and the view
                // end up with the same position.
                bgPoint.set(width / 2 + index * 20, height / 2 + index * 20);

                // Data is reset only for indexes that have an event, while the view is reset for
                // every index.
                config.getAddTitleEvents().get(index).setScale(1);
                config.getAddTitleEvents().get(index).setDegree(0);
            }
            // 重置视图的位置、缩放和角度
            titleView.get(index).setCenter(width / 2 + index * 20, height / 2 + index * 20);
            titleView.get(index).setScale(1);
            titleView.get(index).setDegree(0);
        }
    }

    /**
     * Brings the stickers to the front in list order, so the last one in titleView ends up on top.
     */
    public void bringAllTitleFront() {
        for (int index = 0; titleView != null && index < titleView.size(); index++) {
            ViewParent parent = titleView.get(index).getParent();
            // The instanceof check also excludes a null parent, so detached stickers are skipped.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).bringChildToFront(titleView.get(index));
            }
        }
    }

    /**
     * 释放资源
     */
    public void onDestory() {
        // Calls destory on every sticker and keeps going if one throws; the list and the container
        // are left as they are.
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            try {
                titleView.get(i).destory();
            } catch (Exception ignored) {
            }
        }
    }

    /** 设置当前所选标题的文字内容 */
    public void onChange(String textStr) {
        // Writes the new text into the selected event and redraws its sticker; with no selection
        // the failure is logged with the text that was lost.
        try {
            config.getTitleEvent(currentTitleIndex).setContent(textStr);
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置输入失败:%s===%s", (textStr == null ? "null" : textStr), e.getMessage());
        }
    }

    /**
     * Sets the orientation first, then passes one, two or three colours to the matching
     * setTextColor overload; arrays of other lengths change only the orientation.
     */
    private void setSentenceGradual(SentenceText sentenceText, int[] colors,
            int oritation) {
        if (sentenceText != null && colors != null) {
            sentenceText.setTextColorOriration(oritation);
            switch (colors.length) {
                case 1:
                    sentenceText.setTextColor(colors[0]);
                    break;
                case 2:
                    sentenceText.setTextColor(colors[0], colors[1]);
                    break;
                case 3:
                    sentenceText.setTextColor(colors[0], colors[1], colors[2]);
                    break;
            }
        }
    }

    /** 设置背景蒙层 */
    @Override
    public void onSubMaskChange(ConfigAdapterBean bean) {
        // Beans marked "more" are ignored; a clear bean turns the mask off, and any other bean
        // turns it on with the colour parsed from its extra string.
        synchronized (lock) {
            // 不为空且不是更多,不是默认的情况,设置蒙层颜色
            if (bean != null
                    && !bean.isMore()) {
                if (bean.isClear()) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                            .setHasMask(false);
                } else {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                            .setHasMask(true);
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                            .setMaskColor(Color.parseColor(bean.getExtra()));
                }
                // The redraw runs for both the clear case and the colour case.
                titleView.get(currentTitleIndex).update();
            }
        }
    }

    /** 设置字幕的字体 */
    @Override
    public void onSubFontChange(FontBean font) {
        // Points the selected title's typeface at the font's local file and redraws; any failure
        // is logged with the font title.
        try {
            config.getTitleEvent(currentTitleIndex).getTextTypeFace()
                    .setPath(font.getLocalPath());
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置字体失败:%s===%s",
                    (font != null ? font.getTitle() : "null"), e.getMessage());
        }
    }

    /**
     * Reads the selected title's letter spacing, or 0 when config is null, there are no titles, or
     * the lookup throws.
     */
    @Override
    public float getCurrentLetterSpace() {
        synchronized (lock) {
            try {
                if (config != null && config.getAddTitleEvents() != null
                        && config.getAddTitleEvents().size() > 0) {
                    return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                            .getLetterSpace();
                }
            } catch (Exception ignored) {
            }

            return 0;
        }
    }

    /**
     * 设置当前所选字幕的字距
     */
    @Override
    public void onSubLetterSpaceChange(float letterSpace) {
        // The list must hold at least one event; failures such as no selection are swallowed with
        // no redraw.
        synchronized (lock) {
            try {
                if (config != null && config.getAddTitleEvents() != null
                        && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                            .setLetterSpace(letterSpace);
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stores the italic flag on the selected title and redraws; the requested value is returned
     * whether or not it was applied, so callers cannot tell failure apart.
     */
    @Override
    public boolean onSubItalicChange(boolean isItalic) {
        synchronized (lock) {
            try {
                if (config != null && config != null && config.getAddTitleEvents() != null
                        && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setItalic(isItalic);
                    titleView.get(currentTitleIndex).update();
                    return isItalic;
                }
            } catch (Exception ignored) {
            }

            return isItalic;
        }
    }

    /**
     * Same flow as the italic setter, for the hollow flag.
     */
    @Override
    public boolean onSubHollowChange(boolean isHollow) {
        synchronized (lock) {
            try {
                if (config != null && config != null && config.getAddTitleEvents() != null
                        && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHollow(isHollow);
                    titleView.get(currentTitleIndex).update();
                    return isHollow;
                }
            } catch (Exception ignored) {
            }

            return isHollow;
        }
    }

    /**
     * Same flow as the italic setter, for the bold flag.
     */
    @Override
    public boolean onSubBoldChange(boolean isBold) {
        synchronized (lock) {
            try {
                if (config != null && config != null && config.getAddTitleEvents() != null
                        && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setBold(isBold);
                    titleView.get(currentTitleIndex).update();
                    return isBold;
                }
            } catch (Exception ignored) {
            }

            return isBold;
        }
    }

    /**
     * Same flow as the italic setter, for the underline flag.
     */
    @Override
    public boolean onSubUnderlineChange(boolean isUnderline) {
        synchronized (lock) {
            try {
                if (config != null && config != null && config.getAddTitleEvents() != null
                        && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setUnderline(
                            isUnderline);
                    titleView.get(currentTitleIndex).update();
                    return isUnderline;
                }
            } catch (Exception ignored) {
            }

            return isUnderline;
        }
    }

    /**
     * The argument is stored as the selected title's text size exactly as given, despite its name.
     */
    @Override
    public void onSubTextSizeChange(int index) {
        synchronized (lock) {
            try {
                if (config != null && config != null && config.getAddTitleEvents() != null
                        && config.getAddTitleEvents().size() > 0) {
                    config.getTitleEvent(currentTitleIndex).setTextSize(index);
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The four style getters below read the selected title's flags and report false when there is
     * no selection or the lookup throws.
     */
    @Override
    public boolean isUnderLine() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().isUnderline();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isBold() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().isBold();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isItalic() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().isItalic();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isHollow() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().isHollow();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0 when nothing is selected.
     */
    @Override
    public int getTextSize() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextSize();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the selected title's font path, or an empty string on failure.
     */
    @Override
    public String getCurrentFont() {
        try {
            return config.getTitleEvent(currentTitleIndex).getFontPath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when the alignment was stored and the sticker redrawn; a null alignment, null
     * config or no selection gives false.
     */
    @Override
    public boolean onAlignChange(SentenceAlign align) {
        try {
            if (config != null && align != null) {
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setAlign(align);
                titleView.get(currentTitleIndex).update();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public SentenceAlign getCurrentAlign() {
        try {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getAlign();
        } catch (Exception e) {
            // With no selection the alignment reads as Start.
            return SentenceAlign.Start;
        }
    }

    /**
     * Stores the line spacing on the selected title's style bean; failures are swallowed with no
     * redraw.
     */
    @Override
    public void onLineSpaceChange(int index) {
        try {
            if (config != null) {
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setLineSpace(index);
                titleView.get(currentTitleIndex).update();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 only when config is null; otherwise it reads the selected title directly.
     */
    @Override
    public int getCurrentLineSpace() {
        if (config != null) {
            return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getLineSpace();
        }
        return 0;
    }

    /**
     * Always false, so the style fragment is told not to show alignment for these titles.
     */
    @Override
    public boolean isShowAlign() {
        return false;
    }

    /**
     * 设置当前所选字幕的各种颜色(文字,背景,投影,描边, 荧光)
     * @param type 判断是设置文字,背景,投影,描边中的哪种
     */
    @Override
    public void onSubColorChange(SubTextColorFragment.Type type, int color) {
        // Applies one of five colour kinds to the selected title; the colour 10086 turns the
        // chosen feature off, and any other value turns it on with that colour.
        synchronized (lock) {
            try {
                if (config == null) {
                    return;
                }

                if (type == SubTextColorFragment.Type.text) {
                    // A text colour is also stored as the project's title colour before the
                    // per-title switch, even when no title is selected.
                    config.setTitleColor(new int[] {
                            color
                    });
                }

                if (config != null && config.getAddTitleEvents() != null
                        && config.getAddTitleEvents().size() > 0) {
                    switch (type) {
                        case text:
                            // For text, 10086 stores -1 as the text colour rather than disabling
                            // anything.
                            if (color == 10086) {
                                config.getTitleEvent(currentTitleIndex).setTextColor(-1);
                            } else {
                                config.getTitleEvent(currentTitleIndex).setTextColor(color);
                            }
                            break;
                        case bg:
                            if (color == 10086) {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setHasBg(false);
                            } else {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setHasBg(true);
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setColorBg(color);
                            }
                            break;
                        case shadow:
                            if (color == 10086) {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setShadow(false);
                            } else {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setShadow(true);
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setProjectionColor(color);
                            }
                            break;
                        case stroke:
                            if (color == 10086) {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setContour(false);
                            } else {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setContour(true);
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setStrokeColor(color);
                            }
                            break;
                        // Only this overload handles the glow (luminous) kind.
                        case fluor:
                            if (color == 10086) {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setLuminous(false);
                            } else {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setLuminous(true);
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setLuminousColor(color);
                            }
                            break;
                    }
                }
                // The redraw uses the same index; with no selection it throws and the catch
                // swallows it.
                titleView.get(currentTitleIndex).update();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 应用字幕的各种颜色
     * @param type 根据类型设置颜色
     * @param color 字色
     */
    public void onSubColorChange(MattingSubTextColorFragment.Type type, int color) {
        // Same per-title colour handling as the other overload, but it checks the index against
        // titleView first, does not touch the project title colour, has no glow kind, and logs
        // failures.
        synchronized (lock) {
            try {
                if (config == null || titleView == null
                        || currentTitleIndex >= titleView.size() || currentTitleIndex < 0) {
                    return;
                }

                if (config != null && config.getAddTitleEvents() != null
                        && config.getAddTitleEvents().size() > 0) {
                    switch (type) {
                        case text:
                            if (color == 10086) {
                                config.getTitleEvent(currentTitleIndex).setTextColor(-1);
                            } else {
                                config.getTitleEvent(currentTitleIndex).setTextColor(color);
                            }
                            break;
                        case bg:
                            if (color == 10086) {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setHasBg(false);
                            } else {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setHasBg(true);
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setColorBg(color);
                            }
                            break;
                        case shadow:
                            if (color == 10086) {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setShadow(false);
                            } else {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setShadow(true);
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setProjectionColor(color);
                            }
                            break;
                        case stroke:
                            if (color == 10086) {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setContour(false);
                            } else {
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setContour(true);
                                config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .setStrokeColor(color);
                            }
                            break;
                    }
                }

                titleView.get(currentTitleIndex).update();
            } catch (Exception e) {
                Logger.wtf("应用文字颜色失败:%s", e.getMessage());
            }
        }
    }

    /**
     * 获取当前所选的字幕的各种指定颜色
     * @param type 文字,描边,投影,背景中的哪一种颜色
     */
    public Integer getCurrentColor(MattingSubTextColorFragment.Type type) {
        // Returns the selected title's colour of the given kind, or null when that feature is off,
        // config is null, or the lookup fails; the text colour is returned whenever it can be
        // read.
        synchronized (lock) {
            try {
                if (config == null) {
                    return null;
                }

                switch (type) {
                    case text:
                        return config.getTitleEvent(currentTitleIndex).getTextColor();
                    case bg:
                        if (config.getTitleEvent(currentTitleIndex).getTextStyleBean().isHasBg()) {
                            return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                    .getColorBg();
                        }
                        break;
                    case shadow:
                        if (config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                .isShadow()) {
                            return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                    .getProjectionColor();
                        }
                        break;
                    case stroke:
                        if (config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                .isContour()) {
                            return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                    .getStrokeColor();
                        }
                        break;
                }
                return null;
            } catch (Exception e) {
                Logger.wtf("获取指定颜色失败:%s", e.getMessage());
                return null;
            }
        }
    }

    /** 设置标题的艳丽渐变颜色 */
    @Override
    public void onSubDazzlingChange(DazzlingSubtitleBean dazzlingSubtitleBean) {
        // Clear restores the default text colour with orientation 0; any other bean stores its
        // colour list and type with orientation 4. A null bean throws and is swallowed.
        synchronized (lock) {
            try {
                if (config != null) {
                    if (dazzlingSubtitleBean.isClear()) {
                        config.getTitleEvent(currentTitleIndex).setTextColor(
                                SentenceText.defTextColor);
                        config.getTitleEvent(currentTitleIndex).setTextColorOriration(0);
                    } else {
                        config.getTitleEvent(currentTitleIndex).setTextColors(
                                dazzlingSubtitleBean.getColorValues());
                        config.getTitleEvent(currentTitleIndex).setDazzlingType(
                                dazzlingSubtitleBean.getDazzling_type());
                        config.getTitleEvent(currentTitleIndex).setTextColorOriration(4);
                    }
                    titleView.get(currentTitleIndex).update();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onColorfulChange(ColorfulBean colorfulBean) {
        synchronized (lock) {
            if (config != null && colorfulBean != null && !colorfulBean.isExtra()
                    && !colorfulBean.isMore()) {
                int[] colors = null;
                if (!colorfulBean.isClear()) {
                    colors = new int[] {
                            Color.parseColor(colorfulBean.getColor1()),
                            Color.parseColor(colorfulBean.getColor2()),
                            Color.parseColor(colorfulBean.getColor3()),
                            Color.parseColor(colorfulBean.getColor4()),
                            Color.parseColor(colorfulBean.getColor5())
                    };
                }
                config.getTitleEvent(currentTitleIndex).setTextColorOriration(3);
                config.getTitleEvent(currentTitleIndex).setTextColors(colors);
                titleView.get(currentTitleIndex).update();
            }
        }
    }

    @Override
    public void onSubStyleChange(StyleEnum styleEnum) {
        synchronized (lock) {
            if (config != null) {
                // The style and primary text color are stored as the project's title ones, even
                // when no title is selected.
                config.setTitleStyleEnum(styleEnum);
                config.setTitleColor(new int[] {
                        styleEnum.getPrimary()
                });
                // The current title takes the primary color and is redrawn.
                if (config.getTitleEvent(currentTitleIndex) != null) {
                    config.getTitleEvent(currentTitleIndex).setTextColor(styleEnum.getPrimary());
                    // The sticker at the same index is redrawn so the new primary colour shows at
                    // once.
                    titleView.get(currentTitleIndex).update();
                }
            }
        }
    }

    /**
     * 为标题设置渐变色
     */
    public void onSubGradualChange(GradualEnum gradualEnum, int ori) {
        // Stores the gradient choice for the project, applies its colours to the selected title
        // through setSentenceGradual, and redraws; a two-colour enum becomes setTextColor(c0, c1)
        // with the given orientation.
        synchronized (lock) {
            if (config != null && gradualEnum != null) {
                config.setTitleGradualEnum(gradualEnum);
                setSentenceGradual(config.getTitleEvent(currentTitleIndex),
                        gradualEnum.getColors(), ori);
                titleView.get(currentTitleIndex).update();
            }
        }
    }

    /**
     * Gradient colour changes are ignored here, and getCurrentGradientColor reports null to match.
     */
    @Override
    public void onSubGradientColorChange(GradientColor color) {
    }

    /**
     * Same flow as onSubGradualChange, using the horizontal gradient enum.
     */
    @Override
    public void onSubHoriGradualChange(GradualHoriEnum gradualHoriEnum, int ori) {
        synchronized (lock) {
            if (config != null && gradualHoriEnum != null) {
                config.setTitleGradualHoriEnum(gradualHoriEnum);
                setSentenceGradual(config.getTitleEvent(currentTitleIndex),
                        gradualHoriEnum.getColors(), ori);
                titleView.get(currentTitleIndex).update();
            }
        }
    }

    /**
     * Stores the alpha on the selected title's style bean and redraws, provided the list holds at
     * least one event.
     */
    @Override
    public void onSubAlphaChange(int alpha, boolean enable) {
        synchronized (lock) {
            if (config != null && config != null && config.getAddTitleEvents() != null
                    && config.getAddTitleEvents().size() > 0) {
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setAlpha(alpha);
                titleView.get(currentTitleIndex).update();
            }
        }
    }

    /**
     * Stores the stroke width on the selected title and redraws; failures are logged with the
     * width that was requested.
     */
    @Override
    public void onSubStrokeWidthChange(int newSize) {
        try {
            config.getTitleEvent(currentTitleIndex).getTextStyleBean().setStrokeWidth(newSize);
            titleView.get(currentTitleIndex).update();
        } catch (Exception e) {
            Logger.wtf("设置标题描边宽度失败:%s---%s", newSize, e.getMessage());
        }
    }

    /**
     * Returns the selected title's colour of the given kind, or null when the feature is off or
     * config is null.
     */
    @Override
    public Integer getCurrentColor(SubTextColorFragment.Type type) {
        synchronized (lock) {
            if (config != null) {
                if (config.getTitleEvent(currentTitleIndex) != null) {
                    switch (type) {
                        case text:
                            if (config.getTitleEvent(currentTitleIndex) != null) {
                                return config.getTitleEvent(currentTitleIndex).getTextColor();
                            }
                            break;
                        case bg:
                            if (config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                    .isHasBg()) {
                                return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .getColorBg();
                            }
                            break;
                        case shadow:
                            if (config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                    .isShadow()) {
                                return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .getProjectionColor();
                            }
                            break;
                        case stroke:
                            if (config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                    .isContour()) {
                                return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .getStrokeColor();
                            }
                            break;
                    }
                } else if (config.getSentenceList() != null
                        && config.getSentenceList().size() > 0) {
                    switch (type) {
                        case text:
                            if (config.getTitleEvent(currentTitleIndex) != null) {
                                return config.getTitleEvent(currentTitleIndex).getTextColor();
                            }
                            break;
                        case bg:
                            if (config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                    .isHasBg()) {
                                return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .getColorBg();
                            }
                            break;
                        case shadow:
                            if (config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                    .isShadow()) {
                                return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .getProjectionColor();
                            }
                            break;
                        case stroke:
                            if (config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                    .isContour()) {
                                return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                                        .getStrokeColor();
                            }
                            break;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Reads the project-wide style, not a per-title one, and falls back to StyleEnum_clear.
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
            return StyleEnum.StyleEnum_clear;
        }
    }

    /**
     * Reads the project-wide vertical gradient choice, falling back to Color_clear.
     */
    public GradualEnum getCurrentGradual() {
        try {
            if (config != null && config.getTitleGradualEnum() != null) {
                return config.getTitleGradualEnum();
            } else {
                return GradualEnum.Color_clear;
            }
        } catch (Exception e) {
            return GradualEnum.Color_clear;
        }
    }

    @Override
    public GradientColor getCurrentGradientColor() {
        return null;
    }

    /**
     * Returns 0 when config is null or nothing is selected.
     */
    @Override
    public int getCurrentStrokeWidth() {
        try {
            if (config != null) {
                return config
                        .getTitleEvent(currentTitleIndex).getTextStyleBean()
                        .getStrokeWidth();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reads the selected title's alpha; with no selection or style bean it reports 255.
     */
    @Override
    public float getCurrentColorAlpha() {
        synchronized (lock) {
            if (config != null && config.getTitleEvent(currentTitleIndex) != null
                    && config.getTitleEvent(currentTitleIndex).getTextStyleBean() != null) {
                return config.getTitleEvent(currentTitleIndex).getTextStyleBean().getAlpha();
            } else {
                return 255;
            }
        }
    }

    /**
     * Applies a whole sample style to the selected title: each colour that is null in the sample
     * turns its feature off, and a null text colour restores the default colour.
     */
    @Override
    public void onTempChange(DrawTextSampleBean sampleBean) {
        synchronized (lock) {
            if (config != null && sampleBean != null) {
                // The project-wide gradient is replaced by the sample's choice, which may be null.
                config.setTitleGradualEnum(sampleBean.getGradualEnum());

                if (sampleBean.getBgColor() != null) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHasBg(
                            true);
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setColorBg(
                            sampleBean.getBgColor());
                } else {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setHasBg(
                            false);
                }
                if (sampleBean.getShadowColor() != null) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setShadow(
                            true);
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setProjectionColor(
                            sampleBean.getShadowColor());
                } else {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setShadow(
                            false);
                }
                if (sampleBean.getStorkeColor() != null) {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setContour(
                            true);
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setStrokeColor(
                            sampleBean.getStorkeColor());
                } else {
                    config.getTitleEvent(currentTitleIndex).getTextStyleBean().setContour(
                            false);
                }
                if (sampleBean.getTextColor() != null) {
                    config.getTitleEvent(currentTitleIndex)
                            .setTextColor(sampleBean.getTextColor());
                } else {
                    config.getTitleEvent(currentTitleIndex).setTextColor(
                            SentenceText.defTextColor);
                }

                // The sample's alpha is always copied, whatever the colours are.
                config.getTitleEvent(currentTitleIndex).getTextStyleBean().setAlpha(
                        sampleBean.getAlpha());

                // Gradients are applied after the plain text colour so they override it; if both
                // the vertical and the horizontal one are set, the horizontal one is applied last
                // and its colours win.
                if (sampleBean.getGradualEnum() != null
                        && !sampleBean.getGradualEnum().isClear()) {
                    setSentenceGradual(config.getTitleEvent(currentTitleIndex),
                            sampleBean.getGradualEnum().getColors(),
                            sampleBean.getGradualOritation());
                }
                if (sampleBean.getGradualHoriEnum() != null
                        && !sampleBean.getGradualHoriEnum().isClear()) {
                    setSentenceGradual(config.getTitleEvent(currentTitleIndex),
                            sampleBean.getGradualHoriEnum().getColors(),
                            sampleBean.getGradualOritation());
                }

                titleView.get(currentTitleIndex).update();
            }
        }
    }

    /** 根据时间轴变化刷新指定标题的时间轴区间(微秒转毫秒) */
    @Override
    public void onTimeLineChange(long startUS, long endUS) {
        // Copies the range from the timeline into the selected event, turning microseconds into
        // milliseconds by integer division, so 1,500,999 µs becomes 1500 ms.
        try {
            if (currentTitleIndex >= 0
                    && currentTitleIndex < config.getAddTitleEvents().size()) {
                AddTitleEvent titleEvent = config.getAddTitleEvents().get(currentTitleIndex);
                titleEvent.setStartTime(startUS/1000);
                titleEvent.setEndTime(endUS/1000);
                // The sticker is forced visible so the edited title shows even before the next
                // update(long) tick rechecks its range.
                titleView.get(currentTitleIndex).setVisibility(View.VISIBLE);
                titleView.get(currentTitleIndex).update();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores an in, out or loop animation on the selected title and clears its barrage setting
     * first, so the two are not both active.
     */
    @Override
    public void onAnimChange(int requestCode, Type type, AnimAction action) {
        synchronized (lock) {
            if (config != null) {
                try {
                    if (currentTitleIndex >= 0
                            && currentTitleIndex < config.getAddTitleEvents().size
                            ()) {
                        config.getAddTitleEvents().get(currentTitleIndex)
                                .setBarrageEnum(BarrageEnum.barrage_clear);
                        if (type == Type.repeat) {
                            config.getAddTitleEvents().get(currentTitleIndex)
                                    .setAnimActionLoop(action);
                        } else if (type == Type.in) {
                            config.getAddTitleEvents()
                                    .get(currentTitleIndex)
                                    .setAnimAction(action);
                        } else if (type == Type.out) {
                            config.getAddTitleEvents().get(currentTitleIndex)
                                    .setAnimActionOut(action);
                        }

                        titleView.get(currentTitleIndex).update();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Stores the duration of the in, out or loop animation on the selected title and redraws.
     */
    @Override
    public void onAnimRangeChange(int requestCode, Type type, long range) {
        synchronized (lock) {
            if (config != null) {
                try {
                    if (currentTitleIndex >= 0
                            && currentTitleIndex < config.getAddTitleEvents().size()) {
                        if (type == Type.repeat) {
                            config.getAddTitleEvents().get(currentTitleIndex)
                                    .setAnimLoopRange(range);
                        } else if (type == Type.in) {
                            config.getAddTitleEvents().get(currentTitleIndex)
                                    .setAnimRange(range);
                        } else if (type == Type.out) {
                            config.getAddTitleEvents().get(currentTitleIndex)
                                    .setAnimOutRange(range);
                        }

                        titleView.get(currentTitleIndex).update();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reads the selected title's animation of the given kind; with no valid selection, or a kind
     * other than these three, it returns AnimAction.def.
     */
    @Override
    public AnimAction getCurrentAnim(int requestCode, Type type) {
        synchronized (lock) {
            if (config != null && config.getAddTitleEvents() != null
                    && config.getAddTitleEvents().size() > 0
                    && currentTitleIndex >= 0
                    && currentTitleIndex < config.getAddTitleEvents().size()) {
                if (type == Type.repeat) {
                    return config.getAddTitleEvents().get(currentTitleIndex)
                            .getAnimActionLoop();
                } else if (type == Type.in) {
                    return config.getAddTitleEvents().get(currentTitleIndex)
                            .getAnimAction();
                } else if (type == Type.out) {
                    return config.getAddTitleEvents().get(currentTitleIndex)
                            .getAnimActionOut();
                }
            }
            return AnimAction.def;
        }
    }

    /**
     * Returns the animation duration of the given kind, or 100 when nothing valid is selected.
     */
    @Override
    public long getCurrentRange(int requestCode, Type type) {
        synchronized (lock) {
            if (config != null && config.getAddTitleEvents() != null
                    && config.getAddTitleEvents().size() > 0
                    && currentTitleIndex >= 0
                    && currentTitleIndex < config.getAddTitleEvents().size()) {
                if (type == Type.repeat) {
                    return config.getAddTitleEvents().get(currentTitleIndex).getAnimLoopRange();
                } else if (type == Type.in) {
                    return config.getAddTitleEvents().get(currentTitleIndex).getAnimRange();

                } else if (type == Type.out) {
                    return config.getAddTitleEvents().get(currentTitleIndex).getAnimOutRange();

                }
            }
            return 100;
        }
    }

    /** 设置卡拉OK图片 */
    @Override
    public void onKarokePicChange(KarokeBean karokeBean) {
        // Applies when the picture has a local path or the title already uses the karaoke style;
        // the first time it also enables karaoke with a fixed colour used twice and swaps in the
        // karaoke behavior.
        synchronized (lock) {
            try {
                MattingTextStickerView view = titleView.get(currentTitleIndex);
                AddTitleEvent behavior = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) view.getBehavior())
                        .getFirst();
                if (behavior == null || view == null || karokeBean == null) {
                    return;
                }
                if (!TextUtils.isEmpty(karokeBean.getLocalPath())
                        || TextUtils.equals(behavior.getTitleStyleEnum(),
                        CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK)) {
                    behavior.getTextStyleBean().setKarokImg(karokeBean.getLocalPath());
                    // Later calls on a title that already has karaoke only change the picture, so
                    // its chosen colours are kept.
                    if (!behavior.getTextStyleBean().isHasKaroke()) {
                        behavior.getTextStyleBean().setHasKaroke(true);
                        int parseColor = Color.parseColor("#ff1394FF");
                        behavior.getTextStyleBean().setKarokColor(
                                new int[] {
                                        parseColor, parseColor
                                });
                        behavior.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                        // changeEnum builds the behavior named by the new style and sets the
                        // karaoke flag from that style name.
                        changeEnum(view, behavior);
                    }
                    view.update();
                }
            } catch (Exception e) {
                Logger.e("设置字幕卡拉ok图片失败:%s===>%s", currentTitleIndex, e.getMessage());
            }
        }
    }

    // 根据标题样式切换贴片的行为,并同步相关数据
    public void changeEnum(MattingTextStickerView<BaseSubTextTouchBehaviorNew> view,
            AddTitleEvent addTitleEvent) {
        // Keeps the sticker's behavior when its class name equals the event's style name,
        // otherwise builds a new one from that name, then hands it the event's extra settings and
        // the event as its only data item.
        try {
            if (config != null && titleView != null && view != null && addTitleEvent != null) {
                BaseSubTextTouchBehaviorNew behavior = view.getBehavior();
                if (behavior != null) {
                    // Style names are compared with fully qualified class names, the same strings
                    // formatBehavior loads by reflection.
                    if (!TextUtils.equals(addTitleEvent.getTitleStyleEnum(),
                            behavior.getClass().getName())) {
                        behavior = formatBehavior(addTitleEvent.getTitleStyleEnum());
                    }
                } else {
                    behavior = formatBehavior(addTitleEvent.getTitleStyleEnum());
                }

                if (behavior != null) {
                    // Only one of these four branches runs; a note behavior with no note set falls
                    // through to the later checks.
                    if (behavior instanceof MusicNoteExpandFunction
                            && addTitleEvent.getNoteEnum() != null) {
                        ((MusicNoteExpandFunction) behavior).setNoteEnum(
                                addTitleEvent.getNoteEnum());
                        ((MusicNoteExpandFunction) behavior).setPhantomSwitch(
                                addTitleEvent.isNotePhantom());
                        ((MusicNoteExpandFunction) behavior).setNoteSize(
                                addTitleEvent.getNoteSize());
                        ((MusicNoteExpandFunction) behavior).setNotePressColor(
                                addTitleEvent.getNotePressColor());
                    } else if (behavior instanceof DazzlingAction) {
                        ((DazzlingAction) behavior).setDazzlingColors(config.getDazzlingColor());
                    } else if (behavior instanceof HandWritingExpandFunction) {
                        ((HandWritingExpandFunction) behavior).setHandWritingEffect(
                                addTitleEvent.getHandWritingEffect());
                        ((HandWritingExpandFunction) behavior).setHandWritingPath(
                                addTitleEvent.getHandWritingPath());
                        ((HandWritingExpandFunction) behavior).setHandWritingConfig(
                                addTitleEvent.getHandWritingEffectConfig());
                    } else if (behavior instanceof EffectJadeTouchBehaviorNew) {
                        ((EffectJadeTouchBehaviorNew) behavior).setJadeSubtitleBean(
                                config.getJadeSubtitleBean());
                    }
                    // Multi-focus and 3D download settings are applied independently of the branch
                    // above.
                    if (behavior instanceof MultiFocusExpandFunction) {
                        ((MultiFocusExpandFunction) behavior).setMultiFocus(
                                config.getMultiFocus());
                    }
                    if (behavior instanceof EffectSpeakOut3DTextTouchBehaviorNew) {
                        if (!TextUtils.isEmpty(config.getCaptionExtraDownLoad())) {
                            behavior.setExtraDownloadFile(config.getCaptionExtraDownLoad());
                        }
                    }

                    // The karaoke flag always follows the style name, so switching any title away
                    // from the karaoke style turns karaoke off here.
                    addTitleEvent.getTextStyleBean().setHasKaroke(
                            TextUtils.equals(addTitleEvent.getTitleStyleEnum(),
                                    CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK));
                    // The behavior is attached before its data is reset; a new behavior replaces
                    // the old one on the view.
                    view.setBehavior(behavior);
                    behavior.setMultiLines(addTitleEvent.getMultiLines());
                    behavior.setMultiLineSpace(addTitleEvent.getLineSpace());
                    // An existing data list is cleared and reused, so the behavior never holds
                    // more than this one event.
                    if (behavior.getDatas() != null) {
                        behavior.getDatas().clear();
                        behavior.getDatas().add(addTitleEvent);
                    } else {
                        List<SentenceText> texts = new ArrayList<>();
                        texts.add(addTitleEvent);
                        behavior.setDatas(texts);
                    }
                    behavior.setStyleBean(addTitleEvent.getTextStyleBean());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the class named by the style and calls its no-argument constructor; an empty name or a
     * failed load gives a common behavior.
     */
    protected BaseSubTextTouchBehaviorNew<SentenceText> formatBehavior(String titleStyleEnum) {
        if (!TextUtils.isEmpty(titleStyleEnum)) {
            try {
                Class<?> clazz = Class.forName(titleStyleEnum);
                // A class that is not a BaseSubTextTouchBehaviorNew throws ClassCastException
                // here; in changeEnum that is caught and the view keeps its old behavior.
                return (BaseSubTextTouchBehaviorNew<SentenceText>) clazz.newInstance();
            } catch (ClassNotFoundException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InstantiationException ignored) {
            }
        }

        return new CommomTextTouchBehaviorNew();
    }

    /** 卡拉OK */
    @Override
    public void onKarokeColorChange(KaraokeColorBean color) {
        // Acts when a colour is picked or the title already uses karaoke; "more" entries are
        // ignored, clear turns karaoke off and returns the title to the common style, and a colour
        // turns it on.
        synchronized (lock) {
            try {
                MattingTextStickerView view = titleView.get(currentTitleIndex);
                AddTitleEvent behavior = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) view.getBehavior())
                        .getFirst();
                if (config == null || color == null || behavior == null) {
                    return;
                }
                // A clear choice on a title without karaoke does nothing.
                if (!color.isClear() || TextUtils.equals(behavior.getTitleStyleEnum(),
                        CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK)) {
                    if (color.isMore()) {
                        return;
                    }

                    if (color.isClear()) {
                        behavior.getTextStyleBean().setHasKaroke(false);
                        behavior.getTextStyleBean().setKarokImg("");
                        behavior.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                    } else {
                        behavior.getTextStyleBean().setHasKaroke(true);
                        behavior.getTextStyleBean().setKarokColor(color.getColorValues());
                        behavior.setTitleStyleEnum(
                                CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                    }

                    // The style name changed above, so changeEnum swaps in the matching behavior
                    // before the redraw.
                    changeEnum(view, behavior);
                    view.update();
                }
            } catch (Exception e) {
            }
        }
    }

    /** 音符变幻 */
    @Override
    public void onNoteChange(NoteBean noteEnum) {
        // Sets or clears the selected title's note and switches its style between the note style
        // and the common one; a clear choice on a title without the note style does nothing.
        try {
            MattingTextStickerView stickerView = titleView.get(currentTitleIndex);
            AddTitleEvent tempModelBean = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) stickerView
                    .getBehavior())
                    .getFirst();
            if (noteEnum == null || tempModelBean == null || config == null) {
                return;
            }

            if (!noteEnum.isClear() ||
                    TextUtils.equals(tempModelBean.getTitleStyleEnum(),
                    CaptionAttr.CAPTION_SUB_NOTE)) {
                if (noteEnum.isClear()) {
                    // 切换默认样式
                    tempModelBean.setNoteEnum(null);
                    // Clearing sets the note to null first, so changeEnum does not pass a stale
                    // note to the new common behavior.
                    tempModelBean.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                    changeEnum(stickerView, tempModelBean);
                    stickerView.update();
                } else {
                    tempModelBean.setNoteEnum(noteEnum);
                    tempModelBean.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_NOTE);
                    changeEnum(stickerView, tempModelBean);
                    stickerView.update();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the phantom flag from the event bound to the selected sticker, or false on failure.
     */
    @Override
    public boolean isPhantomSwitch() {
        try {
            MattingTextStickerView<BaseSubTextTouchBehaviorNew> stickerView = titleView.get(currentTitleIndex);
            BaseSubTextTouchBehaviorNew behavior = stickerView.getBehavior();
            AddTitleEvent first = (AddTitleEvent) behavior.getFirst();
            if (first != null) {
                return first.isNotePhantom();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** 虚影变幻 */
    @Override
    public void onPhantomChange(boolean isPhantomOn) {
        // Updates both the event and a note behavior already attached, so the change shows without
        // rebuilding the behavior.
        try {
            MattingTextStickerView stickerView = titleView.get(currentTitleIndex);
            AddTitleEvent first = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) stickerView
                    .getBehavior())
                    .getFirst();
            if (first != null) {
                first.setNotePhantom(isPhantomOn);
                if (stickerView.getBehavior() != null
                        && stickerView.getBehavior() instanceof MusicNoteExpandFunction) {
                    ((MusicNoteExpandFunction) stickerView.getBehavior()).setPhantomSwitch(
                            isPhantomOn);
                }
                if (stickerView != null) {
                    stickerView.update();
                }
            }
        } catch (Exception e) {
        }
    }

    /** 音符大小变幻 */
    @Override
    public void onNoteSizeChange(float sizePercent) {
        // Same flow as onPhantomChange, for the note size.
        try {
            MattingTextStickerView stickerView = titleView.get(currentTitleIndex);
            AddTitleEvent first = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) stickerView
                    .getBehavior())
                    .getFirst();
            if (first != null) {
                first.setNoteSize(sizePercent);
                if (stickerView.getBehavior() != null
                        && stickerView.getBehavior() instanceof MusicNoteExpandFunction) {
                    ((MusicNoteExpandFunction) stickerView.getBehavior()).setNoteSize(
                            sizePercent);
                }
                if (stickerView != null) {
                    stickerView.update();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when there is no selection or no bound event.
     */
    @Override
    public float getNoteSize() {
        try {
            MattingTextStickerView<BaseSubTextTouchBehaviorNew> stickerView = titleView.get(currentTitleIndex);
            BaseSubTextTouchBehaviorNew behavior = stickerView.getBehavior();
            AddTitleEvent first = (AddTitleEvent) behavior.getFirst();
            if (first != null) {
                return first.getNoteSize();
            }
        } catch (Exception ignored) {
        }

        return 0;
    }

    /** 按下颜色变幻, 注意必须是选中才可以 */
    @Override
    public void onNoteColorChange(ConfigAdapterBean notePressColor) {
        // Empty extra strings are ignored; otherwise the parsed colour goes into the event and,
        // for a note behavior, straight into it too.
        try {
            if (!TextUtils.isEmpty(notePressColor.getExtra())) {
                MattingTextStickerView stickerView = titleView.get(currentTitleIndex);
                AddTitleEvent behavior = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) stickerView
                        .getBehavior())
                        .getFirst();
                behavior.setNotePressColor(Color.parseColor(notePressColor.getExtra()));
                if (stickerView.getBehavior() instanceof MusicNoteExpandFunction) {
                    ((MusicNoteExpandFunction) stickerView.getBehavior()).setNotePressColor(
                            behavior.getNotePressColor());
                }
                stickerView.update();
            }
        } catch (Exception e) {
            Logger.wtf("设置音符按下颜色失败:" + e.getMessage());
        }
    }

    /**
     * Treats the bean's show name as a style class name and lets changeEnum build that behavior
     * for the selected title.
     */
    public void onEffectChange(ConfigAdapterBean configAdapterBean) {
        synchronized (lock) {
            try {
                if (currentTitleIndex < 0 || currentTitleIndex >= titleView.size()) {
                    return;
                }
                MattingTextStickerView sticker = titleView.get(currentTitleIndex);
                // The sticker must have a behavior whose first data item is an AddTitleEvent;
                // anything else returns without change.
                if (sticker == null || sticker.getBehavior() == null
                        || ((BaseSubTextTouchBehaviorNew) sticker.getBehavior())
                        .getFirst() == null
                        || !(((BaseSubTextTouchBehaviorNew) sticker.getBehavior())
                        .getFirst() instanceof AddTitleEvent)) {
                    return;
                }

                AddTitleEvent behavior = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) sticker
                        .getBehavior())
                        .getFirst();
                if (behavior != null) {
                    behavior.setTitleStyleEnum(configAdapterBean.getShowName());
                    changeEnum(sticker, behavior);
                    sticker.update();
                }
            } catch (Exception e) {
                Logger.wtf("");
            }
        }
    }

    /** 涂鸦 */
    @Override
    public void onHandWritingPathChange(HandWritingBean handWritingPath) {
        // Sets or clears the selected title's handwriting path; setting it also switches the style
        // to handwriting, while clearing keeps the current style.
        synchronized (lock) {
            if (currentTitleIndex < 0 || currentTitleIndex >= titleView.size()) {
                return;
            }
            MattingTextStickerView sticker = titleView.get(currentTitleIndex);
            if (handWritingPath == null || config == null || sticker == null) {
                return;
            }
            AddTitleEvent behavior = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) sticker
                    .getBehavior())
                    .getFirst();
            if (behavior != null) {
                if (handWritingPath.isClear()) {
                    behavior.setHandWritingPath(null);
                    changeEnum(sticker, behavior);
                } else {
                    behavior.setHandWritingPath(handWritingPath);
                    behavior.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_HANDWRITING);
                    changeEnum(sticker, behavior);
                }

                sticker.update();
            }
        }
    }

    /**
     * Sets or clears the handwriting effect and its config together; only setting switches the
     * style to handwriting.
     */
    @Override
    public void onHandWritingEffectChange(HandWritingBean effect,
            HandWritingConfigBean configBean) {
        synchronized (lock) {
            if (currentTitleIndex < 0 || currentTitleIndex >= titleView.size()) {
                return;
            }
            MattingTextStickerView sticker = titleView.get(currentTitleIndex);
            if (effect == null || config == null || sticker == null) {
                return;
            }
            AddTitleEvent tempBean = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) sticker
                    .getBehavior())
                    .getFirst();
            if (effect.isClear()) {
                tempBean.setHandWritingEffect(null);
                tempBean.setHandWritingEffectConfig(null);
                changeEnum(sticker, tempBean);
            } else {
                tempBean.setHandWritingEffect(effect);
                tempBean.setHandWritingEffectConfig(configBean);
                tempBean.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_HANDWRITING);
                changeEnum(sticker, tempBean);
            }

            sticker.update();
        }
    }

    /**
     * Returns the selected event, or null when its content is empty or nothing is selected.
     */
    @Override
    public SentenceText getSubStyleCurrentSentence() {
        try {
            if (TextUtils.isEmpty(config.getTitleEvent(currentTitleIndex).getContent())) {
                return null;
            } else {
                return config.getTitleEvent(currentTitleIndex);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes no data and only redraws the selected sticker.
     */
    @Override
    public void onAddUnderlineDone() {
        synchronized (lock) {
            try {
                if (currentTitleIndex < 0 || currentTitleIndex >= titleView.size()) {
                    return;
                }
                MattingTextStickerView sticker = titleView.get(currentTitleIndex);
                if (sticker != null) {
                    sticker.update();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ignores the range and only redraws the selected sticker.
     */
    @Override
    public void onUnderlineRangeChange(long start, long end) {
        synchronized (lock) {
            try {
                if (currentTitleIndex < 0 || currentTitleIndex >= titleView.size()) {
                    return;
                }
                MattingTextStickerView sticker = titleView.get(currentTitleIndex);
                if (sticker != null) {
                    sticker.update();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ignores the colour and only redraws the selected sticker.
     */
    @Override
    public void onUnderlineColorChange(ConfigAdapterBean configAdapterBean) {
        synchronized (lock) {
            try {
                if (currentTitleIndex < 0 || currentTitleIndex >= titleView.size()) {
                    return;
                }
                MattingTextStickerView sticker = titleView.get(currentTitleIndex);
                if (sticker != null) {
                    sticker.update();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置当前选中的标题的文字排版
     * @param layout 当前标题的文字排版
     */
    public boolean onCurrentTextLayoutChange(SentenceLayout layout) {
        // True when the layout was stored and the sticker redrawn; false with no config or no
        // selected event, or when the update fails, which is logged.
        synchronized (lock) {
            try {
                if (config == null || config.getTitleEvent(currentTitleIndex) == null) {
                    return false;
                } else {
                    config.getTitleEvent(currentTitleIndex)
                            .getTextStyleBean()
                            .setSentenceLayout(layout);
                    titleView.get(currentTitleIndex).update();
                    return true;
                }
            } catch (Exception e) {
                Logger.wtf("应用字幕排版失败:" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * 获取当前选中标题的文字排版
     */
    public SentenceLayout getCurrentTextLayout() {
        // Falls back to SingleLine when config is null or the lookup fails.
        synchronized (lock) {
            try {
                if (config != null) {
                    return config.getTitleEvent(currentTitleIndex).getTextStyleBean()
                            .getSentenceLayout();
                }
            } catch (Exception e) {
                Logger.wtf("获取当前字幕排版失败:" + e.getMessage());
            }
            return SentenceLayout.SingleLine;
        }
    }

    /**
     * Applies or clears the jade effect for the selected title and redraws it.
     */
    public void effectJadeChange(JadeSubtitleBean bean) {
        synchronized (lock) {
            if (bean == null || config == null) {
                return;
            }

            // The index is checked against titleView, since the sticker list is what is read next.
            if (currentTitleIndex < 0 || currentTitleIndex >= titleView.size()) {
                return;
            }
            MattingTextStickerView sticker = titleView.get(currentTitleIndex);
            if (bean == null || config == null || sticker == null) {
                return;
            }
            AddTitleEvent behavior = (AddTitleEvent) ((BaseSubTextTouchBehaviorNew) sticker
                    .getBehavior())
                    .getFirst();
            if (behavior != null) {
                if (bean.isClear()) {
                    // Jade data and the caption style are written to the project config, not to
                    // the event. changeEnum reads the event's own style name, which is set to jade
                    // when applied and returned to common on clear, while a jade behavior gets the
                    // new bean.
                    config.setJadeSubtitleBean(null);
                    config.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                    // Clearing resets the title's style only when it is jade, so another effect on
                    // the title is kept.
                    if (TextUtils.equals(behavior.getTitleStyleEnum(), CaptionAttr.CAPTION_SUB_JADE)) {
                        behavior.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                    }

                    changeEnum(sticker, behavior);
                } else {
                    config.setJadeSubtitleBean(bean);
                    config.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_JADE);
                    behavior.setTitleStyleEnum(CaptionAttr.CAPTION_SUB_JADE);
                    changeEnum(sticker, behavior);
                }

                sticker.update();
            }
        }
    }

    /**
     * These flag setters forward to the selected sticker when the index is inside titleView and do
     * not redraw it.
     */
    public void setHasAnim(boolean hasAnim){
        if (currentTitleIndex >= 0
                && currentTitleIndex < titleView.size()) {
            titleView.get(currentTitleIndex).setHasAnim(hasAnim);
        }
    }

    public void setHasEffect(boolean hasEffect){
        if (currentTitleIndex >= 0
                && currentTitleIndex < titleView.size()) {
            titleView.get(currentTitleIndex).setHasEffect(hasEffect);
        }
    }

    public void setHasHandWritingPath(boolean hasHandWritingPath){
        if (currentTitleIndex >= 0
                && currentTitleIndex < titleView.size()) {
            titleView.get(currentTitleIndex).setHasHandWritingPath(hasHandWritingPath);
        }
    }

    public void setHasHandWritingEffect(boolean hasHandWritingEffect){
        if (currentTitleIndex >= 0
                && currentTitleIndex < titleView.size()) {
            titleView.get(currentTitleIndex).setHasHandWritingEffect(hasHandWritingEffect);
        }
    }

    public void setHasKaroke(boolean hasKaroke){
        if (currentTitleIndex >= 0
                && currentTitleIndex < titleView.size()) {
            titleView.get(currentTitleIndex).setHasKaroke(hasKaroke);
        }
    }

    public void setHasNote(boolean hasNote){
        if (currentTitleIndex >= 0
                && currentTitleIndex < titleView.size()) {
            titleView.get(currentTitleIndex).setHasNote(hasNote);
        }
    }
}
