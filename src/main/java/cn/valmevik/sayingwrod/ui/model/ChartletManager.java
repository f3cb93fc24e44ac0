/*
 * Places sticker images over a video being edited and keeps each on-screen StickerView paired by
 * position with the ChartletEvent list held in the shared SubEditVideoObject. addChartlet creates
 * a view and then appends its event, update shows, hides and animates every view against a
 * playback time through one lazily created AnimFactory, and the gesture listener writes moves back
 * into the matching event or removes both entries together. Taps and edit-button presses set
 * currentEvent and are forwarded to the ChartletAction callback. Static helpers open a single-item
 * media picker and turn its result into a sticker path, sending non-GIF images through a matting
 * screen first.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.event.ChartletEvent;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MattingPreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletAnimFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim.AnimFactory;

import com.orhanobut.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class ChartletManager implements ChartletAnimFragment.OnChartletAnimChange {
    /**
     * Request code for the media picker; genCusChartlet uses it to recognise the picker's result.
     */
    public static int CUS_CHARTLET = 0x999;
    /**
     * Request code for the matting preview screen started after a non-GIF pick.
     */
    public static int CUS_CHARTLET_MATTING = 0x998;
    private static final int MAX_COUNT = 10;
    /**
     * Created on the first added sticker, so it stays null until then; entry i always belongs to
     * config's chartlet event i.
     */
    private List<StickerView> singleTouchViews;
    private CompositeDisposable disposable;
    private SubEditVideoObject config;
    /**
     * The event last added, tapped or opened through the edit button.
     */
    private ChartletEvent currentEvent;
    private ChartletAction action;
    private AnimFactory factory;

    private AnimFactory getAnimFactory() {
        if (factory == null) {
            factory = new AnimFactory();
        }
        return factory;
    }

    /**
     * Returns the field as it is, so it is null until an animation callback, update or
     * getAnimFactory has created the factory.
     */
    public AnimFactory provideFactory() {
        return factory;
    }

    @Override
    public void onChartletAnimChange(Type type, AnimAction action) {
        getAnimFactory().createAnim(type, action);
    }

    @Override
    public void onChartletAnimRangeChange(Type type, long range) {
        getAnimFactory().setAnimDuration(type, range);
    }

    @Override
    public AnimAction getChartletCurrentAnim(Type type) {
        return getAnimFactory().getAnimAction(type);
    }

    @Override
    public long getChartletCurrentRange(Type type) {
        return getAnimFactory().getAnimDuration(type);
    }

    public List<StickerView> getSingleTouchViews() {
        return singleTouchViews;
    }

    public ChartletEvent getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(ChartletEvent currentEvent) {
        this.currentEvent = currentEvent;
    }

    public ChartletManager(SubEditVideoObject config, ChartletAction action) {
        this.config = config;
        this.action = action;
        this.disposable = new CompositeDisposable();
    }

    /**
     * Clears the composite so any subscriptions it holds are disposed; the sticker views are not
     * touched.
     */
    public void destory() {
        if (disposable != null) {
            disposable.clear();
        }
    }

    /**
     * Builds and attaches a view only and does not add rs to config, so a caller using it directly
     * must append the event itself to keep the positional pairing that update, taps and deletes
     * rely on.
     */
    public StickerView addChartletView(ViewGroup parent, ChartletEvent rs, boolean canSetting) {
        if (parent == null || rs == null) {
            return null;
        }
        StickerView stickerView = new StickerView(parent.getContext());
        stickerView.setRightBottomBitmap(parent.getContext().getResources().getDrawable(R.mipmap.icon_red_controller_draw));
        stickerView.setLeftTopBitmap(parent.getContext().getResources().getDrawable(R.mipmap.icon_red_controller_del));
        if (canSetting) {
            // The edit handle exists only when canSetting is true, so RIGHT_TOP_MODE actions in
            // the listener can only come from such stickers.
            stickerView.setRightTopBitmap(parent.getContext().getResources().getDrawable(R.mipmap.icon_red_controller_edit));
        }
        stickerView.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
        stickerView.setGuideLineShow(true);
        stickerView.setVisibility(View.VISIBLE);
        stickerView.setEnableFrameShow(true);
        stickerView.setFrameShow(true);
        // Shows the frame at creation and then lets it fade, so a new sticker is briefly outlined.
        stickerView.delayDismissFrame();
        stickerView.setFrameColor(parent.getContext().getResources().getColor(R.color.colorAccent));
        stickerView.setGuideLineColor(parent.getContext().getResources().getColor(R.color.video_guideline_color));

        // Starts from the event's saved centre, scale and rotation, so a restored sticker
        // reappears where it was left.
        stickerView.setCenter(rs.getCenter().x, rs.getCenter().y);
        stickerView.setScale(rs.getScale());
        stickerView.setDegree(rs.getDegree());
        stickerView.setTickerListener(onDeleteListener);
        stickerView.setOnClickListener(view -> {
            if (action != null) {
                try {
                    // The view's position in the list is its event's position in config; a view no
                    // longer in the list gives -1 and the tap is ignored.
                    int index = singleTouchViews != null ? singleTouchViews.indexOf(view) : -1;
                    if (index >= 0) {
                        currentEvent = config.getChartletEvents().get(index);
                        if (currentEvent != null) {
                            action.switchSticker(currentEvent);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        parent.addView(stickerView);


        stickerView.setImageRes(rs.getPath(), true);

        if (singleTouchViews == null) {
            singleTouchViews = new ArrayList<>();
        }
        singleTouchViews.add(stickerView);
        return stickerView;
    }

    /**
     * Returns false without adding when any input is missing or the path is empty, and shows a
     * toast once ten stickers exist.
     */
    public boolean addChartlet(ViewGroup parent, ChartletEvent rs, boolean canSetting) {
        if (config == null || action == null || rs == null || TextUtils.isEmpty(rs.getPath()) || parent == null) {
            Logger.wtf("无法添加贴图:config is null");
            return false;
        } else if (config.getChartletEvents().size() < MAX_COUNT) {
            if (action == null || addChartletView(parent, rs, canSetting) == null) {
                return false;
            } else {
                // The event is appended only after the view was added, so both lists grow in the
                // same order and index i matches in each.
                config.addChartlet(rs);
                currentEvent = rs;
                return true;
            }
        } else {
            action.showToast("最多只能添加"+MAX_COUNT+"个贴图");
            return false;
        }
    }

    /**
     * Each sticker is visible only while time lies in its event's half-open range; with start 1000
     * and end 3000, time 1000 renders it, 3000 hides it.
     */
    public void update(long time) {
        for (int i = 0; singleTouchViews != null && i < singleTouchViews.size(); i++) {
            // Each index is handled on its own, so an error for one sticker, such as a missing
            // event at that index, leaves the loop running for the rest.
            try {
                ChartletEvent abstrac = config.getChartletEvents().get(i);
                if (abstrac != null && time >= abstrac.getStartTime() && time < abstrac.getEndTime()) {
                    getAnimFactory().renderAnim(singleTouchViews.get(i), abstrac.getStartTime(), abstrac.getEndTime(), time);
                    if (singleTouchViews.get(i).getVisibility() != View.VISIBLE) {
                        singleTouchViews.get(i).setVisibility(View.VISIBLE);
                    }
                } else if (singleTouchViews.get(i).getVisibility() != View.GONE) {
                    singleTouchViews.get(i).setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Opens the picker for one item with GIFs allowed and expects the result under CUS_CHARTLET.
     */
    public static void cusCharlet(Activity activity) {
        SelectConfig config = new SelectConfig.Builder().mode(1).maxCount(1).hasGif(true).build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_KEY_CONFIG", config);
        LoginLogic.jump(activity, SelectActivity.class, bundle, true, CUS_CHARTLET);
    }

    /**
     * Same as the Activity version, but the caller decides whether GIFs may be picked.
     */
    public static void cusCharlet(Fragment fragment, boolean canGif) {
        SelectConfig config = new SelectConfig.Builder().mode(1).maxCount(1).hasGif(canGif).build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_KEY_CONFIG", config);
        LoginLogic.jump(fragment, SelectActivity.class, bundle, true, CUS_CHARTLET);
    }

    /**
     * Handles both steps of the custom sticker flow and returns true when requestCode belonged to
     * it, even if nothing was delivered; other codes and caught exceptions give false.
     */
    public static boolean genCusChartlet(Activity activity, String content, Intent data, int requestCode, int resultCode, ChartletCusListener listener) {
        try {
            if (requestCode == CUS_CHARTLET) {
                // The picker returns a SubEditVideoObject under RESULT_ASSETS, and only its first
                // path is used, and only if that file exists.
                if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("RESULT_ASSETS")) {
                    SubEditVideoObject ev = (SubEditVideoObject)data.getSerializableExtra("RESULT_ASSETS");
                    if (ev != null && ev.getVideoPath() != null && !ev.getVideoPath().isEmpty() && FileUtil.isFileExists(ev.getVideoPath().get(0).getPath())) {
                        // Non-GIF images go to the matting screen, whose result comes back with
                        // CUS_CHARTLET_MATTING; a GIF is handed to the listener at once.
                        if (!FileUtil.isGifDocument(ev.getVideoPath().get(0).getPath())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extraVideoObject", ev.getVideoPath().get(0).getPath());
                            // content is passed to the matting screen only when it is non-empty.
                            if (!TextUtils.isEmpty(content)) {
                                bundle.putString("matting_stat_key", content);
                            }
                            LoginLogic.jump(activity, MattingPreviewActivity.class, bundle, true, CUS_CHARTLET_MATTING);
                        } else if (listener != null) {
                            listener.onMattingDone(ev.getVideoPath().get(0).getPath());
                        }
                    }
                }
                return true;
            } else if (requestCode == CUS_CHARTLET_MATTING) {
                // The matting screen returns its output path under result_media, and the listener
                // is called only if that file exists.
                if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("result_media")) {
                    String url = data.getStringExtra("result_media");
                    if (FileUtil.isFileExists(url) && listener != null) {
                        listener.onMattingDone(url);
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.e("获取贴图返回数据错误:%s", e.getMessage());
            return false;
        }
    }

    /**
     * Mirrors the Activity version for fragments, except that no matting_stat_key extra is passed
     * on.
     */
    public static boolean genCusChartlet(Fragment fragment, Intent data, int requestCode, int resultCode, ChartletCusListener listener) {
        try {
            if (requestCode == CUS_CHARTLET) {
                if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("RESULT_ASSETS")) {
                    SubEditVideoObject ev = (SubEditVideoObject)data.getSerializableExtra("RESULT_ASSETS");
                    if (ev != null && ev.getVideoPath() != null && !ev.getVideoPath().isEmpty() && FileUtil.isFileExists(ev.getVideoPath().get(0).getPath())) {
                        if (!FileUtil.isGifDocument(ev.getVideoPath().get(0).getPath())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extraVideoObject", ev.getVideoPath().get(0).getPath());
                            LoginLogic.jump(fragment, MattingPreviewActivity.class, bundle, true, CUS_CHARTLET_MATTING);
                        } else if (listener != null) {
                            listener.onMattingDone(ev.getVideoPath().get(0).getPath());
                        }
                    }
                }
                return true;
            } else if (requestCode == CUS_CHARTLET_MATTING) {
                if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("result_media")) {
                    String url = data.getStringExtra("result_media");
                    if (FileUtil.isFileExists(url) && listener != null) {
                        listener.onMattingDone(url);
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.e("获取贴图返回数据错误:%s", e.getMessage());
            return false;
        }
    }

    /**
     * Forwards pause to every sticker in list order; resume calls start on each in the same way.
     */
    public void pause() {
        for (int i = 0; singleTouchViews != null && i < singleTouchViews.size(); i++) {
            singleTouchViews.get(i).pause();
        }
    }

    public void resume() {
        for (int i = 0; singleTouchViews != null && i < singleTouchViews.size(); i++) {
            singleTouchViews.get(i).start();
        }
    }

    /**
     * Puts every sticker back to scale 1 and no rotation, stepping each centre 20 pixels down and
     * right from the middle; with 720 by 1280 the third sticker lands at 400, 680.
     */
    public void resetViews(float mWidth, float mHeight) {
        for (int i = 0; singleTouchViews != null && i < singleTouchViews.size(); i++) {
            // The event is reset only when one exists at this index, but the view is reset in any
            // case.
            if (config != null && config.getChartletEvents() != null && config.getChartletEvents().size() > i) {
                config.getChartletEvents().get(i).getCenter().set(mWidth / 2 + i * 20, mHeight / 2 + i * 20);
                config.getChartletEvents().get(i).setScale(1.0f);
                config.getChartletEvents().get(i).setDegree(0f);
            }
            singleTouchViews.get(i).setCenter(mWidth / 2 + i * 20, mHeight / 2 + i * 20);
            singleTouchViews.get(i).setScale(1.0f);
            singleTouchViews.get(i).setDegree(0f);
            singleTouchViews.get(i).invalidate();
        }
    }
    /**
     * Each bringToFront moves a view to the end of its parent's children, so walking the list in
     * order leaves the last-added sticker on top.
     */
    public void bringAllFront(){
        try {
            for (int i = 0; singleTouchViews != null && i < singleTouchViews.size(); i++) {
                singleTouchViews.get(i).bringToFront();
            }
        } catch (Exception e) {

        }
    }

    /**
     * One listener is shared by all stickers, which tell their own view apart by its position in
     * singleTouchViews.
     */
    private final StickerView.StickerListener onDeleteListener = new StickerView.StickerListener() {
        @Override
        public void onActionStart(StickerView stickerView, int mode, float scale, float degree, PointF center) {

        }

        @Override
        public void onActionEnd(StickerView stickerView, int mode, float scale, float degree, PointF center) {
            // 6: delete button, 3/9: transform finished, 8: edit button
            if (mode == StickerView.LEFT_TOP_MODE) {
                // Stops the sticker before detaching it.
                stickerView.stop();
                if (singleTouchViews != null && singleTouchViews.contains(stickerView)) {
                    // The index is read before removal so the event at the same position can be
                    // removed too, keeping both lists aligned.
                    int index = singleTouchViews.indexOf(stickerView);
                    singleTouchViews.remove(stickerView);
                    if (config != null && config.getChartletEvents() != null && index >= 0 && index < config.getChartletEvents().size()) {
                        config.getChartletEvents().remove(index);
                    }
                    if (stickerView.getParent() != null) {
                        ((ViewGroup) stickerView.getParent()).removeView(stickerView);
                    }
                    if (action != null) {
                        action.deleteSticker();
                    }
                }
            } else if (mode == StickerView.MOVE_MODE || mode == StickerView.RIGHT_BOTTOM_MODE) {
                // Copies the finished move, scale or rotation into the paired event so the saved
                // state matches what is shown.
                if (singleTouchViews != null && singleTouchViews.contains(stickerView)) {
                    int index = singleTouchViews.indexOf(stickerView);
                    if (config != null && config.getChartletEvents() != null && index >= 0 && index < config.getChartletEvents().size()) {
                        config.getChartletEvents().get(index).getCenter().set(center.x, center.y);
                        config.getChartletEvents().get(index).setScale(scale);
                        config.getChartletEvents().get(index).setDegree(degree);
                    }
                }
            } else if (mode == StickerView.RIGHT_TOP_MODE) {
                // Marks the sticker's event as current and asks the host to open its settings;
                // lookup failures are swallowed and nothing is opened.
                if (action != null) {
                    try {
                        int index = singleTouchViews != null ? singleTouchViews.indexOf(stickerView) : -1;
                        if (index >= 0) {
                            currentEvent = config.getChartletEvents().get(index);
                            if (currentEvent != null) {
                                action.openChartSticker(currentEvent);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    };

    /**
     * Every method has an empty default, so a host only overrides the events it handles.
     */
    public interface ChartletAction extends ViewAction {
        default void onChartletChange(BookResPicBean rs) {

        }

        default void deleteSticker() {

        }

        default void openChartSticker(ChartletEvent rs) {

        }

        default void switchSticker(ChartletEvent view) {

        }
    }

    /**
     * Receives the final local path of a custom sticker, either a picked GIF or a matting result.
     */
    public interface ChartletCusListener {
        void onMattingDone(String path);
    }
}
