package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import androidx.fragment.app.FragmentActivity;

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
