/*
 * Declares a view with int setters for transparency and line padding plus a FragmentActivity
 * getter; the presenter adds nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface BookStyleFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void setTransparency(int transparency);

        void setLinePadding(int padding);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
