package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

public interface BookviewContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void handleVideoSelect(Intent data, int destination);

        void openImgSelect();
    }
}
