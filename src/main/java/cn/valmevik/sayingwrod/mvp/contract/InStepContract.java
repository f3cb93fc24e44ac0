/*
 * Pairs a view that extends AutoSaveVideoObjectPresenter.VideoObjectView with a presenter, generic
 * over T through BasePresenter, which adds a permission check.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

public interface InStepContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        void permissionsResult(boolean isOk);

        SubEditVideoObject getVideoObject();

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        /**
         * Answers directly for one permission string, while permissionsResult on the view receives
         * a single boolean.
         */
        boolean isPermissionGranted(String permission);
    }
}
