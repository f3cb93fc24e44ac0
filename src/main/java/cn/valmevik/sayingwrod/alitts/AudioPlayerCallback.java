package cn.valmevik.sayingwrod.alitts;

/**
 * Listener for audio playback, told once when playing begins and once when it ends.
 */
public interface AudioPlayerCallback {

    /**
     * 开始播放 回调
     */
    public void playStart();

    /**
     * 结束播放 回调
     */
    public void playOver();
}
