package cn.valmevik.sayingwrod.multitrack;

import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;

import java.util.List;

/**
 * A view that shows tracks: told when tracks are added, removed or changed, and when the
 * timeline's length changes.
 */
public interface TrackViewListener {
    void addMainTrack(List<TrackBean> mainTracks);

    void addTrackGroup(List<TrackGroup> trackGroups, int trackType);

    void updateMaxDuration(long maxDuration, boolean isActionUp);

    void removeTrack(TrackBean trackBean);

    void removeMainTrack(TrackBean mediaTrack);

    void updateTrack(TrackBean trackBean);

    boolean isClicked();

    void cancelSelectTrackByClick();
}
