/*
 * Compared with TriptychCoverEditContract, this view keeps the activity getter, the crop result
 * list, the VideoObject getter and the Canvas export hook, and has no frame callbacks. The
 * presenter adds no methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.Canvas;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import java.util.List;

public interface TriptychCoverEditNewContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getViewContext();

        void onCropCoverComplete(List<String> paths);

        VideoObject getVideoObject();

        void onExportDraw(Canvas canvas, float scale);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
