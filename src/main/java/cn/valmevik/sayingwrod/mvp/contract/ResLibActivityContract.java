/*
 * Resource library screen contract; the presenter adds no methods. The view declares
 * showUILoading, showEmpty with a message, showResult with CaptionTabBeans tabs, fetchInfoDone
 * with a string, and a FragmentActivity getter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ResLibActivityContract {

    interface View extends BaseView {
        void showResult(List<CaptionTabBeans> resourceBeans);

        void showEmpty(String msg);

        void showUILoading();

        void fetchInfoDone(String ss);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
