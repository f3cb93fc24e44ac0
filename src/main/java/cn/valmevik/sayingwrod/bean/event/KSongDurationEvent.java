package cn.valmevik.sayingwrod.bean.event;

/**
 * The cropped range of a clip of the given index; time is its length.
 */
public class KSongDurationEvent {
    public int index;
    public long time;
    public long startCropTime;
    public long endCropTime;
}
