package cn.valmevik.sayingwrod.track;

/**
 * The track views of view.track2 are told of actions as those of view.track are.
 */
public interface TrackActionListener extends cn.valmevik.sayingwrod.multitrack.TrackActionListener {
}
