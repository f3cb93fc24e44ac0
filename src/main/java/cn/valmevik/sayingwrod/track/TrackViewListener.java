package cn.valmevik.sayingwrod.track;

/**
 * The track views of view.track2 listen as those of view.track do.
 */
public interface TrackViewListener extends cn.valmevik.sayingwrod.multitrack.TrackViewListener {
}
