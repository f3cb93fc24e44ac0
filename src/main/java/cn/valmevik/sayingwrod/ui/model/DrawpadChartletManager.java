/*
 * Handles the chartlet side of an edit project: adding chartlets, relaying their animation
 * settings and laying out their views. Instance methods work through a DrawpadViewProxy, which
 * holds the StickerChartletView list, and a SubEditVideoObject, whose chartlet event list is
 * counted against the ten-item limit and matched to the views by index when resetting. The static
 * helpers run a two-step activity flow. cusCharlet opens a single-image picker. genCusChartlet,
 * fed the activity results, either hands a GIF path straight to a ChartletCusListener or sends
 * other images through a matting preview whose output reaches the same listener.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MattingPreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletAnimFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerChartletView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim.AnimFactory;

import com.orhanobut.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * 职责：
 * 编辑工程信息中涉及贴图的部分
 * 控制贴图的添加、动画与布局
 * 控制贴图个数的相关交互
 */
public class DrawpadChartletManager implements ChartletAnimFragment.OnChartletAnimChange {
    private DrawpadViewProxy drawpadViewProxy;//维护的视图代理
    /**
     * Event most recently passed to addChartlet; it is stored before the proxy is asked to create
     * the layer.
     */
    private ChartletControlableEvent currentEvent;
    /**
     * Request codes for the matting preview and the local picker; genCusChartlet dispatches on
     * them, so they must not clash with other request codes the calling screen uses.
     */
    public static int CUS_CHARTLET_MATTING = 2456;
    public static int CUS_CHARTLET = 2457;
    /**
     * Edit project data; its chartlet event list drives the MAX_COUNT check in addChartlet and is
     * updated by index in resetViews.
     */
    private SubEditVideoObject config;
    private ChartletAction action;
    private CompositeDisposable disposable;
    /**
     * Upper bound on chartlet events in config: with 9 events another can be added, with 10
     * addChartlet shows a toast and returns false.
     */
    private static final int MAX_COUNT = 10;

    /**
     * Creates the factory on first use. provideFactory goes through this, so it never gives null.
     */
    private AnimFactory getAnimFactory() {
        if (factory == null) {
            factory = new AnimFactory();
        }
        return factory;
    }

    private AnimFactory factory;

    public AnimFactory provideFactory() {
        return getAnimFactory();
    }

    /**
     * Animation callbacks from ChartletAnimFragment; changes are passed to the view proxy and
     * dropped when there is no proxy.
     */
    @Override
    public void onChartletAnimChange(Type type, AnimAction subAnimEnum) {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onChartletAnimChange(type, subAnimEnum);
        }
    }

    @Override
    public void onChartletAnimRangeChange(Type type, long currentRange) {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onChartletAnimRangeChange(type, currentRange);
        }
    }

    /**
     * With no proxy, the queries fall back to AnimAction.def and to the default range for the
     * given type, so the fragment still gets a value.
     */
    @Override
    public AnimAction getChartletCurrentAnim(Type type) {
        if (drawpadViewProxy != null) {
            return drawpadViewProxy.getChartletCurrentAnim(type);
        } else {
            return AnimAction.def;
        }
    }

    @Override
    public long getChartletCurrentRange(Type type) {
        if (drawpadViewProxy != null) {
            return drawpadViewProxy.getChartletCurrentRange(type);
        } else {
            return AnimAction.getDefaultAnimRange(type);
        }
    }

    /**
     * View callbacks for the chartlet UI; onChartletChange has an empty default, so implementers
     * override it only if they need it. addChartlet uses this object to show toasts.
     */
    public interface ChartletAction extends ViewAction {
        default void onChartletChange(BookResPicBean bookResPicBean) {

        }
    }

    /**
     * Returns the proxy's sticker list, or null when there is no proxy, so callers must check for
     * null.
     */
    public List<StickerChartletView> getChartletStickers() {
        if (drawpadViewProxy != null) {
            return drawpadViewProxy.getChartletStickers();
        }
        return null;
    }

    public ChartletControlableEvent getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(ChartletControlableEvent currentEvent) {
        this.currentEvent = currentEvent;
    }

    /**
     * A null project or view callback passed here makes every later addChartlet call refuse to
     * add.
     */
    public DrawpadChartletManager(SubEditVideoObject subEditVideoObject, ChartletAction view, DrawpadViewProxy viewProxy) {
        this.config = subEditVideoObject;
        this.action = view;
        this.drawpadViewProxy = viewProxy;
        disposable = new CompositeDisposable();
    }

    /**
     * Clears the subscriptions held in the CompositeDisposable; clear, unlike dispose, leaves the
     * container usable for later additions.
     */
    public void destory() {
        if (disposable != null) {
            disposable.clear();
        }
    }

    /**
     * Adds one chartlet layer for the event. Null or empty inputs only log and return false. At
     * the limit a toast explains the cap. The result is true only when the proxy returns a layer,
     * and a null layer shows a failure toast. forcePreload is passed to the proxy unchanged.
     */
    public boolean addChartlet(ViewGroup parent, ChartletControlableEvent event, boolean forcePreload) {
        if (config == null || action == null || event == null || TextUtils.isEmpty(event.getPath()) || parent == null) {
            Logger.wtf("无法添加贴图:config is null");
        } else {
            if (config.getChartletEvents().size() < MAX_COUNT) {
                if (action != null) {
                    setCurrentEvent(event);
                    if (drawpadViewProxy.addChartletLayer(event, forcePreload) != null) {
                        return true;
                    } else {
                        if (action != null) {
                            action.showToast("添加贴图失败");
                        }
                    }
                }
            } else {
                if (action != null) {
                    action.showToast("最多只能添加" + MAX_COUNT + "个贴图");
                }
            }
        }
        return false;
    }

    /**
     * 自定义贴图 从本地
     *
     * @param ac
     */
    public static void cusCharlet(Activity ac) {
        // Opens SelectActivity for one image with GIFs allowed, passing the config under
        // EXTRA_KEY_CONFIG and CUS_CHARTLET as the request code so genCusChartlet can recognise
        // the result.
        SelectConfig config = new SelectConfig.Builder()
                .mode(1)
                .maxCount(1)
                .hasGif(true)
                .build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_KEY_CONFIG", config);
        LoginLogic.jump(ac, SelectActivity.class, bundle, true, CUS_CHARTLET);
    }

    /**
     * 自定义贴图 从本地
     *
     * @param fragment
     * @param isGif
     */
    public static void cusCharlet(Fragment fragment, boolean isGif) {
        // Same picker launch from a Fragment, but the caller decides whether GIFs are offered.
        SelectConfig config = new SelectConfig.Builder()
                .mode(1)
                .maxCount(1)
                .hasGif(isGif)
                .build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_KEY_CONFIG", config);
        LoginLogic.jump(fragment, SelectActivity.class, bundle, true, CUS_CHARTLET);
    }

    /**
     * 界面传递的贴图自定义结果集处理回调
     */
    public interface ChartletCusListener {
        void onMattingDone(String path);
    }

    /**
     * 提供从本地选择图片返回的处理
     */
    public static boolean genCusChartlet(Activity act, String treeNode, Intent data, int requestCode,
                                         int resultCode, ChartletCusListener listener) {
        // Handles both steps of the custom chartlet flow. For CUS_CHARTLET it reads the first
        // picked item from RESULT_ASSETS: a GIF path goes straight to the listener, and any other
        // image opens MattingPreviewActivity with CUS_CHARTLET_MATTING. For CUS_CHARTLET_MATTING
        // the result_media path goes to the listener if the file exists. Returns true for either
        // code even when the user cancelled or the file is missing, and false for other codes or
        // after an exception is caught and logged.
        try {
            if (requestCode == CUS_CHARTLET) {
                if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("RESULT_ASSETS")) {
                    SubEditVideoObject result = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
                    if (result != null && result.getVideoPath() != null && !result.getVideoPath().isEmpty() && FileUtil.isFileExists(result.getVideoPath().get(0).getPath())) {
                        if (!FileUtil.isGifDocument(result.getVideoPath().get(0).getPath())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extraVideoObject", result.getVideoPath().get(0).getPath());
                            // The tree node value is forwarded to the matting screen only when it
                            // is non-empty.
                            if (!TextUtils.isEmpty(treeNode)) {
                                bundle.putString("matting_stat_key", treeNode);
                            }
                            LoginLogic.jump(act, MattingPreviewActivity.class, bundle, true, CUS_CHARTLET_MATTING);
                        } else {
                            if (listener != null) {
                                listener.onMattingDone(result.getVideoPath().get(0).getPath());
                            }
                        }
                    }
                }
                return true;
            } else if (requestCode == CUS_CHARTLET_MATTING) {
                if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("result_media")) {
                    String res = data.getStringExtra("result_media");
                    if (FileUtil.isFileExists(res)) {
                        if (listener != null) {
                            listener.onMattingDone(res);
                        }
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Logger.e("获取贴图返回数据错误:%s", e.getMessage());
        }
        return false;
    }

    /**
     * 提供从本地选择图片返回的处理
     */
    public static boolean genCusChartlet(Fragment f, Intent data, int requestCode,
                                         int resultCode, ChartletCusListener listener) {
        // Fragment version of the same two-step handling; it forwards no tree node to the matting
        // screen.
        try {
            if (requestCode == CUS_CHARTLET) {
                if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("RESULT_ASSETS")) {
                    SubEditVideoObject result = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
                    if (result != null && result.getVideoPath() != null && !result.getVideoPath().isEmpty() && FileUtil.isFileExists(result.getVideoPath().get(0).getPath())) {
                        if (!FileUtil.isGifDocument(result.getVideoPath().get(0).getPath())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extraVideoObject", result.getVideoPath().get(0).getPath());
                            LoginLogic.jump(f, MattingPreviewActivity.class, bundle, true, CUS_CHARTLET_MATTING);
                        } else {
                            if (listener != null) {
                                listener.onMattingDone(result.getVideoPath().get(0).getPath());
                            }
                        }
                    }
                }
                return true;
            } else if (requestCode == CUS_CHARTLET_MATTING) {
                if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("result_media")) {
                    String res = data.getStringExtra("result_media");
                    if (FileUtil.isFileExists(res)) {
                        if (listener != null) {
                            listener.onMattingDone(res);
                        }
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Logger.e("获取贴图返回数据错误:%s", e.getMessage());
        }
        return false;
    }

    /**
     * 界面尺寸就绪 重置贴图视图的位置、大小
     *
     * @param pcWei
     * @param pcHei
     */
    public void resetViews(float pcWei, float pcHei) {
        // Walks the proxy's sticker views, rechecking the proxy and list on each pass. Sticker i,
        // and config event i when it exists, move to the surface centre plus 20 per index, with
        // scale 1 and no rotation. On a 1080 x 1920 surface, sticker 2 lands at (580, 1000), so
        // stacked stickers do not cover each other exactly.
        for (int i = 0; drawpadViewProxy != null
                && drawpadViewProxy.getChartletStickers() != null
                && i < drawpadViewProxy.getChartletStickers().size(); i++) {
            if (this.config != null && this.config.getChartletEvents() != null
                    && this.config.getChartletEvents().size() > i) {
                // set is called on the object getCenter returns rather than storing a new point.
                BgPoint bp = this.config.getChartletEvents().get(i).getCenter();
                bp.set(pcWei / 2 + i * 20, pcHei / 2 + i * 20);
                this.config.getChartletEvents().get(i).setScale(1f);
                this.config.getChartletEvents().get(i).setDegree(0f);
            }
            StickerChartletView cv = drawpadViewProxy.getChartletStickers().get(i);
            cv.setCenter(pcWei / 2 + i * 20, pcHei / 2 + i * 20);
            drawpadViewProxy.getChartletStickers().get(i).setScale(1f);
            drawpadViewProxy.getChartletStickers().get(i).setDegree(0f);
            // invalidate makes the view redraw with its new centre, scale and rotation.
            drawpadViewProxy.getChartletStickers().get(i).invalidate();
        }
    }

    /**
     * Calls bringToFront on each sticker in list order, so the last one in the list ends up
     * topmost among its siblings; any exception is swallowed and the loop stops there.
     */
    public void bringAllFront() {
        try {
            for (int i = 0; drawpadViewProxy != null
                    && drawpadViewProxy.getChartletStickers() != null
                    && i < drawpadViewProxy.getChartletStickers().size(); i++) {
                drawpadViewProxy.getChartletStickers().get(i).bringToFront();
            }
        } catch (Exception e) {
            //不处理
        }
    }
}
