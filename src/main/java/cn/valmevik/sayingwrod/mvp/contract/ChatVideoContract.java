/*
 * Declares a view-presenter pair for a chat video screen. Its view extends
 * AutoSaveVideoObjectPresenter.VideoObjectView rather than BaseView directly. The presenter's
 * preview and onSave both take a BaseItemSurfaceVideoView and a ChatBaseObject. The view supplies
 * its activity and video object, and it exposes a dialog with show, integer progress update and
 * dismiss calls.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;
import cn.valmevik.sayingwrod.view.surface.BaseItemSurfaceVideoView;

import java.util.List;

public interface ChatVideoContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getViewContext();

        void showPreview();

        ChatBaseObject getVideoObject();

        void beginSave();

        void showEDialog();

        void updateEProgress(int progress);

        void dismissEDialog();

        void fetchBackImageType(List<CaptionTabBeans> picBackgroundEnums);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void preview(BaseItemSurfaceVideoView chatView, Context context, ChatBaseObject exportVideoObject, float defaultScreenWidth);

        void onSave(BaseItemSurfaceVideoView chatView, ChatBaseObject chatBaseObject, String outPath);
    }
}
