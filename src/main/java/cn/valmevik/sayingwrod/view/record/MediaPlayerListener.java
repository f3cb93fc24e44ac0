package cn.valmevik.sayingwrod.view.record;

/**
 * Playback events of MediaPlayerUtils; positions are in milliseconds.
 */
public interface MediaPlayerListener {
    void onMediaPlayStart();

    void onMediaPlayProgress(long currentPosition);

    void onMediaPlayPause(long currentPosition);

    void onMediaPlayEnd();

    void onMediaPlayError(Throwable throwable);
}
