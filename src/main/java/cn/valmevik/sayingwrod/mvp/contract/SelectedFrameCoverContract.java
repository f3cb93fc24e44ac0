/*
 * Frame cover contract. initFrame takes SelectedFrameCoverPresenter.FrameParams, a nested
 * presenter type, and addTask accepts an RxJava Disposable. The view declares addFrame for one
 * VideoTrimmerFrameBean plus a list of cache strings.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.presenter.SelectedFrameCoverPresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public interface SelectedFrameCoverContract {

    interface View extends BaseView {
        void addFrame(VideoTrimmerFrameBean frameBean, List<String> frameCache);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void addTask(Disposable disposable);

        void initFrame(SelectedFrameCoverPresenter.FrameParams params);
    }
}
