/*
 * Pairs a view that receives a generated LipSyncVideoBean and, separately, a saved file path, with
 * a presenter that adds nothing to BasePresenter<T>.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.LipSyncVideoBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface LipSyncContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onGenerateSuccess(LipSyncVideoBean bean);

        void saveSuccess(String path);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
