package cn.valmevik.sayingwrod.track;

import cn.valmevik.sayingwrod.multitrack.TrackActionManager;
import cn.valmevik.sayingwrod.multitrack.TrackManager;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One screen's track manager for the view.track2 views: it hands events on as TrackActionManager
 * does, remembers the track groups added through it, and keeps each track type's length, the
 * longest of which is the timeline's length.
 */
public class TrackManager2 extends TrackActionManager {
    private final Map<Integer, Long> maxDurationMap = new HashMap<>();
    private final Map<Integer, List<TrackGroup>> trackGroups = new HashMap<>();

    /** Length in microseconds of each track type (0 the main video track). */
    public Map<Integer, Long> getMaxDurationMap() {
        return maxDurationMap;
    }

    /** Records one track type's length and tells the views the timeline's new length. */
    public void updateMaxTrackDuration(int trackType, long duration, boolean isActionUp) {
        maxDurationMap.put(trackType, duration);
        updateMaxDuration(getTotalDuration(), isActionUp);
    }

    /** The timeline's length: the longest track type. */
    public long getTotalDuration() {
        return maxDurationMap.isEmpty() ? 0L : Collections.max(maxDurationMap.values());
    }

    @Override
    public void addTrackGroup(List<TrackGroup> groups, int trackType) {
        trackGroups.put(trackType, groups);
        super.addTrackGroup(groups, trackType);
    }

    /** Whether the track can start at time on its row without covering another track. */
    public boolean canBeInsert(TrackBean trackBean, long time) {
        if (trackBean == null) {
            return false;
        }
        List<TrackGroup> groups = trackGroups.get(trackBean.trackType);
        return groups == null || TrackManager.getInstance().canBeInsert(new ArrayList<>(groups), trackBean, time);
    }
}
