package cn.valmevik.sayingwrod.multitrack.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the track view and the tracks on it.
 */
public class TrackGroup {
    public ArrayList<TrackBean> tracks = new ArrayList<>();

    public List<TrackBean> tracks() {
        return tracks;
    }
}
