/*
 * Holds one subtitle entry: its text, start time and duration, a position with horizontal and
 * vertical alignment codes, and font styling. The font colour is kept in two forms: the int passed
 * in, and a "0x"-prefixed six-digit hex string that parseHexColor derives from it. The two forms
 * stay in step only through the colour constructors and setFontColorHex. Every other field is a
 * plain value, set by a constructor or setter and read back unchanged.
 */
package cn.valmevik.sayingwrod.bean;

import android.text.TextUtils;

public class SubtitleLine {

    /**
     * Values for alignX, which starts at ALIGN_X_LEFT; setAlignX stores any int without checking
     * it against these three.
     */
    public static final int ALIGN_X_LEFT   = 0;
    public static final int ALIGN_X_CENTER = 1;
    public static final int ALIGN_X_RIGHT  = 2;

    /**
     * Values for alignY, which starts at ALIGN_Y_TOP; they reuse the numbers 0 to 2 like the X
     * set.
     */
    public static final int ALIGN_Y_TOP    = 0;
    public static final int ALIGN_Y_CENTER = 1;
    public static final int ALIGN_Y_BOTTOM = 2;
    private String content;
    private long beginTimeS;
    private long durationS;
    //大概的位置
    private int x;
    private int y;
    protected int alignX = ALIGN_X_LEFT;
    protected int alignY = ALIGN_Y_TOP;
    //前景色
    protected String fontColor = "black";
    //背景
    protected String borderColor = "0x00000000";
    protected int fontSize = 30;
    protected String fontPath = "";
    private float degree;
    private int fontColorHex;

    public SubtitleLine() {
    }

    public SubtitleLine(int x,int y) {
        this.x = x;
        this.y = y;
    }

    public SubtitleLine(String content, long beginTimeS, long durationS, int x, int y) {
        this.content = content;
        this.beginTimeS = beginTimeS;
        this.durationS = durationS;
        this.x = x;
        this.y = y;
    }

    /**
     * Both colour constructors store the int colour as is in fontColorHex and convert it for
     * fontColor; the ten-argument form also sets the rotation, widening its int degree to float.
     */
    public SubtitleLine(String content, long beginTimeS, long durationS, int x, int y, int fontColor, String borderColor, int fontSize, String fontPath) {
        this(content,beginTimeS,durationS,x,y);
        this.fontColorHex = fontColor;
        this.fontColor = parseHexColor(fontColor);
        this.borderColor = borderColor;
        this.fontSize = fontSize;
        this.fontPath = fontPath;
    }

    public SubtitleLine(String content, long beginTimeS, long durationS, int x, int y, int fontColor, String borderColor, int fontSize, String fontPath, int degree) {
        this(content,beginTimeS,durationS,x,y);
        this.fontColorHex = fontColor;
        this.fontColor = parseHexColor(fontColor);
        this.borderColor = borderColor;
        this.fontSize = fontSize;
        this.fontPath = fontPath;
        this.degree = degree;
    }



    /**
     * Keeps the lowest six hex digits of the colour. Example: 0xFF336699 gives "ff336699", which
     * has eight digits, so the leading alpha byte is cut and the result is "0x336699". Any colour
     * with fewer than six hex digits, such as 0x0000ff giving "ff", is replaced by "0xffffff".
     */
    private String parseHexColor(int color) {
        String hex = Integer.toHexString(color);
        if (TextUtils.isEmpty(hex))
            hex = "ffffff";
        else {
            if (hex.length() > 6) {
                //RGB6+一个字节alpha
                hex = hex.substring(hex.length() - 6);
            } else if (hex.length() < 6) {
                hex = "ffffff";
            }
        }
        return String.format("0x%s", hex);
    }

    public float getDegree() {
        return degree;
    }

    public int getFontColorHex() {
        return fontColorHex;
    }

    /**
     * hex后六位是rgb
     * @param fontColor
     */
    public void setFontColorHex(int fontColor) {
        this.fontColorHex = fontColor;
        this.fontColor = parseHexColor(fontColor);
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBeginTimeS(long beginTimeS) {
        this.beginTimeS = beginTimeS;
    }

    public void setDurationS(long durationS) {
        this.durationS = durationS;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getContent() {
        return content;
    }

    public long getBeginTimeS() {
        return beginTimeS;
    }

    public long getDurationS() {
        return durationS;
    }



    public String getFontColor() {
        return fontColor;
    }

    public String getBorderColor() {
        return borderColor;
    }



    public int getFontSize() {
        return fontSize;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }



    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getAlignX() {
        return alignX;
    }

    public void setAlignX(int alignX) {
        this.alignX = alignX;
    }

    public int getAlignY() {
        return alignY;
    }

    public void setAlignY(int alignY) {
        this.alignY = alignY;
    }

    public String getFontPath() {
        return fontPath;
    }
}
