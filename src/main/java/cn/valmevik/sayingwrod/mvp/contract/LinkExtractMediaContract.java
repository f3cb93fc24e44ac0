/*
 * Declares a view that receives the extraction result as a single string, and a presenter that
 * starts extraction from a link string.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface LinkExtractMediaContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void extractComplete(String result);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void extractMedia(String link);
    }
}
