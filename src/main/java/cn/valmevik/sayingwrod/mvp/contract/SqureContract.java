/*
 * Squre contract. The view declares fetchDone for a list of SqureBean plus an int needpos and
 * exposes its FragmentActivity. The presenter adds no methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface SqureContract {

    interface View extends BaseView {
        void fetchDone(List<SqureBean> datas, int needpos);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
