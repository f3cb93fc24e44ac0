/*
 * Editing contract whose view gets a readingDone notice and an editResDone call with a String
 * path, and supplies its activity.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface VideoGreenSenceEditContract {

    interface View extends BaseView {
        void readingDone();

        void editResDone(String path);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
