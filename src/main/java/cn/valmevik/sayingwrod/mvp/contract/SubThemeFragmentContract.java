/*
 * Combines a theme list load, reported through fetchDone and the three showState callbacks, with a
 * download flow. That flow has start, progress, success and failure callbacks, plus an unzip
 * callback that hands over a SubThemeConfigBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.SubThemeBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface SubThemeFragmentContract {

    interface View extends BaseView {
        void fetchDone(List<SubThemeBean> result);

        void showStateLoading();

        void showStateError(String msg);

        void showStateComplete();

        void onDownloadStart();

        void onDownloadSuccess();

        void unZipSuccess(SubThemeConfigBean configBean);

        void onDownloadFail();

        /**
         * progress is a plain int, and this interface does not fix its scale.
         */
        void onDownloading(int progress);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
