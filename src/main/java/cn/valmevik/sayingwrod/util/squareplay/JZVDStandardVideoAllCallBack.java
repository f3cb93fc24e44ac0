/*
 * Player events: custom seekbar clicks, normal or fullscreen, and back clicks.
 */
package cn.valmevik.sayingwrod.util.squareplay;

public interface JZVDStandardVideoAllCallBack {

    void onCusClickSeekbar(long seekTo);

    void onCusClickSeekbarFullscreen(long seekTo);

    void onBackClick();
}
