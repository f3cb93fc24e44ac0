/*
 * Builds the option lists for a subtitle style panel and hands each one to the view with the index
 * of the preselected entry. The lists cover plain colors, stroke and shadow styles, two kinds of
 * gradient, colorful presets, dazzling and fluorescent presets, and cached sample templates. Each
 * fetch does its work inside an RxJava Observable registered through addDisposable, and results
 * reach the view only while isAttach() is true. The enum-backed fetches and fetchColorful all
 * refill the one shared colorEnums list, so its contents are whatever the latest of those calls
 * loaded. The dazzling and fluorescent presets are kept in their own lists after the first asset
 * load, and attachView must run before fetchTemp, fetchColorful or saveTemp because they use the
 * gson it creates.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.FluorBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SubTextColorContract;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 字幕-样式-字体颜色【字体颜色】
 */
public class SubTextColorPresenter extends RxPresenter<SubTextColorContract.View> implements SubTextColorContract.Presenter<SubTextColorContract.View> {

    /**
     * Created in attachView, not at construction, so it stays null until a view is attached.
     */
    Gson gson;//数据解析器


    @Override
    public void attachView(SubTextColorContract.View mView) {
        super.attachView(mView);
        gson = new Gson();
    }

    /**
     * Shared backing list for fetchColor, both fetchColorStyle overloads, fetchHoriColorStyle and
     * fetchColorful. Each of them clears and refills it, and colorDone receives this same list
     * object rather than a copy, so a later fetch changes what the view already holds.
     */
    List<CommonConfigAdapterBean> colorEnums = new ArrayList<>();
    // 荧光
    List<FluorBean> fluorBeans = new ArrayList<>();
    // 炫彩
    List<DazzlingSubtitleBean> dazzlingBeans = new ArrayList<>();

    /**
     * 字体颜色
     *
     * @param color 已选中颜色值
     */
    public void fetchColor(Integer color) {
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) e -> {
            //遍历,查找出已选中颜色
            colorEnums.clear();
            // Loads every ColorEnum constant and then drops Color_extra, so that entry is never
            // offered or selected here.
            colorEnums.addAll(Arrays.asList(ColorEnum.values()));
            colorEnums.remove(ColorEnum.Color_extra);
            // Defaults to 0, so a null color or a color matching no entry still reports the first
            // position. If several entries share the value, the last one wins.
            int index = 0;
            for (int i = 0; i < colorEnums.size(); i++) {
                // Every entry's flag is rewritten because enum constants are shared objects and
                // would otherwise keep the selected flag from an earlier call.
                if (color != null) {
                    if (color == colorEnums.get(i).getItemColorValue()) {
                        colorEnums.get(i).setSelected(true);
                        index = i;
                    } else {
                        colorEnums.get(i).setSelected(false);
                    }
                } else {
                    colorEnums.get(i).setSelected(false);
                }
            }
            e.onNext(index);
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(t -> {
            if (isAttach()) {
                getView().colorDone(colorEnums, t);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
        }));
    }


    /**
     * 字幕颜色样式
     * 描边、阴影
     *
     * @param styleEnum 已选中颜色样式
     */
    public void fetchColorStyle(StyleEnum styleEnum) {
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) e -> {
            //遍历,查找出已选中颜色
            colorEnums.clear();
            colorEnums.addAll(Arrays.asList(StyleEnum.values()));
            // StyleEnum_32 through StyleEnum_51 are removed, so only the remaining StyleEnum
            // constants are offered.
            colorEnums.remove(StyleEnum.StyleEnum_32);
            colorEnums.remove(StyleEnum.StyleEnum_33);
            colorEnums.remove(StyleEnum.StyleEnum_34);
            colorEnums.remove(StyleEnum.StyleEnum_35);
            colorEnums.remove(StyleEnum.StyleEnum_36);
            colorEnums.remove(StyleEnum.StyleEnum_37);
            colorEnums.remove(StyleEnum.StyleEnum_38);
            colorEnums.remove(StyleEnum.StyleEnum_39);
            colorEnums.remove(StyleEnum.StyleEnum_40);
            colorEnums.remove(StyleEnum.StyleEnum_41);
            colorEnums.remove(StyleEnum.StyleEnum_42);
            colorEnums.remove(StyleEnum.StyleEnum_43);
            colorEnums.remove(StyleEnum.StyleEnum_44);
            colorEnums.remove(StyleEnum.StyleEnum_45);
            colorEnums.remove(StyleEnum.StyleEnum_46);
            colorEnums.remove(StyleEnum.StyleEnum_47);
            colorEnums.remove(StyleEnum.StyleEnum_48);
            colorEnums.remove(StyleEnum.StyleEnum_49);
            colorEnums.remove(StyleEnum.StyleEnum_50);
            colorEnums.remove(StyleEnum.StyleEnum_51);
            int index = 0;
            for (int i = 0; i < colorEnums.size(); i++) {
                // Matched by identity, so a null or removed styleEnum selects nothing and the
                // index stays 0.
                if (styleEnum == colorEnums.get(i)) {
                    colorEnums.get(i).setSelected(true);
                    index = i;
                } else {
                    colorEnums.get(i).setSelected(false);
                }
            }
            e.onNext(index);
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(t -> {
            if (isAttach()) {
                getView().colorDone(colorEnums, t);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
        }));
    }


    /**
     * 字幕颜色样式-渐变，描边、阴影
     *
     * @param gradualEnum 当前渐变颜色
     */
    public void fetchColorStyle(GradualEnum gradualEnum) {
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) e -> {
            //遍历,查找出已选中颜色
            colorEnums.clear();
            colorEnums.addAll(Arrays.asList(GradualEnum.values()));
            // contains is checked first, although remove on an absent element would simply return
            // false.
            if (colorEnums.contains(GradualEnum.Color_more)) {
                colorEnums.remove(GradualEnum.Color_more);
            }
            int index = 0;
            for (int i = 0; i < colorEnums.size(); i++) {
                if (gradualEnum == colorEnums.get(i)) {
                    colorEnums.get(i).setSelected(true);
                    index = i;
                } else {
                    colorEnums.get(i).setSelected(false);
                }
            }
            e.onNext(index);
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(t -> {
            if (isAttach()) {
                getView().colorDone(colorEnums, t);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
        }));
    }

    /**
     * 字幕颜色样式-渐变，背后
     *
     * @param gradualEnum 当前渐变颜色
     */
    public void fetchHoriColorStyle(GradualHoriEnum gradualEnum) {
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) e -> {
            //遍历,查找出已选中颜色
            colorEnums.clear();
            // Same flow as the GradualEnum overload but over GradualHoriEnum, again with
            // Color_more excluded.
            colorEnums.addAll(Arrays.asList(GradualHoriEnum.values()));
            if (colorEnums.contains(GradualHoriEnum.Color_more)) {
                colorEnums.remove(GradualHoriEnum.Color_more);
            }
            int index = 0;
            for (int i = 0; i < colorEnums.size(); i++) {
                if (gradualEnum == colorEnums.get(i)) {
                    colorEnums.get(i).setSelected(true);
                    index = i;
                } else {
                    colorEnums.get(i).setSelected(false);
                }
            }
            e.onNext(index);
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(t -> {
            if (isAttach()) {
                getView().colorDone(colorEnums, t);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
        }));
    }


    /**
     * Rebuilds the template list from the JSON that saveTemp cached under "sub_drawsample". It
     * guarantees that position 0 holds an entry passing isClear() and position 1 one passing
     * isExtra(). With no cache, the list is just the (-1) and (-3) entries with the first one
     * selected. Errors are dropped without informing the view.
     */
    public void fetchTemp() {
        addDisposable(Observable.create((ObservableOnSubscribe<List<DrawTextSampleBean>>) e -> {
            List<DrawTextSampleBean> list = null;
            String json = ACache.get(App.instance).getAsString("sub_drawsample");
            if (!TextUtils.isEmpty(json)) {//从缓存中拿数据
                Type type = new TypeToken<List<DrawTextSampleBean>>() {
                }.getType();
                list = gson.fromJson(json, type);
                try {
                    // An empty cached list makes get(0) throw, and the catch inserts the same (-1)
                    // entry, so both paths end with at least one item. Example: cached [A, B]
                    // where A is not clear becomes [(-1), A, B].
                    if (!list.get(0).isClear()) {
                        list.add(0, new DrawTextSampleBean(-1));
                    }
                } catch (IndexOutOfBoundsException ex) {
                    list.add(0, new DrawTextSampleBean(-1));
                }
                // The first entry is marked selected on every load and the second is unselected,
                // whatever flags were saved.
                list.get(0).setSelected(true);
                try {
                    // Runs after the insertion above, so index 1 is the first cached item. [(-1),
                    // A, B] with A not extra becomes [(-1), (-3), A, B]. A one-item list reaches
                    // the catch and gets (-3) appended.
                    if (!list.get(1).isExtra()) {
                        list.add(1, new DrawTextSampleBean(-3));
                    }
                } catch (IndexOutOfBoundsException ex) {
                    list.add(1, new DrawTextSampleBean(-3));
                }
                list.get(1).setSelected(false);
            } else {
                list = new ArrayList<>();
                list.add(new DrawTextSampleBean(-1));
                list.add(new DrawTextSampleBean(-3));
                list.get(0).setSelected(true);
            }
            e.onNext(list);
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(drawTextSampleBeans -> {
            if (isAttach()) {
                getView().tempDone(drawTextSampleBeans);
            }
        }, throwable -> {
        }));
    }


    /**
     * Replaces colorEnums with presets parsed from the asset sub_colorfuls.json and always reports
     * index 0. colorEnums is cleared only after parsing succeeds, so an asset or parse failure
     * leaves it unchanged, and the error is swallowed.
     */
    public void fetchColorful(ColorfulBean selectedBean) {
        addDisposable(Observable.create((ObservableOnSubscribe<List<CommonConfigAdapterBean>>) e -> {
            //从Asset中读取数据
            InputStream inputStream = App.instance.getAssets().open("sub_colorfuls.json");
            Reader reader = new InputStreamReader(inputStream);
            Type type = new TypeToken<List<ColorfulBean>>() {
            }.getType();
            List<ColorfulBean> orientations;
            try {
                orientations = gson.fromJson(reader, type);
            } finally {
                // Closing the reader in finally also closes the wrapped asset stream, even when
                // Gson throws.
                reader.close();
            }
            colorEnums.clear();
            colorEnums.addAll(orientations);
            e.onNext(colorEnums);
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(drawTextSampleBeans -> {
            if (isAttach()) {
                getView().colorDone(drawTextSampleBeans, 0);
            }
        }, throwable -> {
        }));
    }


    /**
     * 炫彩
     */
    public void fetchDazzling(String desc) {
        // Loads dazzling presets from sub_dazzlings.json only while dazzlingBeans is empty and
        // keeps them for later calls, which then only move the selection.
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) e -> {
            if (dazzlingBeans == null || dazzlingBeans.size() == 0) {
                Gson gson = new Gson();
                InputStream inputStream = App.instance.getAssets().open("sub_dazzlings.json");
                List<DazzlingSubtitleBean> dazzlingList;
                try {
                    dazzlingList = gson.fromJson(new InputStreamReader(inputStream), new TypeToken<List<DazzlingSubtitleBean>>() {
                    }.getType());
                } finally {
                    inputStream.close();
                }
                // Sorted by ascending id, so list positions and the emitted index follow id order
                // rather than the order in the file.
                Collections.sort(dazzlingList, (o1, o2) -> o1.getId() - o2.getId());
                dazzlingBeans.addAll(dazzlingList);
                for (int i = 0; dazzlingBeans != null && i < dazzlingBeans.size(); i++) {
                    String[] colors = dazzlingBeans.get(i).getColors();
                    if (null != colors && colors.length > 0) {
                        // A string that Color.parseColor rejects leaves its slot at 0, the int
                        // array default, instead of failing the load. Beans with null or empty
                        // colors get no colorValues set.
                        int[] colorValues = new int[colors.length];
                        for (int j = 0; j < colors.length; j++) {
                            try {
                                colorValues[j] = Color.parseColor(colors[j]);
                            } catch (Exception ex) {
                            }
                        }
                        dazzlingBeans.get(i).setColorValues(colorValues);
                    }
                }
            }
            int index = 0;
            for (int i = 0; i < dazzlingBeans.size(); i++) {
                // TextUtils.equals treats two nulls as equal, so a null desc selects a bean whose
                // desc is also null. With no match, the index stays 0.
                if (android.text.TextUtils.equals(desc, dazzlingBeans.get(i).getDesc())) {
                    dazzlingBeans.get(i).setSelected(true);
                    index = i;
                } else {
                    dazzlingBeans.get(i).setSelected(false);
                }
            }
            e.onNext(index);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> {
            if (isAttach()) {
                // A new ArrayList is handed over, so the view's list is a separate list object
                // from the cached field, although it holds the same bean objects.
                getView().colorDone(new ArrayList<CommonConfigAdapterBean>(dazzlingBeans), t);
            }
        }, throwable -> {
        }));
    }

    /**
     * 荧光
     */
    public void fetchFluor(String desc) {
        // Same caching pattern as fetchDazzling, but reading sub_fluore.json, and each bean also
        // gets a resource id looked up by its resName among the app's mipmap resources.
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) e -> {
            // Selection is set and resource ids are resolved on the first load and on every
            // later call.
            if (fluorBeans == null || fluorBeans.size() == 0) {
                Gson gson = new Gson();
                InputStream inputStream = App.instance.getAssets().open("sub_fluore.json");
                List<FluorBean> list;
                try {
                    list = gson.fromJson(new InputStreamReader(inputStream), new TypeToken<List<FluorBean>>() {
                    }.getType());
                } finally {
                    inputStream.close();
                }
                Collections.sort(list, (o1, o2) -> o1.getId() - o2.getId());
                fluorBeans.addAll(list);
                int index = 0;
                for (int i = 0; i < fluorBeans.size(); i++) {
                    if (android.text.TextUtils.equals(desc, fluorBeans.get(i).getDesc())) {
                        fluorBeans.get(i).setSelected(true);
                        index = i;
                    } else {
                        fluorBeans.get(i).setSelected(false);
                    }
                    try {
                        // getIdentifier returns 0 when no mipmap has that name, so such a bean
                        // ends up with resId 0.
                        int rec = App.instance.getResources().getIdentifier(fluorBeans.get(i).getResName(), "mipmap", App.instance.getPackageName());
                        fluorBeans.get(i).setResId(rec);
                    } catch (Exception e1) {
                    }
                }
                e.onNext(index);
                e.onComplete();
            } else {
                int index = 0;
                for (int i = 0; i < fluorBeans.size(); i++) {
                    if (android.text.TextUtils.equals(desc, fluorBeans.get(i).getDesc())) {
                        fluorBeans.get(i).setSelected(true);
                        index = i;
                    } else {
                        fluorBeans.get(i).setSelected(false);
                    }
                    try {
                        int rec = App.instance.getResources().getIdentifier(fluorBeans.get(i).getResName(), "mipmap", App.instance.getPackageName());
                        fluorBeans.get(i).setResId(rec);
                    } catch (Exception e1) {
                    }
                }
                e.onNext(index);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> {
            if (isAttach()) {
                getView().colorDone(new ArrayList<CommonConfigAdapterBean>(fluorBeans), t);
            }
        }, throwable -> {
        }));
    }

    /**
     * 存草稿
     */
    public void saveTemp(List<DrawTextSampleBean> beans) {
        // Writes the list as JSON under the same "sub_drawsample" key that fetchTemp reads. Any
        // (-1) and (-3) entries are stored too, and fetchTemp adds them back only when they are
        // missing.
        ACache.get(App.instance).put("sub_drawsample", gson.toJson(beans));
    }


}
