/*
 * Declares a view with an ImgBeans list callback and download callbacks for start, failure,
 * integer progress, and success at a position with its ImgBeans. The presenter declares nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface GridImageConstract {

    interface View extends BaseView {
        void onDownloadStart();

        void onDownloadFail();

        void onDownloading(int progress);

        void fetchDone(List<ImgBeans> data);

        void onDownloadSuccess(int position, ImgBeans beans);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
