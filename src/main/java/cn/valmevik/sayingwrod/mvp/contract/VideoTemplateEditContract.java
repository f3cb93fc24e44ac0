/*
 * Template render contract whose view has callbacks for reading done, and for per-frame
 * preparation with an index and a total. It has further callbacks for matting start, progress and
 * completion, and for render start, progress, failure and completion. A separate call covers a
 * config file that does not exist.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface VideoTemplateEditContract {

    interface View extends BaseView {
        void readingDone();

        void onRenderStart();

        void onRenderFail(Throwable throwable);

        void preFrameProgress(int index, int total);

        void onStartMatting();

        void onMattingProgress(int progress);

        void onMattingComplete();

        void onRenderProgress(int progress);

        void onRendComplete(boolean isPreview, String outVideoPath);

        void onConfigFileNotExist();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
