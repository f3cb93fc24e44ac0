/*
 * Pairs a view that supplies a FragmentActivity and takes VideoTrimmerFrameBean frames one call at
 * a time with a presenter that adds nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface StartPointContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void addFrame(VideoTrimmerFrameBean frameBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
