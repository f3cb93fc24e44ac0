package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import androidx.fragment.app.FragmentActivity;
import java.util.List;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import android.graphics.Canvas;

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
