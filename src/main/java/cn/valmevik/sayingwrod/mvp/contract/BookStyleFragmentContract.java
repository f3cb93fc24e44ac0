package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;

public interface BookStyleFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void setTransparency(int transparency);

        void setLinePadding(int padding);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
