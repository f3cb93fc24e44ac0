package cn.valmevik.sayingwrod.util.squareplay;

/**
 * Play controls of one video player.
 */
public interface VideoControlBehavior {
    void startPlayer();

    void pausePlayer();

    void stopPlayer();

    void seekTo(long seekTo);

    void setVolume(float volume);

    boolean isInited();

    boolean isPlaying();

    float getVolume();

    long getDuration();

    long getCurrentPostion();

    String getVideoUrl();
}
