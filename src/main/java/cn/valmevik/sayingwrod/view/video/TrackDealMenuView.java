/*
 * LinearLayout with no behaviour of its own beyond the framework constructors; it only declares
 * OnMenuClickListener, the callbacks that an implementer handles for the track menu's actions.
 */
package cn.valmevik.sayingwrod.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;

/**
 * The video editor's menu for the selected track; the editor screen takes its actions through
 * OnMenuClickListener.
 */
public class TrackDealMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onTrackAdd(TrackBean trackBean);

        void onTrackDelete(TrackBean trackBean);

        /**
         * Takes two tracks, lastTrackBean and currTrackBean, while the other track callbacks take
         * one.
         */
        void onTrackReplace(TrackBean lastTrackBean, TrackBean currTrackBean);

        void onTrackCut(TrackBean trackBean);

        void onVoiceChangeStart();

        /**
         * The only voice callback that carries a value; the start and end ones carry none.
         */
        void onVoiceChanging(int progress);

        void onVoiceChangeEnd();

        void textColor(TrackBean trackBean);

        void textStyle(TrackBean trackBean);

        void onBack();
    }

    public TrackDealMenuView(Context context) {
        super(context);
    }

    public TrackDealMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
