/*
 * Paged resource list contract. The view separates page-level states (showPageLoading, pageError,
 * showResult) from load-more states (showMoreComplete, showMoreError, showMoreEnd), and both carry
 * lists of ResLibFileData. It exposes its FragmentActivity and Fragment. The presenter adds no
 * methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ResLibFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showResult(List<ResLibFileData> songBeans);

        void showMoreComplete(List<ResLibFileData> songBeans);

        void showMoreError(String err);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String error);

        Fragment getViewFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
