package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import java.util.List;
import io.reactivex.disposables.Disposable;
import cn.valmevik.sayingwrod.mvp.presenter.SelectedFrameCoverPresenter;

public interface SelectedFrameCoverContract {

    interface View extends BaseView {
        void addFrame(VideoTrimmerFrameBean frameBean, List<String> frameCache);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void addTask(Disposable disposable);

        void initFrame(SelectedFrameCoverPresenter.FrameParams params);
    }
}
