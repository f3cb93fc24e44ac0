/*
 * Extends VideoObject with two VideoBackground layers, a foreground and a dissolve layer. Each is
 * held in its own field, which stays null until the matching setter is called.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

public class PicInPicObject extends VideoObject {

    //播放的两个前景
    private VideoBackground foreground = null;
    private VideoBackground dissovleground = null;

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
}
