/*
 * Caption preview contract. Its view extends AutoSaveVideoObjectPresenter.VideoObjectView rather
 * than BaseView and exposes the AnimVideoObject being edited. The presenter saves, opens the
 * market, picks pictures and handles audio waves. The view declares export progress, export
 * dialog, reputation dialog, market and audio wave callbacks.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.AudioWaveView;
import cn.valmevik.sayingwrod.view.bean.AnimVideoObject;
import cn.valmevik.sayingwrod.view.bean.AudioWaveBean;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.surface.SurfaceCaptionView;

import java.util.List;

public interface PreviewContraact {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getViewContext();

        void updateExportProgress(int progress);

        void dismissExportDialog();

        void showExportDialog();

        void showReputationDialog(boolean shared);

        /**
         * Takes the same int action and Object pair that toMarket accepts, so both sides share one
         * action code and payload shape.
         */
        void onMarketDone(int action, Object obj);

        void showAudioWave(AudioWaveBean bean);

        AnimVideoObject getVideoObject();
    }

    interface Presenter<T> extends BasePresenter<T> {
        /**
         * One call carries the caption surface, the AnimVideoObject, the AudioWaveView, the output
         * path and an optional background together.
         */
        void saveVideo(SurfaceCaptionView surfaceZiShuo, AnimVideoObject videoObject, AudioWaveView audioWaveView, String outPath, VideoBackground customBackground);

        List<CaptionTabBeans> fetchConfigTabs();

        void toMarket(int action, Object obj);

        void openPicSelect();

        /**
         * openAudioWave and compressAudioFile both take an AudioWaveBean, and showAudioWave on the
         * view receives the same type.
         */
        void openAudioWave(AudioWaveBean bean);

        void compressAudioFile(AudioWaveBean bean);
    }
}
