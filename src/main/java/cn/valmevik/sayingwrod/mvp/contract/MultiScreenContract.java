/*
 * Pairs a VideoObjectView extension with a presenter whose onAction takes the same int action and
 * Object payload as the view's onActionDone callback.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;

public interface MultiScreenContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getViewContext();

        void showReputationDialog(boolean isSave);

        void onActionDone(int action, Object obj);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void onAction(int action, Object obj);
    }
}
