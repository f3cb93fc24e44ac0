/*
 * Declares a fetch of SquareType entries on the presenter, with a view that receives the list, an
 * error message, or a loading state.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.SquareType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MainSquareContract {

    interface View extends BaseView {
        void pageError(String msg);

        void onSquareTypeResult(List<SquareType> types);

        void pageLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getSquareTypes();
    }
}
