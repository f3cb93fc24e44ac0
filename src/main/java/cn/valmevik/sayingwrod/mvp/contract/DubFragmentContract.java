/*
 * Declares a view with loading, error and success page states, the last carrying DubBean items.
 * The view also has a separate pair of detection complete and error callbacks. The presenter adds
 * nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface DubFragmentContract {

    interface View extends BaseView {
        void showPageError(String msg);

        void showPageSuccess(List<DubBean> list);

        void showPageLoading();

        void onDetectionComplete();

        void onDetectionError(String error);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
