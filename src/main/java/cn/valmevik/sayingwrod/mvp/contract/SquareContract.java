/*
 * Square feed contract. The view separates page-level states (showPageLoading, pageError,
 * showResult) from load-more states (showMoreComplete, showMoreError, showMoreEnd) over SquareBean
 * lists. It also declares showLikeResult with a SquareDynamicLike and an item position, and
 * showShareDialog with share data and its SquareBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.SquareBean;
import cn.valmevik.sayingwrod.bean.SquareShare;
import cn.valmevik.sayingwrod.bean.web.SquareDynamicLike;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface SquareContract {

    interface View extends BaseView {
        void showResult(List<SquareBean> list);

        void showMoreComplete(List<SquareBean> beanList);

        void showMoreError(String err);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String error);

        void showLikeResult(SquareDynamicLike squareDynamicLike, int mPos);

        void showShareDialog(SquareShare squareShare, SquareBean bean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
