/*
 * Matches LipSyncMaterialContract method for method, with ImgBeans lists for the first and later
 * pages, end and error callbacks for later pages, and page loading and error states; the presenter
 * adds nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface LipSyncMaterialFragmentContract {

    interface View extends BaseView {
        void showResult(List<ImgBeans> materialList);

        void showMoreComplete(List<ImgBeans> materialList);

        void showMoreError(String err);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String error);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
