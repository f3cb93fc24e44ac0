/*
 * Declares the playback controls a screen uses to drive one media file, with P as the player type
 * that getPlayer returns.
 */
package cn.valmevik.sayingwrod.ui.behavior;

/**
 * MediaController抽取，方便操作视频播放
 * 抽象类声明接口，可定制实现类专门处理该类视频格式
 */
public interface MediaController<P> {
    /**
     * Takes ExoMediaController's listener type, so every implementation reports through the same
     * four callbacks.
     */
    void setListener(ExoMediaController.MediaControllerListener listener);

    /**
     * 获取当前播放器实例
     */
    P getPlayer();

    /**
     * 准备播放
     */
    boolean prepare();

    /**
     * 视频正在播放？
     */
    boolean isPlaying();

    /**
     * 获取当前播放位置
     */
    long getCurrent();

    /**
     * 获取视频长度
     */
    long getDuration();

    /**
     * 开始播放
     */
    boolean startMedia();


    /**
     * 跳转到指定位置
     */
    boolean seekTo(long ms);

    /**
     * 停止播放
     */
    boolean stopMedia();

    /**
     * 暂停播放
     */
    boolean pauseMedia();
}
