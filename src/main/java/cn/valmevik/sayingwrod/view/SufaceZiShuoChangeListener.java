package cn.valmevik.sayingwrod.view;

/**
 * Playback state of the surface video views; times are in milliseconds.
 */
public interface SufaceZiShuoChangeListener {
    void onProgress(long progress, long total);

    void onEnd();

    void onStart();

    void onErr();

    void onPause();
}
