/*
 * Builds and caches the tab descriptors that a video edit screen shows for its titles, dub, music,
 * animation, background, ratio, chartlet and transition panels. Each tab is a CaptionTabBeans that
 * holds an id, a label, a target (usually a CaptionAttr constant) and extra params. Each getter
 * except the transition one fills its list on the first call and then returns that same instance,
 * so changes a caller makes to a returned list persist. Transition tabs are the only ones loaded
 * from the server. attachView must run before that load because it creates the Api, and the built
 * tabs reach the view asynchronously through fetchTransitionTabsDone.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoEditContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.IdentifySubtitleManager;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoEditPrecenter extends AutoSaveVideoObjectPresenter<VideoEditContract.View>
        implements VideoEditContract.Presenter<VideoEditContract.View> {

    /**
     * Lazily built tab caches, where null means not yet built; transitionTabs is also rebuilt when
     * it is empty.
     */
    private List<CaptionTabBeans> chartlet = null;
    private List<CaptionTabBeans> musics = null;
    private List<CaptionTabBeans> titles = null;
    private List<CaptionTabBeans> dub = null;
    private List<CaptionTabBeans> animation = null;
    private ArrayList<CaptionTabBeans> bgTabs = null;
    private ArrayList<CaptionTabBeans> ratioTabs = null;
    private ArrayList<CaptionTabBeans> transitionTabs = null;

    /**
     * Assigned in attachView and null until then, so calling fetchTransitionTabs before a view is
     * attached dereferences a null api.
     */
    Api api;
    Gson gson;
    IdentifySubtitleManager identifySubtitleManager;

    @Override
    public void attachView(VideoEditContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * Param key under which each chartlet tab stores its selector drawable resource id; the key
     * below stores the tab's name string from resources.
     */
    public static final String CHARTLET_ICON_CLASSIFY_KEY = "caption_icon";
    public static final String CHARTLET_STAT_CLASSIFY_KEY = "chartletName";


    /**
     * Four tabs with ids 0 to 3; the first three carry apply_all=true, and the effect tab carries
     * no params.
     */
    public List<CaptionTabBeans> getTitles() {
        if (titles != null)
            return titles;
        titles = new ArrayList<>();
        titles.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.preview_oneshot_sub_style), CaptionAttr.VIDEO_FRAGMENT_SUBCOLOR)
                .putParams("apply_all", true));
        titles.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_color), CaptionAttr.CAPTION_FRAGMENT_SUBCOLOR)
                .putParams("apply_all", true));
        titles.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_anim), CaptionAttr.CAPTION_FRAGMENT_ANIM)
                .putParams("apply_all", true));
        titles.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_effect), CaptionAttr.CAPTION_FRAGMENT_SUBEFFECT));
        return titles;
    }

    /**
     * One dub tab with id 1.
     */
    public List<CaptionTabBeans> getDub() {
        if (dub != null)
            return dub;
        dub = new ArrayList<>();
        dub.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_dub), CaptionAttr.CAPTION_FRAGMENT_DUB));
        return dub;
    }

    /**
     * One volume tab with id 0.
     */
    public List<CaptionTabBeans> getMusics() {
        if (musics != null)
            return musics;
        musics = new ArrayList<>();
        musics.add(new CaptionTabBeans(0, App.instance.getString(R.string.preview_oneshot_config_music), CaptionAttr.CAPTION_FRAGMENT_VOLUME));
        return musics;
    }

    /**
     * One tab with id 0 whose target is a fully qualified fragment class name rather than a
     * CaptionAttr constant, and whose label is a literal rather than a string resource.
     */
    public List<CaptionTabBeans> getAnimation() {
        if (animation != null)
            return animation;
        animation = new ArrayList<>();
        animation.add(new CaptionTabBeans(0, "粒子特效", "cn.valmevik.sayingwrod.ui.fragment.caption.AnimIconFragment"));
        return animation;
    }

    /**
     * Three background tabs with ids 0 to 2, each asking for 5 columns through extra_colum; the
     * first two also set extra_option=false, and the third names bg_pure.json as both configFile
     * and fromType.
     */
    public ArrayList<CaptionTabBeans> fetchBgTabs() {
        if (null == this.bgTabs) {
            this.bgTabs = new ArrayList<>();

            bgTabs.add(new CaptionTabBeans(0, App.instance.getString(R.string.preview_oneshot_config_title_bg_pic), CaptionAttr.CAPTION_FRAGMENT_PICBG)
                    .putParams("extra_option", false)
                    .putParams("extra_colum", 5));

            bgTabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_title_bg_hot), CaptionAttr.CAPTION_FRAGMENT_HOTBG)
                    .putParams("extra_option", false)
                    .putParams("extra_colum", 5));

            bgTabs.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure), CaptionAttr.CAPTION_FRAGMENT_COMMOM)
                    .putParams("configFile", "bg_pure.json")
                    .putParams("fromType", "bg_pure.json")
                    .putParams("extra_colum", 5));
        }
        return bgTabs;
    }

    public ArrayList<CaptionTabBeans> fetchRatioTabs() {
        if (null == this.ratioTabs) {
            this.ratioTabs = new ArrayList<>();
            // One ratio tab with id 3, with need_ratio_67 off and show_ratio_tab on.
            this.ratioTabs.add(new CaptionTabBeans(3, App.instance.getString(R.string.preview_oneshot_config_ratio), CaptionAttr.CAPTION_FRAGMENT_SCREENRATIO).putParams("need_ratio_67",false).putParams("show_ratio_tab",true));
        }
        return ratioTabs;
    }

    /**
     * Returns at once, and the server's tabs arrive later on the main thread through the view's
     * fetchTransitionTabsDone. The response fills a local list of the same name, not this field,
     * so the returned field stays empty and the guard sends a fresh request on every call.
     * transitionPosition and trackId are copied into every tab built from the response.
     */
    public ArrayList<CaptionTabBeans> fetchTransitionTabs(int transitionPosition, String trackId) {
        if (transitionTabs == null || transitionTabs.isEmpty()) {
            transitionTabs = new ArrayList<>();
            // Requests matter type 2 on the IO scheduler, and the subscription goes through
            // addDisposable, the same path that addTask exposes.
            addDisposable(api.getVideoMatterType(2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(upstream ->
                            upstream.flatMap((Function<BaseResponse<List<VideoMatterType>>, ObservableSource<List<CaptionTabBeans>>>) listBaseResponse -> {
                                // Status "1" with a non-empty result is the only success path. A
                                // null or empty result becomes ApiCodeException with code -1, and
                                // any other status becomes ApiCodeException carrying the server's
                                // status and message.
                                if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                                    if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                                        List<CaptionTabBeans> transitionTabs = new ArrayList<>();
                                        for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                            // Tab ids start at 1: for result [{id 7, name A}, {id
                                            // 9, name B}] the tabs are (1, A, type "7") and (2, B,
                                            // type "9").
                                            CaptionTabBeans captionTabsBeans = new CaptionTabBeans(i + 1, listBaseResponse.getResult().get(i).getName(), CaptionAttr.CAPTION_TRANSITION_ANIM);
                                            captionTabsBeans.putParams("type", listBaseResponse.getResult().get(i).getId() + "");
                                            captionTabsBeans.putParams("KEY_TRANSITION_POSITION", transitionPosition);
                                            captionTabsBeans.putParams("KEY_TRACK_ID", trackId);
                                            transitionTabs.add(captionTabsBeans);
                                        }
                                        return createObservable(transitionTabs);
                                    } else {
                                        return Observable.error(new ApiCodeException("-1", "无数据"));
                                    }
                                } else {
                                    //发生了错误
                                    return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                                }
                            })
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(captionTabBeans -> {
                                // The view may have been detached while the request ran, so it is
                                // only called while still attached.
                                if (isAttach())
                                    getView().fetchTransitionTabsDone(captionTabBeans);
                            },
                            throwable -> {
                                if (isAttach()) {

                                }
                            },
                            () -> {

                            },
                            disposable -> {
                                if (isAttach()) {

                                }
                            }));

        }
        return transitionTabs;
    }

    /**
     * Twelve chartlet tabs with ids 1 to 12, each with a string type equal to its id, its own
     * selector drawable and its own stat name from the chartlet1 to chartlet12 strings. Only the
     * first tab uses chartlet1 as its label; tabs 2 to 12 share the
     * preview_oneshot_config_chartlet label.
     */
    public List<CaptionTabBeans> getChartlet() {
        if (chartlet != null)
            return chartlet;
        chartlet = new ArrayList<>();
        chartlet.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet1), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet1))
                .putParams("type", "1")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector1)
        );
        chartlet.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet2))
                .putParams("type", "2")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector2)
        );
        chartlet.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet3))
                .putParams("type", "3")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector3)
        );
        chartlet.add(new CaptionTabBeans(4, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet4))
                .putParams("type", "4")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector4)
        );
        chartlet.add(new CaptionTabBeans(5, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet5))
                .putParams("type", "5")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector5)
        );
        chartlet.add(new CaptionTabBeans(6, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet6))
                .putParams("type", "6")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector6)
        );
        chartlet.add(new CaptionTabBeans(7, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet7))
                .putParams("type", "7")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector7)
        );
        chartlet.add(new CaptionTabBeans(8, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet8))
                .putParams("type", "8")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector8)
        );
        chartlet.add(new CaptionTabBeans(9, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet9))
                .putParams("type", "9")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector9)
        );

        chartlet.add(new CaptionTabBeans(10, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet10))
                .putParams("type", "10")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector10)
        );
        chartlet.add(new CaptionTabBeans(11, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet11))
                .putParams("type", "11")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector11)
        );
        chartlet.add(new CaptionTabBeans(12, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet12))
                .putParams("type", "12")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector12)
        );
        return chartlet;
    }

    /**
     * Lets code outside the presenter register a subscription through addDisposable, the same way
     * the transition request is registered.
     */
    public void addTask(Disposable disposabls) {
        addDisposable(disposabls);
    }

}
