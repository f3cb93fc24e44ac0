/*
 * The presenter's fetchAudios takes no arguments, and the view's selectedCompleted receives an
 * ImageAtionBean together with a CursorData, plus a FragmentActivity getter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

public interface AudioSelectContract {

    interface View extends BaseView {
        void selectedCompleted(ImageAtionBean bean, CursorData cursorData);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchAudios();
    }
}
