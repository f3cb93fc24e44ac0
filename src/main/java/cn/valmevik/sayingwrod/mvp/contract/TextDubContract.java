/*
 * Dubbing contract with two reporting paths on the view. One covers page loading, error and
 * DubBean success for the list, and a separate complete-or-error pair covers detection.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface TextDubContract {

    interface View extends BaseView {
        void showDubSuccess(List<DubBean> datas);

        void showPageLoading();

        void showPageError(String msg);

        void onDetectionComplete();

        void onDetectionError(String msg);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
