package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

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
