/*
 * The view takes FontBean lists through fetchDone and an optional IndicatorBean list through a
 * default no-op. It also has three page states for loading, error and completion.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface SubTextStyleContract {

    interface View extends BaseView {
        void fetchDone(List<FontBean> fontBeans);

        /**
         * Views without the indicator row ignore it.
         */
        default void fetchIndicatorDOne(List<IndicatorBean> indicatorBeans) {
        }

        void showStateError(String msg);

        void showStateComplete();

        void showStateLoading();

        /**
         * Returns a Fragment, unlike the FragmentActivity getters declared by several other
         * contracts here.
         */
        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
