package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import java.util.List;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;

public interface FragmentMediaSelectContract {

    interface View extends BaseView {
        Fragment getViewFragment();

        FragmentActivity getViewContext();

        void showResult(List<CursorData> songBeans);

        void showPageLoading();

        void pageError(String msg);

        void onMediaAuditSuccess(ImageAtionBean imageAtionBean, CursorData cursorData);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
