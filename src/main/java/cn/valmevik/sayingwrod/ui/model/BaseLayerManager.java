/*
 * Abstract template that sets up a drawpad for a video object and fills it with layers.
 * startDrawpad asks the subclass to initialise the drawpad asynchronously through a TaskListener.
 * On success it adds every layer, settles them and positions them, then tells the caller's
 * listener. A process flag makes overlapping starts no-ops, and RxJava disposables are gathered
 * for destory. The nested interfaces declare the view callbacks, the layer-creation calls and the
 * playback controls that implementations use.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.lansoExport.executor.MultiScreenExecutor;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVLayer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * desc    : 逻辑层管理
 */

public abstract class BaseLayerManager<Drawpad, VO extends VideoObject> {


    protected final Drawpad drawpad;
    protected final VO videoObject;

    /**
     * True from the moment startDrawpad begins until initDrawpad reports back. For example, a
     * second startDrawpad call made before onComplete or onError fires is dropped, and its
     * listener is never called.
     */
    boolean process = false;

    CompositeDisposable compositeDisposable;

    public BaseLayerManager(Drawpad drawpad, VO videoObject) {
        this.drawpad = drawpad;
        this.videoObject = videoObject;
    }

    public void startDrawpad() {
        startDrawpad(null);
    }

    public void startDrawpad(final TaskListener<String> listener) {
        if (!process) {
            process = true;
            // initDrawpad must eventually call exactly one of onComplete or onError; otherwise
            // process stays true and every later startDrawpad call does nothing.
            initDrawpad(drawpad, new TaskListener<String>() {
                @Override
                public void onComplete(String message) {
                    // Layers are built before the caller's listener runs, so the listener sees a
                    // filled drawpad.
                    startAddLayer();
                    if (listener != null) {
                        listener.onComplete(message);
                    }
                    // Reset only after the listener returns, so a startDrawpad call made inside
                    // onComplete is ignored. If startAddLayer or the listener throws, the flag
                    // stays true.
                    process = false;
                }

                @Override
                public void onError(String message) {
                    // Reset before the listener runs, so the listener can retry startDrawpad
                    // straight away.
                    process = false;
                    if (listener != null) {
                        listener.onError(message);
                    }
                }
            });
        }
    }

    /**
     * Every add step runs before any settle step, and setLayerPos comes last. addPipLayer,
     * settlePip and settleDissovleNew have no-op defaults, so subclasses may leave them out.
     */
    public void startAddLayer() {
        addMainVideoLayer(drawpad);
        addSubAudioLayer(drawpad);
        addBgLayer(drawpad);
        addFgLayer(drawpad);
        addPipLayer(drawpad);
        addSubLayer(drawpad);
        settleMainVideo(drawpad);
        settleBg(drawpad);
        settleFg(drawpad);
        settlePip(drawpad);
        setFreehand(drawpad);
        settleSub(drawpad);
        settleDissovle(drawpad);
        settleDissovleNew(drawpad);
        setLayerPos(drawpad);
    }

    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Leaves the process flag untouched, and the cleared container can still take new disposables.
     */
    public void destory() {
        if (null != compositeDisposable) {
            compositeDisposable.clear();
        }
    }

    protected abstract Layer addBgLayer(Drawpad drawpad);

    protected abstract Layer addFgLayer(Drawpad drawpad);

    /**
     * Returns null unless a subclass adds a picture-in-picture layer.
     */
    protected Layer addPipLayer(Drawpad drawpad) { return null;}

    protected abstract Layer addMainVideoLayer(Drawpad drawpad);

    protected abstract Layer addSubAudioLayer(Drawpad drawpad);

    protected abstract Layer addSubLayer(Drawpad drawpad);

    protected abstract void setLayerPos(Drawpad drawpad);

    protected abstract boolean initDrawpad(Drawpad drawpad, TaskListener<String> listener);

    protected abstract void settleBg(Drawpad drawpad);

    protected abstract void settleFg(Drawpad drawpad);

    protected void settlePip(Drawpad drawpad){}

    protected abstract void settleMainVideo(Drawpad drawpad);

    protected abstract void settleSub(Drawpad drawPadView);

    protected abstract void settleDissovle(Drawpad drawPadView);

    protected void settleDissovleNew(Drawpad drawPadView){}

    protected abstract void setFreehand(Drawpad drawPadView);

    /**
     * getVideoRectF, drawpadComplete and the three chartlet-track methods have empty defaults; the
     * rest must be implemented.
     */
    public interface ViewStateChange {
        void loadProxyComplete();

        void showProxyLoading();

        void showProxyError(String error);

        void addMainRectView(RectF videoRect, RectF viewRect);

        void removeMainRectView();

        default void getVideoRectF() {

        }

        void mediaStarted();

        void mediaPaused();

        void mediaStoped();

        void resetSubView();

        void onVideoSizeChange(int videoWidth, int videoHeight);

        void onProgressTimeLine(boolean hasTimeLine);

        /**
         * The implementation reports the resulting size through sizeChangeListener.onSizeChange.
         */
        void switch2Ratio(float width, float height, SizeChangeListener sizeChangeListener);

        default void drawpadComplete() {

        }

        default void openChartletTrack(ChartletControlableEvent controlableEvent) {

        }

        default void switchChartletTrack(ChartletControlableEvent controlableEvent) {

        }

        default void delChartletTrack(ChartletControlableEvent controlableEvent) {

        }
    }

    public interface SizeChangeListener {
        void onSizeChange(int width, int height);
    }

    /**
     * Layer creation and removal calls that let callers work on a drawpad without depending on its
     * concrete type.
     */
    public interface LayerProxy {
        boolean startDrawpad();

        BitmapLayer addBitmapLayer(Bitmap bitmap);

        BitmapLayer addBitmapLayer(String path);

        GifLayer addGifLayer(String path);

        MVLayer addMVLayer(String alphaPath, String colorPath);

        MultiScreenExecutor.VideoLayerBehavior addVideoLayer(LSOVideoOption lsoVideoOption);

        void removeLayer(Layer layer);
    }

    /**
     * Playback controls; most return a boolean result, while getDuration and getCurrent return
     * long values.
     */
    public interface DrawpadViewProxyAction {
        void addAcco(ScreenSongBean screenSongBean);

        boolean startMedia();

        boolean pauseMedia();

        boolean stopMedia();

        boolean setSpeed(float speed);

        boolean setMainVolume(float volume);

        boolean setBgVolume(float volume);

        boolean seekTo(int posMs, boolean force);

        long getDuration();

        long getCurrent();

        boolean isMediaPlaying();

        boolean isMediaStoped();

        boolean mainStop();

        boolean accoStop();
    }


}
