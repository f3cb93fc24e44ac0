/*
 * Built on VideoObjectView, the view supplies its activity and gets sentence and stroke-font
 * notices. The presenter's fetchTransitionTabs takes an int mode and a String type.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;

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
