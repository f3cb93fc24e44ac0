/*
 * Frame picker contract. getFrameList returns a PicInPicBean list directly. fetchFrames returns
 * nothing, and the view declares setFrames to receive the list and showEmpty for the empty
 * outcome.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface PicInPicFrameFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void setFrames(List<PicInPicBean> fonts);

        void showEmpty();
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<PicInPicBean> getFrameList();

        void fetchFrames();
    }
}
