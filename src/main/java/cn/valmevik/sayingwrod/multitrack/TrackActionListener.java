package cn.valmevik.sayingwrod.multitrack;

import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;

/**
 * Told of what the user does on the tracks: dragging, scrolling and selecting.
 */
public interface TrackActionListener {
    void onMovingUp();

    void onMovingDown();

    void onTouchScroll();

    void onTrackSelect(TrackBean trackBean, boolean isTrackViewBottom);

    void onTrackUnSelect(TrackBean trackBean);

    void onClickTransition(TrackBean trackBean);

    void hideDetailFragment();
}
