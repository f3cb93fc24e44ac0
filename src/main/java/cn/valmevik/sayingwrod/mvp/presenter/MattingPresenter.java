/*
 * Supplies the tab descriptors for the matting screen's panels: each public getter builds a list
 * of CaptionTabBeans on its first call, caches it in a field and returns that same list
 * afterwards. Each bean pairs a position number, a title read from App.instance string resources
 * and a CaptionAttr fragment constant, with optional key–value params. The background list nests a
 * second tab list from fetchBgTabs inside its first bean. addTask passes a Disposable to the base
 * presenter's addDisposable.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MattingContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MattingPresenter extends RxPresenter<MattingContract.View> implements MattingContract.Presenter<MattingContract.View> {
    /**
     * Each list stays null until its getter runs; afterwards the getter hands back this same
     * instance, so items a caller adds or removes persist across calls.
     */
    private List<CaptionTabBeans> bgs = null;
    private List<CaptionTabBeans> volumes = null;
    private List<CaptionTabBeans> ratios = null;
    private List<CaptionTabBeans> chartlets = null;
    private List<CaptionTabBeans> themes = null;
    private List<CaptionTabBeans> dissovles = null;
    private List<CaptionTabBeans> models = null;


    @Override
    public void attachView(MattingContract.View view) {
        super.attachView(view);
    }

    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    public List<CaptionTabBeans> getTheme() {
        // The early return is what stops repeated calls from appending a duplicate tab: call
        // getTheme twice and the list still has one entry, because the add below runs only on the
        // call that created the list.
        if (themes != null) {
            return themes;
        } else {
            themes = new ArrayList<>();
        }
        themes.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_theme), CaptionAttr.CAPTION_FRAGMENT_MATTING_THEME_CONTAINER));
        return themes;
    }

    public List<CaptionTabBeans> getChartlets() {
        if (chartlets != null) {
            return chartlets;
        } else {
            chartlets = new ArrayList<>();
        }
        chartlets.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLETCONTAINER));
        return chartlets;
    }

    public List<CaptionTabBeans> getBgs() {
        if (bgs != null) {
            return bgs;
        } else {
            bgs = new ArrayList<>();
        }
        // The first background tab carries the five-tab list from fetchBgTabs under "bgConfigs"
        // plus "bgGif" set to true; putParams returns a CaptionTabBeans, which lets the calls
        // chain inside add.
        bgs.add(new CaptionTabBeans(0, App.instance.getString(R.string.matting_bg), CaptionAttr.CAPTION_FRAGMENT_BGCONTAINER).putParams("bgConfigs", fetchBgTabs()).putParams("bgGif", true));
        // The same ratio fragment also appears alone in getRatios, there at position 0 rather than
        // 1.
        bgs.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_ratio), CaptionAttr.CAPTION_FRAGMENT_SCREENRATIO));
        return bgs;
    }

    /**
     * Unlike the getters, this builds a new list on every call; positions run 0, 1, 3, 4, 5, and
     * every tab except the bg_pure.json one sets "extra_option" to false and "extra_colum" to 5.
     */
    protected ArrayList<CaptionTabBeans> fetchBgTabs() {
        ArrayList<CaptionTabBeans> bgTabBeans = new ArrayList<>();
        bgTabBeans.add(new CaptionTabBeans(0, App.instance.getString(R.string.preview_oneshot_config_title_bg_gif), CaptionAttr.CAPTION_FRAGMENT_GIFBG).putParams("extra_option", false).putParams("extra_colum", 5));
        bgTabBeans.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_title_bg_3d), CaptionAttr.CAPTION_FRAGMENT_MV3D).putParams("extra_option", false).putParams("extra_colum", 5));
        // getResources().getString returns the same text as the Context getString used on the
        // other lines; this tab names bg_pure.json under both "configFile" and "fromType" and uses
        // 7 for "extra_colum".
        bgTabBeans.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure), CaptionAttr.CAPTION_FRAGMENT_COMMOM).putParams("configFile", "bg_pure.json")
                .putParams("fromType", "bg_pure.json").putParams("extra_colum", 7));
        bgTabBeans.add(new CaptionTabBeans(4, App.instance.getString(R.string.preview_oneshot_config_title_bg_hot), CaptionAttr.CAPTION_FRAGMENT_HOTBG).putParams("extra_option", false).putParams("extra_colum", 5));
        bgTabBeans.add(new CaptionTabBeans(5, App.instance.getString(R.string.preview_oneshot_config_title_bg_pic), CaptionAttr.CAPTION_FRAGMENT_PICBG).putParams("extra_option", false).putParams("extra_colum", 5));
        return bgTabBeans;
    }

    public List<CaptionTabBeans> getRatios() {
        if (ratios != null) {
            return ratios;
        } else {
            ratios = new ArrayList<>();
        }
        ratios.add(new CaptionTabBeans(0, App.instance.getString(R.string.matting_ratio), CaptionAttr.CAPTION_FRAGMENT_SCREENRATIO));
        return ratios;
    }

    public List<CaptionTabBeans> getDissovles() {
        if (dissovles != null) {
            return dissovles;
        } else {
            dissovles = new ArrayList<>();
        }
        dissovles.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_dissovle), CaptionAttr.CAPTION_FRAGMENT_PIPCONTAINER));
        return dissovles;
    }

    public List<CaptionTabBeans> getVolumes() {
        if (volumes != null) {
            return volumes;
        } else {
            volumes = new ArrayList<>();
        }
        volumes.add(new CaptionTabBeans(0, App.instance.getString(R.string.matting_volume), CaptionAttr.CAPTION_FRAGMENT_VOLUME));
        return volumes;
    }

    public List<CaptionTabBeans> getModels() {
        if (models != null) {
            return models;
        } else {
            models = new ArrayList<>();
        }
        models.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_model), CaptionAttr.CAPTION_FRAGMENT_MATTINGMODEL));
        return models;
    }
}
