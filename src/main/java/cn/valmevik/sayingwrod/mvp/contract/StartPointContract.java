package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;

public interface StartPointContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void addFrame(VideoTrimmerFrameBean frameBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
