/*
 * Manages the freehand stickers, image and text outline views, that are laid over a video editing
 * container, along with the per-sticker data kept in videoObject. Image stickers enter through
 * addFreehand, which enforces MAX_COUNT and records the event in videoObject. Text stickers come
 * from addFreehandTextView. addFreehandArray holds both kinds in the order they were added, and
 * its positions are the ones used for the subtitle bar and for selection. The code treats position
 * i in stickerOutLineArray as matching position i in videoObject's freehand events, both when a
 * sticker is moved and when it is deleted. Brush style and animation id are stored here, applied
 * to each new view and pushed to every existing one when changed.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.fragment.caption.AddSubFragment;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.StickerOutLineTextView;
import cn.valmevik.sayingwrod.view.StickerOutLineView;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.FreeHandImgTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.FreeHandTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TitleTextBehaviorNew;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleViewForFreehand;

import com.orhanobut.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class FreehandManager {
    // 自定义手绘图片选择的请求码
    public static final int CUS_FREEHAND = 153;
    /**
     * addFreehand checks this cap against videoObject.getFreehandEvents().size(); the toast there
     * states the same 100 as literal text, so both must change together.
     */
    private static final int MAX_COUNT = 100;
    private final FreehandEditVideoObject videoObject;
    private final FreehandAction action;
    private final CompositeDisposable disposable;
    private final SeekBarSubtitleViewForFreehand subtitleViewForFreehand;
    /**
     * Passed to the subtitle bar's pitchOnSeekBar after an image sticker is moved or scaled; it
     * changes only through setWindowType.
     */
    private int windowType  = 0;
    /**
     * Stamped onto each view at creation; addFreehand overwrites it with the caller's id before
     * building, so the obtainFreehandIdOutLine lookups match the value current when each view was
     * made.
     */
    private int freehandId;
    /**
     * Text views only, in creation order; setFreehandTextSentences always edits the last entry.
     */
    private List<StickerOutLineTextView> stickerOutLineTextArray = new ArrayList<>();
    // 当前view的列表
    private final List<View> addFreehandArray = new ArrayList<>();
    /**
     * Only image views are registered here, so updatePictureStatus never reaches text views.
     */
    private final List<StickOutLineListener> stickOutLineListenerList = new ArrayList<>();
    //文字的手绘监听事件
    private TextStickerView.TextSubListener<FreeHandTextTouchBehaviorNew> textSubListener;
    /**
     * Created lazily by the first image add and null until then, which is why the getter's
     * callers, resume, pause and resetViews check for null.
     */
    private List<StickerOutLineView> stickerOutLineArray;
    /**
     * Given to views as they are created; setFreehandAnimation replaces it and re-applies it to
     * all existing views.
     */
    private int freehandAnimationId = 0;
    //画笔的样式
    private int brushworkDrawable = R.mipmap.freehand_gesture1;
    //画笔的ID
    private int brushworkId = 0;

    /**
     * Held only inside setFreehandAnimation; the other methods read and change the lists without
     * it.
     */
    private final Object lock = new Object();

    /**
     * The seek bar argument may be null; every use of subtitleViewForFreehand checks it first.
     */
    public FreehandManager(FreehandEditVideoObject object, FreehandAction action, SeekBarSubtitleViewForFreehand seekBarSubtitleViewForFreehand) {
        this.videoObject = object;
        this.action = action;
        this.disposable = new CompositeDisposable();
        this.subtitleViewForFreehand = seekBarSubtitleViewForFreehand;
    }

    /**
     * In removeFreehandAssignView, removeFreehandView is called before the view leaves the lists
     * and rearrangementFreehandSentence after the subtitle entry is removed; both boolean results
     * are ignored here.
     */
    public interface FreehandAction extends ViewAction {
        boolean rearrangementFreehandSentence();
        boolean removeFreehandView(View view);
        void notifyShowLoading(String msg);
        void notifyCancelLoading();
    }

    /**
     * Returns the backing list itself, so a caller that changes it changes the manager's state.
     */
    public List<View> getAddFreehandArray() {
        return addFreehandArray;
    }

    public int getFreehandId() {
        return freehandId;
    }

    /**
     * addFreehand sets the id directly, so an increment here lasts only until the next addFreehand
     * call.
     */
    public void freehandIdAdd() {
        freehandId++;
    }

    public void setFreehandId(int freehandId) {
        this.freehandId = freehandId;
    }

    public void setTextListener(TextStickerView.TextSubListener<FreeHandTextTouchBehaviorNew> listener) {
        this.textSubListener = listener;
    }

    /**
     * Affects only views created afterwards; setBrushwork also pushes the values to existing
     * views.
     */
    private void setBrushworkConfig(int id, int drawable) {
        this.brushworkId = id;
        this.brushworkDrawable = drawable;
    }

    private int getBrushworkDrawable() {
        return brushworkDrawable;
    }

    private int getBrushworkId() {
        return brushworkId;
    }

    public List<StickerOutLineView> getStickerOutLineArray() {
        return stickerOutLineArray;
    }

    public int getWindowType() {
        return windowType;
    }

    public void setWindowType(int type) {
        windowType = type;
    }

    /**
     * Forwards the playback progress to each tracked sticker; entries of any other type are
     * skipped.
     */
    public void updateView(long stickerProgress) {
        if (!addFreehandArray.isEmpty()) {
            for (View view : addFreehandArray) {
                if (view instanceof StickerOutLineView) {
                    ((StickerOutLineView) view).updateView(stickerProgress);
                } else if (view instanceof StickerOutLineTextView) {
                    ((StickerOutLineTextView) view).updateView(stickerProgress);
                }
            }
        }
    }

    /**
     * Detaches one sticker from all bookkeeping. The type-specific list is updated before the
     * membership check, and the subtitle index is the view's position in addFreehandArray taken
     * before it is removed.
     */
    public void removeFreehandAssignView(View view) {
        int id = -1;
        StickerOutLineView outLineView;
        StickerOutLineTextView textView;
        if(view instanceof StickerOutLineView) {
            stickerOutLineArray.remove(view);
            outLineView = (StickerOutLineView) view;
            id = addFreehandArray.indexOf(outLineView);
        } else if(view instanceof StickerOutLineTextView) {
            textView = (StickerOutLineTextView) view;
            id = addFreehandArray.indexOf(textView);
            stickerOutLineTextArray.remove(view);
        }

        // -1 means the view is not in addFreehandArray, or is neither sticker type; the host, the
        // subtitle bar and the sentence order are then left alone.
        if(id == -1) {
            return ;
        }

        // Order matters: the host drops the view, then the combined list shrinks, then the
        // subtitle entry at the old position goes, and only then are sentences rearranged.
        action.removeFreehandView(view);
        // 移除Freehand数组内指定的view
        addFreehandArray.remove(view);
        // 条部列表中删除指定的view
        if(subtitleViewForFreehand != null) {
            subtitleViewForFreehand.removeSubtitle(id);
        }
        action.rearrangementFreehandSentence();
    }

    /**
     * Builds a text sticker from event and returns it, or null when event is null. Unlike images
     * it gets no StickerListener, no entry in stickOutLineListenerList and no
     * videoObject.addFreehand call; titleManager must be non-null.
     */
    public StickerOutLineTextView<FreeHandTextTouchBehaviorNew> addFreehandTextView(ViewGroup container, AddTitleEvent event, TitleManager titleManager) {
        if(event != null) {
            Context context = container.getContext();
            StickerOutLineTextView stickerTextView = new StickerOutLineTextView(context);
            // The guide line is switched off here and on again further down, so it ends up shown.
            stickerTextView.setGuideLineShow(false);//隐藏辅助线条的显示
            stickerTextView.setId(R.id.subedit_titleview);
            // The left-top control uses the edit icon on text stickers, while image stickers use
            // it for delete.
            stickerTextView.setLeftTopBitmap(context.getDrawable(R.mipmap.icon_red_controller_edit));
            stickerTextView.setRightBottomBitmap(context.getDrawable(R.mipmap.icon_red_controller_draw));
            stickerTextView.setRightTopBitmap(context.getDrawable(R.mipmap.icon_red_controller_del));
            stickerTextView.setRotateLocation(TextStickerView.RIGHT_BOTTOM_MODE);
            stickerTextView.setGuideLineShow(true);
            stickerTextView.setGuideLineColor(context.getResources().getColor(R.color.video_guideline_color));
            stickerTextView.setListener(textSubListener);
            FreeHandTextTouchBehaviorNew behaviorNew = new FreeHandTextTouchBehaviorNew();
            behaviorNew.setAddTitleEvent(event);
            behaviorNew.setStyleBean(new TextStyleBean());
            stickerTextView.setBehavior(behaviorNew);
            stickerTextView.setSubVideoObject(videoObject);
            // The id and animation id are copied now, so later changes to freehandId do not touch
            // this view.
            stickerTextView.setFreehandId(freehandId);
            stickerTextView.setAnimationId(freehandAnimationId);
            container.addView(stickerTextView);
            //增加文字的集合
            setStickerOutLineTextArray(stickerTextView);
            stickerTextView.setBrushDrawable(getBrushworkId(), getBrushworkDrawable());
            stickerTextView.setOriginalBitmap(event);
            // Uses the container's current size, which is 0 by 0 if the container has not been
            // laid out yet; the event's center, scale and degree are set after this call.
            stickerTextView.initEvent(container.getWidth(), container.getHeight());
            stickerTextView.setCenter(event.getCenter().x, event.getCenter().y);
            stickerTextView.setScale(event.getmScael());
            stickerTextView.setDegree(event.getDegree());
            stickerTextView.bringToFront();
            titleManager.saveTitleView(stickerTextView);
            return stickerTextView;
        }
        return null;
    }

    /**
     * Returns null without touching any list when container or event is null, or when the path is
     * null or empty, since TextUtils.isEmpty covers both.
     */
    private StickerOutLineView addFreehandImageView(ViewGroup container, AddTitleEvent event, AddSubFragment.OnAddSubChange onAddSubChange) {
        if(container == null || event == null || TextUtils.isEmpty(event.getPath())) {
            return null;
        }
        StickerOutLineView stickerImageView = new StickerOutLineView(container.getContext());
        stickerImageView.setRightBottomBitmap(container.getContext().getResources().getDrawable(R.mipmap.icon_red_controller_draw));
        // The left-top control is the delete icon; onDeleteListener treats LEFT_TOP_MODE as
        // delete.
        stickerImageView.setLeftTopBitmap(container.getContext().getResources().getDrawable(R.mipmap.icon_red_controller_del));
        stickerImageView.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
        stickerImageView.setGuideLineShow(true);//显示边框
        stickerImageView.setVisibility(View.VISIBLE);
        stickerImageView.setFrameColor(container.getContext().getResources().getColor(R.color.colorAccent));
        stickerImageView.setGuideLineColor(container.getContext().getResources().getColor(R.color.video_guideline_color));
        stickerImageView.setCenter(event.getCenter().x, event.getCenter().y);
        stickerImageView.setImageRes(event.getPath(), true);
        stickerImageView.setOnAddSubChange(onAddSubChange);
        stickerImageView.setScale(event.getScale());
        stickerImageView.setDegree(event.getDegree());
        stickerImageView.setSubVideoObject(videoObject);
        FreeHandImgTouchBehaviorNew behaviorNew = new FreeHandImgTouchBehaviorNew();
        behaviorNew.setAddTitleEvent(event);
        behaviorNew.setStyleBean(new TextStyleBean());
        stickerImageView.setBehavior(behaviorNew);
        stickerImageView.setStartTime(event.getStartTime());
        stickerImageView.setEndTime(event.getEndTime());
        // Routes delete and move/scale gestures to onDeleteListener, which keeps videoObject in
        // step.
        stickerImageView.setTickerListener(onDeleteListener);
        stickerImageView.setFreehandId(freehandId);
        stickerImageView.setAnimationId(freehandAnimationId);
        stickerImageView.setFreehandAction(this.action);
        container.addView(stickerImageView);
        // Registers the view so updatePictureStatus forwards the current time to it.
        stickOutLineListenerList.add(stickerImageView);
        //更改画笔的样式
        stickerImageView.setBrushDrawable(getBrushworkId(), getBrushworkDrawable());
        if (null == stickerOutLineArray) {
            stickerOutLineArray = new ArrayList<>();
        }
        // Hides the border of every earlier image so only the new sticker shows its frame.
        if (!stickerOutLineArray.isEmpty()) {
            for (StickerOutLineView stickerView : stickerOutLineArray) {
                stickerView.hideAuxiliaryFrame();
            }
        }
        stickerImageView.initEvent();
        // Added to stickerOutLineArray at the same position its event will take in videoObject,
        // preserving the index pairing.
        stickerOutLineArray.add(stickerImageView);
        addFreehandArray.add(stickerImageView);

        return stickerImageView;
    }

    /**
     * Sets freehandId first, even when adding fails. It returns false with a log when any
     * dependency or the event is null, and with a toast when the cap is reached. Otherwise it
     * returns true, and the event is recorded in videoObject only if a view was actually built.
     */
    public boolean addFreehand(ViewGroup container, AddTitleEvent event, AddSubFragment.OnAddSubChange onAddSubChange, int id) {
        this.freehandId = id;
        if (videoObject == null || action == null || event == null || container == null) {
            Logger.wtf("无法添加手绘:config is null");
        } else {
            // With 99 events another add is allowed, making 100; at 100 the toast is shown and
            // false is returned.
            if (videoObject.getFreehandEvents().size() < MAX_COUNT) {
                StickerOutLineView stickerView = addFreehandImageView(container, event, onAddSubChange);
                if (stickerView != null) {
                    videoObject.addFreehand(event);
                }
                return true;
            } else {
                action.showToast("最多只能添加100个贴图");
            }
        }
        return false;
    }


    /**
     * Clears the CompositeDisposable; nothing in this class adds to it.
     */
    public void destroy() {
        disposable.clear();
    }

    /**
     * Restarts image stickers only; text stickers are not affected.
     */
    public void resume() {
        if (stickerOutLineArray != null) {
            for (int index = 0; index < stickerOutLineArray.size(); index++) {
                stickerOutLineArray.get(index).start();
            }
        }
    }

    /**
     * Pauses image stickers only, mirroring resume.
     */
    public void pause() {
        if (stickerOutLineArray != null) {
            for (int index = 0; index < stickerOutLineArray.size(); index++) {
                stickerOutLineArray.get(index).pause();
            }
        }
    }

    /**
     * Restacks image stickers diagonally from the screen center, 20 px apart, with scale 1 and no
     * rotation. With a 1080 by 1920 screen, index 2 goes to (580, 1000).
     */
    public void resetViews(float screenWidth, float screenHeight) {
        if (stickerOutLineArray != null) {
            for (int index = 0; index < stickerOutLineArray.size(); index++) {
                if (videoObject != null) {
                    // The model event at an index is reset only when getChartletEvents is non-null
                    // and a freehand event exists there; the view itself is reset in every case.
                    if (videoObject.getChartletEvents() != null) {
                        if (videoObject.getFreehandEvents().size() > index) {
                            videoObject.getFreehandEvents().get(index).getCenter().set(screenWidth / 2 + index * 20, screenHeight / 2 + index * 20);
                            videoObject.getFreehandEvents().get(index).setScale(1.0f);
                            videoObject.getFreehandEvents().get(index).setDegree(0);
                        }
                    }
                }

                stickerOutLineArray.get(index).setCenter(screenWidth / 2 + index * 20, screenHeight / 2 + index * 20);
                stickerOutLineArray.get(index).setScale(1.0f);
                stickerOutLineArray.get(index).setDegree(0);
                stickerOutLineArray.get(index).invalidate();
            }

        }
    }

    /**
     * Starts ImageSelectActivity for a result with request code CUS_FREEHAND and GIFs excluded;
     * the picked image is handled wherever that result is received. It does nothing when action is
     * null.
     */
    public void addCusFreehand(Activity activity) {
        if (action == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_gif", false);
        LoginLogic.jump(activity, ImageSelectActivity.class, bundle, true, CUS_FREEHAND);
    }

    /**
     * Stores the brush, then re-applies it to every tracked sticker of either type.
     */
    public void setBrushwork(int id,int brushworkDrawable) {
        setBrushworkConfig(id, brushworkDrawable);
        for (View view : addFreehandArray) {
            if (view instanceof StickerOutLineView) {
                ((StickerOutLineView) view).setBrushDrawable(getBrushworkId(), getBrushworkDrawable());
            } else if (view instanceof StickerOutLineTextView) {
                ((StickerOutLineTextView) view).setBrushDrawable(getBrushworkId(), getBrushworkDrawable());
            }
        }
    }

    public void setFreehandAnimation(Context context, int animationId) {
        synchronized (lock){
            // Id 9 only triggers a notice that preview is unavailable; it is still stored and
            // applied below.
            if(animationId == 9) {
                ToastUtil.showToast("手绘视频暂不支持预览，请导出查看", Gravity.CENTER);
            }

            this.freehandAnimationId = animationId;
            if(!addFreehandArray.isEmpty()) {
                for (View view : addFreehandArray) {
                    if (view instanceof StickerOutLineView) {
                        ((StickerOutLineView) view).setAnimationId(animationId);
                    } else if (view instanceof StickerOutLineTextView) {
                        ((StickerOutLineTextView) view).setAnimationId(animationId);
                    }
                }
            }
        }
    }

    /**
     * 设置文字的开始时间以及结束时间
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public void setFreehandTextSentences(long startTime, long endTime) {
        // Only the most recently added text sticker gets the new times; returns early when there
        // are none.
        if(stickerOutLineTextArray == null || stickerOutLineTextArray.isEmpty()) {
            return ;
        }
        TitleTextBehaviorNew behaviorNew = (TitleTextBehaviorNew) stickerOutLineTextArray.get(stickerOutLineTextArray.size() - 1).getBehavior();
        if(behaviorNew != null) {
            AddTitleEvent event = behaviorNew.getAddTitleEvent();
            if(event != null) {
                event.setStartTime(startTime);
                event.setEndTime(endTime);
            }
        }
    }

    /**
     * 设置图片的开始时间以及结束时间
     * @param sentences 语句
     */
    public void setFreehandPictureSentences(SentenceText sentences) {
        // Only the most recently added image sticker gets the times; sentences must be non-null.
        if(stickerOutLineArray == null || stickerOutLineArray.isEmpty() ) {
            return ;
        }
        StickerOutLineView stickerImageView = stickerOutLineArray.get(stickerOutLineArray.size() - 1);
        stickerImageView.setStartTime(sentences.getStartTime());
        stickerImageView.setEndTime(sentences.getEndTime());
    }

    /**
     * Adds a text view to both its own list and the combined list, creating the text list if it
     * has been set to null.
     */
    private void setStickerOutLineTextArray(StickerOutLineTextView stickerOutLineTextView) {
        if(stickerOutLineTextArray == null ) {
            stickerOutLineTextArray = new ArrayList<>();
        }
        stickerOutLineTextArray.add(stickerOutLineTextView);
        addFreehandArray.add(stickerOutLineTextView);
    }


    /**
     * Linear search that returns the first text sticker with the id, or null; ids can repeat, so
     * later matches are never returned.
     */
    public StickerOutLineTextView obtainFreehandIdOutLineText(int freehandId) {
        if(stickerOutLineTextArray != null && !stickerOutLineTextArray.isEmpty()) {
            for (StickerOutLineTextView outLineView : stickerOutLineTextArray) {
                if (outLineView.getFreehandId() == freehandId) {
                    return outLineView;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match search as the text lookup, over image stickers.
     */
    public StickerOutLineView obtainFreehandIdOutLinePicture(int freehandId) {
        if(stickerOutLineArray != null && !stickerOutLineArray.isEmpty()) {
            for (StickerOutLineView outLineView : stickerOutLineArray) {
                if(outLineView.getFreehandId() == freehandId) {
                    return outLineView;
                }
            }
        }
        return null;
    }

    /**
     * Passes the current playback time to every registered image sticker, skipping null entries.
     */
    public void updatePictureStatus(long currentTime) {
        if(!stickOutLineListenerList.isEmpty()) {
            for (StickOutLineListener stickOutLineListener : stickOutLineListenerList) {
                if(stickOutLineListener != null) {
                    stickOutLineListener.updateStaticPicture(currentTime);
                }
            }
        }
    }

    /**
     * Handles only StickerOutLineView instances; gesture starts are ignored and all updates happen
     * when a gesture ends.
     */
    private final StickerView.StickerListener onDeleteListener = new StickerView.StickerListener() {
        @Override
        public void onActionStart(StickerView stickerView, int actionType, float mScale, float mDegree, PointF mCenterPoint) {

        }

        @Override
        public void onActionEnd(StickerView stickerView, int actionType, float mScale, float mDegree, PointF mCenterPoint) {
            if (stickerView instanceof StickerOutLineView) {

                StickerOutLineView outLineView = (StickerOutLineView) stickerView;
                // 6: 删除
                if (actionType == StickerView.LEFT_TOP_MODE) {
                    // Stops the sticker before any early return, so a view no longer tracked here
                    // is still stopped.
                    outLineView.stop();
                    if ( null == stickerOutLineArray) {
                        return ;
                    }
                    if(!stickerOutLineArray.contains(stickerView)) {
                        return ;
                    }
                    // The index is read before removal so the same position can be removed from
                    // videoObject's events.
                    int index = stickerOutLineArray.indexOf(stickerView);
                    if(!stickOutLineListenerList.isEmpty()) {
                        stickOutLineListenerList.remove(outLineView);
                    }
                    if(videoObject != null) {
                        if(videoObject.getFreehandEvents() != null ) {
                            if (index >= 0 && index < videoObject.getFreehandEvents().size()) {
                                // Removing the event at the same index keeps videoObject aligned
                                // with stickerOutLineArray.
                                videoObject.getFreehandEvents().remove(index);
                            }
                        }
                    }

                    // Removes the view from the lists and subtitle bar and notifies the host, all
                    // before it is detached from its parent.
                    removeFreehandAssignView(outLineView);
                    // Detaches the view only if it is still attached after the host callback.
                    if(outLineView.getParent() != null) {
                        ((ViewGroup)outLineView.getParent()).removeView(outLineView);
                    }
                } else if(actionType == StickerView.MOVE_MODE || actionType == StickerView.RIGHT_BOTTOM_MODE) {
                    // After a move or resize, the final center, scale and degree are written back
                    // to the model event at the same index.
                    if (stickerOutLineArray != null && stickerOutLineArray.contains(stickerView)) {
                        int index = stickerOutLineArray.indexOf(stickerView);
                        // videoObject的更改
                        if(videoObject != null) {
                            if(videoObject.getFreehandEvents() != null ) {
                                if (index >= 0 && index < videoObject.getFreehandEvents().size()) {
                                    videoObject.getFreehandEvents().get(index).getCenter().set(mCenterPoint.x, mCenterPoint.y);
                                    videoObject.getFreehandEvents().get(index).setScale(mScale);
                                    videoObject.getFreehandEvents().get(index).setDegree(mDegree);
                                }
                            }
                        }
                    }
                    if(subtitleViewForFreehand != null) {
                        // Highlights the sticker's track in the subtitle bar, even when the view
                        // was not found in stickerOutLineArray.
                        subtitleViewForFreehand.pitchOnSeekBar(addFreehandArray, outLineView, windowType);
                    }
                }

            }
        }
    };

    /**
     * Hides every sticker's frame, then shows the frame only at position resId in
     * addFreehandArray; a resId at or past the end leaves all frames hidden.
     */
    public void selectFreehandElement(int resId) {

        if(!addFreehandArray.isEmpty()) {
            for (View view : addFreehandArray) {
                if (view instanceof StickerOutLineView) {
                    ((StickerOutLineView) view).hideAuxiliaryFrame();
                } else if (view instanceof StickerOutLineTextView) {
                    ((StickerOutLineTextView) view).hideAuxiliaryFrame();
                }
            }
            if(resId < addFreehandArray.size()) {
                View view = addFreehandArray.get(resId);
                if (view instanceof StickerOutLineView) {
                    ((StickerOutLineView) view).showAuxiliaryFrame();
                } else if (view instanceof StickerOutLineTextView) {
                    ((StickerOutLineTextView) view).showAuxiliaryFrame();
                }
            }
        }
    }
}
