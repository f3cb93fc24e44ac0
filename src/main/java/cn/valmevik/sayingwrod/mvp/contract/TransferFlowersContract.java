package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import androidx.fragment.app.FragmentActivity;

public interface TransferFlowersContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getViewContext();

        void sentencesUpdated();

        void strokeFontCompleted();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchTransitionTabs(int mode, String type);
    }
}
