/*
 * Lists MattingThemeBean themes and downloads one: the view gets state callbacks for the list,
 * then download start, an int percent, failure, or success with a MattingThemeConfigBean and the
 * theme it belongs to.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.MattingThemeBean;
import cn.valmevik.sayingwrod.bean.MattingThemeConfigBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MattingThemeFragmentContract {

    interface View extends BaseView {
        void fetchDone(List<MattingThemeBean> themes);

        void showStateError(String msg);

        void showStateComplete();

        void showStateLoading();

        void onDownloadStart();

        void onDownloading(int percent);

        void onDownloadFail();

        void onDownloadSuccess(MattingThemeConfigBean data, MattingThemeBean theme);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
