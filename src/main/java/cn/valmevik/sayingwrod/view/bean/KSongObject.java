/*
 * Karaoke video object that adds a foreground and a dissolve background, both null until set, and
 * a video-checked flag that starts false.
 */
package cn.valmevik.sayingwrod.view.bean;

public class KSongObject extends VideoObject {
    private VideoBackground foreground = null;
    private VideoBackground dissovleground = null;
    private boolean isVideoChecked;
    public VideoBackground getForeground() {
        return foreground;
    }

    public void setForeground(VideoBackground foreground) {
        this.foreground = foreground;
    }

    public VideoBackground getDissovleground() {
        return dissovleground;
    }

    public void setDissovleground(VideoBackground dissovleground) {
        this.dissovleground = dissovleground;
    }

    public boolean isVideoChecked() {
        return isVideoChecked;
    }

    public void setVideoChecked(boolean videoChecked) {
        isVideoChecked = videoChecked;
    }
}
