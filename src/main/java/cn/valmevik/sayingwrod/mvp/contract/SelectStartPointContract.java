/*
 * Start point contract; the view adds nothing. fetchThumbnail takes, in one call, the media path,
 * step, frame count, thumbnail width, duration, a SelectStartFrameAdapter, the last item width and
 * the lastFullSize flag.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.ui.adapter.SelectStartFrameAdapter;

public interface SelectStartPointContract {

    interface View extends BaseView {
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchThumbnail(String mediaFilePath, long step, int frames, int thumbWidth, long duration, SelectStartFrameAdapter videoTrimAdapter, int lastItemWidth, boolean lastFullSize);
    }
}
