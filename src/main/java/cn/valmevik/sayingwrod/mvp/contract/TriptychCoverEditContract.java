/*
 * Cover editing contract on VideoObjectView. The view collects frames one at a time through
 * onAddFrame and gets String-list results when frames finish and when covers are cropped. It also
 * supplies its VideoObject and activity.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.Canvas;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import java.util.List;

public interface TriptychCoverEditContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        void onAddFrame(VideoTrimmerFrameBean frameBean);

        void onFrameComplete(List<String> result);

        void onCropCoverComplete(List<String> result);

        /**
         * exportScale is a float supplied along with the Canvas, and this interface does not fix
         * its range.
         */
        void onExportDraw(Canvas exportCanvas, float exportScale);

        VideoObject getVideoObject();

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
