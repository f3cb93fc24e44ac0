/*
 * Pairs a text style view with a presenter that adds nothing to BasePresenter. The view takes a
 * fetched FontBean list, three state calls (loading, error with a message, complete) and exposes
 * its Fragment.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface VideoTextStyleContract {

    interface View extends BaseView {
        Fragment getFragmentContext();

        void fetchDone(List<FontBean> fontBeans);

        void showStateError(String msg);

        void showStateComplete();

        void showStateLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
