/*
 * Holds one lyric colour choice as an int colour and its string form, plus VIP and selection
 * flags.
 */
package cn.valmevik.sayingwrod.view.bean.template;

public class LyricColorEntity {

    /**
     * true 代表是VIP
     */
    public boolean isVip;
    /**
     * Starts false, and the constructor leaves it so.
     */
    public boolean selected = false;

    public int color;
    public String colorStr;

    public LyricColorEntity(boolean isVip, int color, String colorStr) {
        this.color = color;
        this.isVip = isVip;
        this.colorStr = colorStr;
    }

}
