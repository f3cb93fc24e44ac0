/*
 * Supplies the tab list for the subtitle text-effect screen: note, karaoke and handwriting tabs,
 * an optional jade tab, and a general tab configured with sub_effect.json.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SubTextEffectContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;

import java.util.ArrayList;

/**
 * 字幕-textEffect
 */
public class SubTextEffectPresenter extends RxPresenter<SubTextEffectContract.View> implements SubTextEffectContract.Presenter<SubTextEffectContract.View> {

    /**
     * Cached after the first fetchEffectTabs call; later calls return this same list.
     */
    ArrayList<CaptionTabBeans> tabBeans;


    public ArrayList<CaptionTabBeans> fetchEffectTabs(boolean jade) {
        // Built only once, so the jade flag of the first call fixes the tabs for this presenter;
        // later calls with a different flag get the cached list unchanged.
        if (tabBeans == null) {
            tabBeans = new ArrayList<>();
            tabBeans.add(new CaptionTabBeans(0, App.instance.getString(R.string.texteffect_note), CaptionAttr.CAPTION_FRAGMENT_NOTE));
            tabBeans.add(new CaptionTabBeans(1, App.instance.getString(R.string.texteffect_karaoke), CaptionAttr.CAPTION_FRAGMENT_KARAO));
            tabBeans.add(new CaptionTabBeans(2, App.instance.getString(R.string.texteffect_handwriting), CaptionAttr.CAPTION_FRAGMENT_HANDWRITING));
            // Ids stay consecutive: with jade the general tab is id 4, otherwise it takes id 3.
            // Its parameters are the same in both branches.
            if (jade) {
                tabBeans.add(new CaptionTabBeans(3, App.instance.getString(R.string.texteffect_jade), CaptionAttr.CAPTION_FRAGMENT_JADE3D));
                tabBeans.add(new CaptionTabBeans(4, App.instance.getString(R.string.texteffect_other), CaptionAttr.CAPTION_FRAGMENT_COMMOM).putParams("configFile", "sub_effect.json").putParams("fromType", "sub_effect.json").putParams("extra_colum", 5));
            } else {
                tabBeans.add(new CaptionTabBeans(3, App.instance.getString(R.string.texteffect_other), CaptionAttr.CAPTION_FRAGMENT_COMMOM).putParams("configFile", "sub_effect.json").putParams("fromType", "sub_effect.json").putParams("extra_colum", 5));
            }
        }
        return tabBeans;
    }


}
