/*
 * The presenter's requestMaterialList takes no arguments and returns nothing; the view declares
 * load, error and success page methods, the last taking a list of BookResPicBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface AnimIconFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showLoadPage();

        void showErrorPage(String msg);

        void showSuccessPage(List<BookResPicBean> data);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void requestMaterialList();
    }
}
