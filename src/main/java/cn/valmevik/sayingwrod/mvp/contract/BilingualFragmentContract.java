/*
 * The presenter returns a TranslateEnum list directly through getBilingualList and starts
 * fetchBilingual for a list of TranslateCache.Value entries and one TranslateEnum; the view
 * declares setBilinguals for a TranslateEnum list and showEmpty.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

import java.util.List;

public interface BilingualFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void setBilinguals(List<TranslateEnum> fonts);

        void showEmpty();
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<TranslateEnum> getBilingualList();

        void fetchBilingual(List<TranslateCache.Value> values, TranslateEnum translateEnum);
    }
}
