/*
 * Video object built from a media path and a length, using that same length as both its duration
 * and its media duration.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

/**
 * 星座视频
 */

public class CostellationVideoObject extends SubEditVideoObject implements Serializable {
    public CostellationVideoObject(long duration, String mediaPath) {
        setDuration(duration);
        setMediaDuration(duration);
        setFilePath(mediaPath);
    }


}
