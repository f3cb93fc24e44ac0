/*
 * Declares a view that supplies both its Fragment and its activity and shows CursorData results
 * with loading and error states. It also receives an ImageAtionBean paired with the CursorData it
 * belongs to. The presenter declares nothing of its own.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import java.util.List;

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
