/*
 * Lists image backgrounds for the video, each with a VIP flag, a position and an image path. Both
 * constants start at position 0, and the setters change the single shared constant for every user.
 */
package cn.valmevik.sayingwrod.view.bean.template;

/**视频的背景图片*/
public enum PicBackgroundEnum {
    background_clear(false,0,""),//清空背景
    background_extra(false,0,"file:///android_asset/background/extra.png");
    int pos;
    String path;
    boolean vip;

    PicBackgroundEnum(boolean vip,int pos, String path) {
        this.pos = pos;
        this.path = path;
        this.vip= vip;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getPos(){return pos;}
    public String getPath() {
        return path;
    }
}
