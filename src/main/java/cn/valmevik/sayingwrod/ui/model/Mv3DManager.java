/*
 * Manages up to two draggable 3D-surround sticker views laid over a container, and keeps each
 * view's position in the view list paired with the same position in the config's Mv3D event list.
 * addMv3D checks its inputs, clears existing stickers when a theme is applied, enforces MAX_COUNT,
 * then has addMv3DView build and attach the view before it records the event in config. One shared
 * listener handles gestures for every sticker. A delete gesture removes a view together with its
 * event, and a finished move or resize writes the new center, scale and degree back into the
 * paired event. pause, resume, resetViews and bringAllFront all walk the same view list.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.Mv3DEvent;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerVideoView;

import com.orhanobut.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class Mv3DManager {
    /**
     * The cap is compared with the config's event count, not the view count. With two events
     * stored, a third addMv3D shows a toast instead of adding.
     */
    public static final int MAX_COUNT = 2;
    private Mv3DAction action;
    private SubEditVideoObject config;
    /**
     * Created lazily by the first addMv3DView, so it is null until then, and every loop over it
     * checks for null.
     */
    private List<StickerVideoView> singleTouchViews;
    private CompositeDisposable disposable;

    public List<StickerVideoView> getSingleTouchViews() {
        return singleTouchViews;
    }

    /**
     * A single instance serves every sticker, and it finds the paired event by the sticker's index
     * in singleTouchViews.
     */
    private final StickerVideoView.StickerListener onDeleteListener = new StickerVideoView.StickerListener() {
        @Override
        public void onActionStart(StickerVideoView stickerView, int status, float scale, float degree, PointF point) {

        }

        @Override
        public void onActionEnd(StickerVideoView stickerView, int status, float scale, float degree, PointF point) {
            // 6: delete, 3 / 9: move or transform finished
            if (status == StickerVideoView.LEFT_TOP_MODE) {
                stickerView.stop();
                if (singleTouchViews != null && singleTouchViews.contains(stickerView)) {
                    // The index must be read before the view is removed, because it is what
                    // locates the paired event.
                    int index = singleTouchViews.indexOf(stickerView);
                    singleTouchViews.remove(stickerView);
                    if (null != config && null != config.getMv3DEvents()) {
                        // The bounds check covers a view that has no paired event, such as one
                        // added through addMv3DView alone.
                        if (index >= 0 && index < config.getMv3DEvents().size()) {
                            config.getMv3DEvents().remove(index);
                        }
                    }
                    // The view is detached from whatever parent it currently has, which is not
                    // necessarily the one passed to addMv3D.
                    if (stickerView.getParent() != null) {
                        ((ViewGroup) stickerView.getParent()).removeView(stickerView);
                    }
                }
            } else if (status == StickerVideoView.MOVE_MODE || status == StickerVideoView.RIGHT_BOTTOM_MODE) {
                if (singleTouchViews == null) {
                    return;
                }
                if (singleTouchViews.contains(stickerView)) {
                    int index = singleTouchViews.indexOf(stickerView);
                    if (null != config && null != config.getChartletEvents()) {
                        if (index >= 0 && index < config.getMv3DEvents().size()) {
                            // Writing the gesture's final state into the event keeps the config in
                            // step with what the user sees on screen.
                            config.getMv3DEvents().get(index).getCenter().set(point.x, point.y);
                            config.getMv3DEvents().get(index).setScale(scale);
                            config.getMv3DEvents().get(index).setDegree(degree);
                        }
                    }
                }
            }
        }
    };

    /**
     * config and action may be null here, and addMv3D then refuses every add.
     */
    public Mv3DManager(SubEditVideoObject config, Mv3DAction action) {
        this.config = config;
        this.action = action;
        disposable = new CompositeDisposable();
    }

    public void destory() {
        if (disposable != null) {
            disposable.clear();
        }
    }

    /**
     * Gives a new sticker the event's center, scale and degree, attaches it to parent, and appends
     * it to the list. It returns null on a null parent or event and never touches config, so
     * pairing with events is left to the caller.
     */
    public StickerVideoView addMv3DView(ViewGroup parent, Mv3DEvent event) {
        if (parent == null || event == null) {
            return null;
        }
        StickerVideoView stickerVideoView = new StickerVideoView(parent.getContext());
        stickerVideoView.setRightBottomBitmap(parent.getContext().getResources().getDrawable(R.mipmap
                .icon_red_controller_draw));
        stickerVideoView.setLeftTopBitmap(parent.getContext().getResources().getDrawable(R.mipmap
                .icon_red_controller_del));
        stickerVideoView.setRotateLocation(StickerVideoView.RIGHT_BOTTOM_MODE);
        stickerVideoView.setGuideLineShow(true);
        stickerVideoView.setVisibility(View.VISIBLE);
        stickerVideoView.setFrameColor(parent.getContext().getResources().getColor(R.color.colorAccent));
        stickerVideoView.setGuideLineColor(parent.getContext().getResources().getColor(R.color.video_guideline_color));
        stickerVideoView.setCenter(event.getCenter().x, event.getCenter().y);
        stickerVideoView.setScale(event.getScale());
        stickerVideoView.setDegree(event.getDegree());
        stickerVideoView.setTickerListener(onDeleteListener);
        parent.addView(stickerVideoView);
        stickerVideoView.setImageRes(event, true, true);
        if (null == singleTouchViews) {
            singleTouchViews = new ArrayList<>();
        }
        singleTouchViews.add(stickerVideoView);
        return stickerVideoView;
    }

    /**
     * An add needs config, action, parent, and an event with a non-empty foreground path. When
     * isTheme is set, any existing stickers are replaced instead of appended to.
     */
    public void addMv3D(ViewGroup parent, Mv3DEvent event, boolean isTheme) {
        if (null == config || null == action || null == event || TextUtils.isEmpty(event.getFgPath())
                || null == parent) {
            // A theme call with a null event means "clear": every StickerVideoView child, the view
            // list and the stored events are removed, and the call then still logs and returns
            // without adding.
            if (event == null && isTheme && null != config) {
                //如果是主题-清空3d环绕
                if (config.getMv3DEvents().size() > 0) {
                    // Walking backwards keeps the indexes of children not yet visited from
                    // shifting as each removal happens.
                    for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                        if (parent.getChildAt(i) instanceof StickerVideoView) {
                            parent.removeView(parent.getChildAt(i));
                        }
                    }
                    if (null != singleTouchViews && singleTouchViews.size() > 0) {
                        singleTouchViews.clear();
                    }
                    if (config.getMv3DEvents().size() > 0) {
                        config.getMv3DEvents().clear();
                    }
                }
            }
            Logger.wtf("无法添加3D环绕:config is null");
            return;
        }
        // Clearing first leaves the event count at zero, so a theme's sticker always passes the
        // cap check below.
        if (isTheme) {
            if (config.getMv3DEvents().size() > 0) {
                for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                    if (parent.getChildAt(i) instanceof StickerVideoView) {
                        parent.removeView(parent.getChildAt(i));
                    }
                }
                if (null != singleTouchViews && singleTouchViews.size() > 0) {
                    singleTouchViews.clear();
                }
                if (config.getMv3DEvents().size() > 0) {
                    config.getMv3DEvents().clear();
                }
            }
        }
        // Example: with one event stored, 1 < 2, so a view is added and the event appended, giving
        // 2. The next non-theme call then shows the toast.
        if (config.getMv3DEvents().size() < MAX_COUNT) {
            if (null != action) {
                StickerVideoView view = addMv3DView(parent, event);
                if (null != view) {
                    // The event is recorded only after its view exists, which keeps the two lists
                    // the same length.
                    config.add3D(event);
                }
            }
        } else {
            action.showToast("最多只能添加" + MAX_COUNT + "个3D环绕");
        }
    }

    public void pause() {
        // The null check sits inside the loop condition, so a list that was never created simply
        // skips the loop.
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
     * Puts each sticker at the center plus 20 per index on both axes, with scale 1 and degree 0,
     * in both the event and the view. Example: width 720 and landH 1280 place the second sticker
     * (i = 1) at (380, 660).
     */
    public void resetViews(float orignDrawpadWdith, float landH) {
        for (int i = 0; singleTouchViews != null && i < singleTouchViews.size(); i++) {
            // When there are fewer events than views, the event update is skipped but the view is
            // still reset.
            if (null != config && null != config.getMv3DEvents() && config.getMv3DEvents().size() > i) {
                config.getMv3DEvents().get(i).getCenter().set(orignDrawpadWdith / 2 + i * 20, landH / 2 + 20 * i);
                config.getMv3DEvents().get(i).setScale(1.0f);
                config.getMv3DEvents().get(i).setDegree(0);
            }
            singleTouchViews.get(i).setCenter(orignDrawpadWdith / 2 + i * 20, landH / 2 + 20 * i);
            singleTouchViews.get(i).setScale(1.0f);
            singleTouchViews.get(i).setDegree(0);
            // Redraws the view with its new transform.
            singleTouchViews.get(i).invalidate();
        }
    }

    /**
     * Each bringToFront lifts that view above everything else, so the last view in the list ends
     * up on top.
     */
    public void bringAllFront() {
        try {
            for (int i = 0; (null != singleTouchViews && i < singleTouchViews.size()); i++) {
                singleTouchViews.get(i).bringToFront();
            }
        } catch (Exception e) {
            //防止崩溃
        }
    }

    public interface Mv3DAction extends ViewAction {

    }
}
