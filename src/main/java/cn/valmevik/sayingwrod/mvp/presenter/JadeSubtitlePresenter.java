/*
 * Loads the subtitle style list for the subtitle picker and delivers it to the view. Inside
 * Observable.create it reads a JSON array of JadeSubtitleBean from the given asset path and sorts
 * the entries by id. It then attaches a JadeTextColor to every entry that carries color data. The
 * view gets showLoading when the work is subscribed, then loadingCompelete with the list or
 * showError on failure. Each callback is skipped once the view is detached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.JadeTextColor;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.JadeSubtitleContract;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

public class JadeSubtitlePresenter extends RxPresenter<JadeSubtitleContract.View> implements JadeSubtitleContract.Presenter<JadeSubtitleContract.View> {

    @Override
    public void fetchAdapters(String assestPath, String defalutItem) {
        addDisposable(Observable.create(emitter -> {
            Gson gson = new Gson();
            // The asset is opened inside the emitter lambda, so a missing asset or a read error
            // reaches the error callback as an onError instead of escaping to the caller.
            InputStream is = App.instance.getAssets().open(assestPath);

            List<JadeSubtitleBean> subtitleTypeData = null;
            try {
                // The TypeToken keeps the generic List type so Gson builds JadeSubtitleBean
                // elements.
                subtitleTypeData = gson.fromJson(new InputStreamReader(is), new TypeToken<List<JadeSubtitleBean>>() {
                }.getType());
            } finally {
                is.close();
            }

            //根据ID进行排序
            Collections.sort(subtitleTypeData, (o1, o2) -> o1.getId() - o2.getId());
            // Ids are now ascending, for example 3, 1, 2 becomes 1, 2, 3. Entries whose colorData
            // is null are left without a gradient color.
            for (int i = 0; subtitleTypeData != null && i < subtitleTypeData.size(); i++) {
                JadeSubtitleBean ary = subtitleTypeData.get(i);
                if (ary.getColorData() != null) {
                    JadeTextColor jadeTextColor = new JadeTextColor(ary.getColorData());
                    ary.setGradientColor(jadeTextColor);
                }
            }
            emitter.onNext(subtitleTypeData);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(o -> {
            if (isAttach()) {
                // The stream is untyped, so the emitted list has to be cast back to its element
                // type.
                List<JadeSubtitleBean> subtitleBeans = (List<JadeSubtitleBean>) o;
                getView().loadingCompelete(subtitleBeans);
            }
        }, o -> {
            if (isAttach()) {
                getView().showError(getErrorMsg(o));
            }
        }, () -> {
        }, disposable -> {
            // Runs on subscription, before the asset is read, so the loading indicator appears
            // first.
            if (isAttach()) {
                getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
            }
        }));
    }

}
