/*
 * Supplies the tab configurations for the image matting editor: text tabs, a background tab and a
 * chartlet tab. It also runs a repeating timer that reports a cyclic position to a listener. The
 * text, background and chartlet lists are built on first request and cached in fields, so later
 * calls return the same instances. The timer works through a retryWhen loop that adds FPS ms to
 * curTime on each tick and wraps after TOTAL_DURATION. removeStickerDisposable stops the timer and
 * clears its handle so that a later call can start a new one.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.mvp.contract.MattingContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MattingImgPresenter extends MattingPresenter {
    public static final long TOTAL_DURATION = 3000L;//length of one sticker timing cycle, ms
    /**
     * FPS serves as both the step added to curTime and the delay in ms between ticks, so the
     * reported position advances 100 ms for every 100 ms of real time.
     */
    public static final int FPS = 100;
    Api api;
    private List<CaptionTabBeans> bgs = null;
    private List<CaptionTabBeans> texts = null;
    private List<CaptionTabBeans> chartlets = null;
    /**
     * The tick function and getTextStickerViewCurDuration share this field; each call to that
     * method resets it to 0, even while a timer is already running.
     */
    private long curTime;
    private Disposable stickerDisposable;

    @Override
    public void attachView(MattingContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public List<CaptionTabBeans> getText() {
        if (texts != null) return texts;
        texts = new ArrayList<>();
        texts.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_sub_style), CaptionAttr.CAPTION_FRAGMENT_MATTINGSUBSTYLE));
        texts.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_color), CaptionAttr.CAPTION_FRAGMENT_MATTINGSUBCOLOR));
        texts.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_effect), CaptionAttr.CAPTION_FRAGMENT_SUBEFFECT));
        // Only the animation tab carries the extra "apply_all" parameter, set to true.
        texts.add(new CaptionTabBeans(4, App.instance.getResources().getString(R.string.preview_oneshot_anim), CaptionAttr.CAPTION_FRAGMENT_ANIM).putParams("apply_all", true));
        return texts;
    }

    @Override
    public List<CaptionTabBeans> getBgs() {
        if (bgs != null) return bgs;
        bgs = new ArrayList<>();
        // fetchBgTabs runs only when bgs is first built, so its sub-tabs are cached together with
        // the background tab.
        bgs.add(new CaptionTabBeans(1, App.instance.getString(R.string.sub_music_caption_bg), CaptionAttr.CAPTION_FRAGMENT_BGCONTAINER)
                .putParams("bgConfigs", fetchBgTabs())
                .putParams("bgGif", false)
                .putParams("bgCusConfigs", 0));
        return bgs;
    }


    @Override
    protected ArrayList<CaptionTabBeans> fetchBgTabs() {
        ArrayList<CaptionTabBeans> fetchBgTabs = new ArrayList<>();
        fetchBgTabs.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure), CaptionAttr.CAPTION_FRAGMENT_COMMOM)
                .putParams("configFile", "bg_pure.json")
                .putParams("fromType", "bg_pure.json")
                .putParams("extra_colum", 7));
        fetchBgTabs.add(new CaptionTabBeans(4, App.instance.getString(R.string.preview_oneshot_config_title_bg_hot), CaptionAttr.CAPTION_FRAGMENT_HOTBG)
                .putParams("extra_option", false)
                .putParams("extra_colum", 5));
        fetchBgTabs.add(new CaptionTabBeans(5, App.instance.getString(R.string.preview_oneshot_config_title_bg_pic), CaptionAttr.CAPTION_FRAGMENT_PICBG)
                .putParams("extra_option", false)
                .putParams("extra_colum", 5));
        return fetchBgTabs;
    }

    @Override
    public List<CaptionTabBeans> getChartlets() {
        if (chartlets != null) return chartlets;
        chartlets = new ArrayList<>();
        chartlets.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLETCONTAINER)
                .putParams("need_gif", false));
        return chartlets;
    }

    public void getTextStickerViewCurDuration(OnTextDurationChangeListener listener) {
        curTime = 0;
        // A timer that is already running is reused, so its listener stays the one captured on the
        // first call; a new listener is ignored until removeStickerDisposable clears the handle.
        if (stickerDisposable == null) {
            stickerDisposable = Observable.timer(0, TimeUnit.MILLISECONDS)
                    .compose(commonObserableScheduler())
                    .flatMap(new Function<Long, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Long aLong) throws Exception {
                            // Worked run: ticks report 100, 200, up to 3000, and the next tick
                            // reaches 3100, which exceeds TOTAL_DURATION and is reported as 0. The
                            // cycle then restarts at 100.
                            curTime = curTime + FPS;
                            if (curTime > TOTAL_DURATION) curTime = 0;
                            if (null != listener) listener.onTextDurationChange(curTime);
                            // Every tick ends in this error, so no value ever reaches the
                            // subscriber. The error exists only to trigger retryWhen, which
                            // resubscribes to the whole upstream, including timer(0).
                            return Observable.error(new ConvertUnFinishedException(""));
                        }
                    }).retryWhen(throwableObservable ->
                            throwableObservable
                                    .takeWhile(throwable -> throwable instanceof ConvertUnFinishedException)
                                    .flatMap(throwable -> Observable.timer(FPS, TimeUnit.MILLISECONDS))
                    ).subscribe(o -> {
                    }, throwable -> {
                    });
        }
        // The handle is added to the composite on every call, including when the timer was reused.
        addDisposable(stickerDisposable);
    }

    public void removeStickerDisposable() {
        if (null != stickerDisposable) {
            removeDisposable(stickerDisposable);
            // Clearing the handle lets the next getTextStickerViewCurDuration call build a fresh
            // timer with the new listener.
            stickerDisposable = null;
        }
    }

    public interface OnTextDurationChangeListener {
        void onTextDurationChange(long curDuration);
    }
}
