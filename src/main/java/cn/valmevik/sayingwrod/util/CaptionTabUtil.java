/*
 * Builds the fixed tab lists for the caption editor's background and sticker pickers. Each tab is
 * a CaptionTabBeans with an id, a title read from App.instance string resources and the name of
 * the fragment that fills it. Key/value params are attached by chained putParams calls, each of
 * which returns the same bean so the chain can continue. fetchBgTabs returns three background tabs
 * and getChartlet returns twelve sticker tabs. Both build a new list on every call, so a caller
 * can change its list without affecting later calls. Both depend on App.instance being available
 * when they run.
 */
package cn.valmevik.sayingwrod.util;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.ui.fragment.caption.GifBgFragment;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;

import java.util.ArrayList;
import java.util.List;

public class CaptionTabUtil {
    /**
     * Param key under which each sticker tab stores its classify name string; it is public so code
     * reading the params can use the same key.
     */
    public static final String CHARTLET_STAT_CLASSIFY_KEY = "chartletName";
    /**
     * Param key for each sticker tab's icon, stored as a drawable resource id (an int) rather than
     * a string.
     */
    public static final String CHARTLET_ICON_CLASSIFY_KEY = "caption_icon";

    /**
     * 背景标签
     **/
    public static List<CaptionTabBeans> fetchBgTabs() {
        // Tabs are added in list order with ids 0, 1 and 2; the id is the first constructor
        // argument.
        List<CaptionTabBeans> bgList = new ArrayList<>();
        // The GIF tab names its fragment by GifBgFragment's fully qualified class name, so moving
        // or renaming that class changes the stored value; it sets extra_option to false and
        // extra_colum to 5.
        bgList.add(new CaptionTabBeans(0,
                App.instance.getString(R.string.preview_oneshot_config_title_bg_gif),
                GifBgFragment.class.getName()).putParams("extra_option", false).putParams("extra_colum", 5));
        // The picture tab uses the CAPTION_FRAGMENT_PICBG constant instead of a class name, with
        // the same extra_option and extra_colum params as the GIF tab.
        bgList.add(new CaptionTabBeans(1,
                App.instance.getString(R.string.preview_oneshot_config_title_bg_pic),
                CaptionAttr.CAPTION_FRAGMENT_PICBG).putParams("extra_option", false).putParams("extra_colum", 5));

        // The bg_pure tab uses the common fragment and passes bg_pure.json as both configFile and
        // fromType; unlike the first two tabs it sets no extra_option param, only extra_colum 5.
        bgList.add(new CaptionTabBeans(2,
                App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure),
                CaptionAttr.CAPTION_FRAGMENT_COMMOM).putParams("configFile", "bg_pure.json")
                .putParams("fromType", "bg_pure.json").putParams("extra_colum", 5));
        return bgList;
    }

    /**
     * 获取贴纸分类标签
     */
    public static List<CaptionTabBeans> getChartlet() {
        // Twelve sticker tabs with ids 1 to 12, all backed by CAPTION_FRAGMENT_CHARTLET. For tab
        // n, the "type" param is the string form of n, the classify name is
        // preview_oneshot_config_chartletn and the icon is chartlet_class_selectorn. Adding a tab
        // means keeping these four values in step.
        List<CaptionTabBeans> chartletList = new ArrayList<>();
        // Tab 1 is the only one whose title comes from preview_oneshot_config_chartlet1, so its
        // title and classify name are the same string.
        chartletList.add(new CaptionTabBeans(1,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet1),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet1))
                .putParams("type", "1")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector1));
        // From tab 2 on, every title is the shared preview_oneshot_config_chartlet string, so tabs
        // differ only by their params; for example, tab 2 carries classify name chartlet2, type
        // "2" and selector2.
        chartletList.add(new CaptionTabBeans(2,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet2))
                .putParams("type", "2")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector2));
        chartletList.add(new CaptionTabBeans(3,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet3))
                .putParams("type", "3")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector3));
        chartletList.add(new CaptionTabBeans(4,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet4))
                .putParams("type", "4")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector4));
        chartletList.add(new CaptionTabBeans(5,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet5))
                .putParams("type", "5")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector5));
        chartletList.add(new CaptionTabBeans(6,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet6))
                .putParams("type", "6")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector6));
        chartletList.add(new CaptionTabBeans(7,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet7))
                .putParams("type", "7")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector7));
        chartletList.add(new CaptionTabBeans(8,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet8))
                .putParams("type", "8")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector8));
        chartletList.add(new CaptionTabBeans(9,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet9))
                .putParams("type", "9")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector9));
        chartletList.add(new CaptionTabBeans(10,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet10))
                .putParams("type", "10")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector10));
        chartletList.add(new CaptionTabBeans(11,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet11))
                .putParams("type", "11")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector11));
        chartletList.add(new CaptionTabBeans(12,
                App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet),
                CaptionAttr.CAPTION_FRAGMENT_CHARTLET).putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet12))
                .putParams("type", "12")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector12));
        // The list holds the tabs in id order 1 to 12, matching their type params.
        return chartletList;
    }




}
