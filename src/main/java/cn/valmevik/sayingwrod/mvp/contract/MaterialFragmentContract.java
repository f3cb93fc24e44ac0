/*
 * Requests a BookResPicBean material list by a type string; the view receives the list, an empty
 * message or a loading state, and supplies a FragmentActivity.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MaterialFragmentContract {

    interface View extends BaseView {
        void setMaterials(List<BookResPicBean> list);

        FragmentActivity getViewContext();

        void showEmpty(String msg);

        void showPageLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void requestMaterialList(String type);
    }
}
