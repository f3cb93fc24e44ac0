/*
 * The presenter's getConstellationCategorize takes an int id and returns nothing, and the view
 * declares showCategorize taking a ConstellationBean, plus a FragmentActivity getter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ConstellationBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface BookConstellationListContract {

    interface View extends BaseView {
        void showCategorize(ConstellationBean constellationBean);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getConstellationCategorize(int id);
    }
}
