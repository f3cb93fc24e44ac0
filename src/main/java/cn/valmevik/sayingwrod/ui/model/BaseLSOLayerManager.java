/*
 * Abstract template that builds a layer composition for a video object. startDrawPad calls
 * initComposition, then startAddLayer adds the main video, sub audio and background layers and
 * positions them, and each step is left to a subclass. RxJava disposables created along the way
 * are gathered in one container and cleared by destory.
 */
package cn.valmevik.sayingwrod.ui.model;

import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

import com.lansosdk.box.LSOLayer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class BaseLSOLayerManager<Composition, VO extends VideoObject> {

    protected final Composition composition;
    protected final VO videoObject;

    /**
     * Package-private; created lazily by addDisposable, so it stays null until the first
     * subscription is added.
     */
    CompositeDisposable compositeDisposable;


    public BaseLSOLayerManager(Composition composition, VO videoObject) {
        this.composition = composition;
        this.videoObject = videoObject;
    }

    public void startDrawPad(boolean autoPlay, boolean isExport) {
        initComposition(composition);
        // autoPlay and isExport reach addMainVideoLayer as its second and third parameters.
        startAddLayer(autoPlay, isExport);
    }

    public void startAddLayer(boolean autoPlay, boolean isExport) {
        addMainVideoLayer(composition, autoPlay, isExport);
        addSubAudioLayer(composition);
        addBgLayer(composition);
        // Runs last, so every layer added above exists before positions are set.
        setLayerPos(composition);
    }

    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void destory() {
        if (null != compositeDisposable) {
            // clear disposes the held subscriptions but leaves the container usable, so
            // addDisposable still works after destory.
            compositeDisposable.clear();
        }
    }

    protected abstract LSOLayer addBgLayer(Composition composition);

    protected abstract List<LSOLayer> addChartletLayer(Composition composition);

    protected abstract List<LSOLayer> addChildVideoLayer(Composition composition, boolean hwDecoder);

    protected abstract LSOLayer addSubLayer(Composition composition);

    protected abstract List<LSOLayer> addMainVideoLayer(Composition composition, boolean hwDecoder, boolean hwEncoder);

    protected abstract List<LSOLayer> addSubAudioLayer(Composition composition);

    protected abstract void setLayerPos(Composition composition);

    public abstract boolean initComposition(Composition composition);

    /**
     * Only onSwitchRatioDone has a default no-op body; implementers must provide every other
     * callback.
     */
    public interface ViewStateChange {
        void durationChange(long duration);

        void playProgress(long progress, int total);

        void viewTimeChange(long taskTime, int loopCount);

        void onCompositionViewPlay();

        void onCompositionViewPause();

        void onResumeSuccess(boolean init);

        void layerChangeError(int errorId);

        void showProxyLoading();

        void loadProxyComplete();

        void showProxyError(String error);

        void removeLayerId(List<String> layerIdList);

        void saveLayerStatus();

        default void onSwitchRatioDone(ScreenRatioEnum screenRatioEnum, int width, int height) {

        }
    }

}
