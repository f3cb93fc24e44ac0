package cn.valmevik.sayingwrod.view.videotrimmer;

/**
 * Lifecycle calls that a screen hands on to its trimmer view.
 */
public interface IVideoTrimmerView {
    void onResume();

    void onPause();

    void onDestroy();
}
