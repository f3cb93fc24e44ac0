/*
 * Download-driven contract: the view is told when a download starts and its int percent, and gets
 * failure or a success call that delivers a TransferFlowersAnim.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersAnim;

public interface TransferFlowersAnimContract {

    interface View extends BaseView {
        void onDownloadStart();

        void onDownloading(int percent);

        void onDownloadSuccess(TransferFlowersAnim animAction);

        void onDownloadFail();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
