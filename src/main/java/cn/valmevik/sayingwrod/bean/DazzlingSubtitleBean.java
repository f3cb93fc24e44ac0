/*
 * Holds one selectable dazzling-subtitle style option: display name, resource name, id, VIP and
 * selection flags, two parallel color holders and a sweep direction code. It implements
 * CommonConfigAdapterBean, so a list adapter reads it through imgRes, getDesc, the id-based
 * isClear/isMore/isExtra checks and getItemType, which returns 7.
 */
package cn.valmevik.sayingwrod.bean;

/**
 * 功能：流光字幕
 */
public class DazzlingSubtitleBean implements CommonConfigAdapterBean {



    /**
     * Direction codes run from 1 to 7 and are stored in dazzling_type, which starts at
     * DAZZLING_LEFT2RIGHT (1) until setDazzling_type is called.
     */
    public static final int DAZZLING_LEFT2RIGHT = 1;
    public static final int DAZZLING_TOP2BOTTOM = 2;


    public static final int DAZZLING_LEFTTOP2RIGHTBOTTOM = 3;
    public static final int DAZZLING_RIGHT2LEFT = 4;

    public static final int DAZZLING_BOTTOM2TOP = 5;
    public static final int DAZZLING_CLOCKWISE = 6;
    public static final int DAZZLING_COUNTERCLOCKWISE = 7;



    private String showName;
    private String resName;
    private int id;
    private boolean vip;
    private boolean selected;
    private int[] colorValues;

    /**
     * Exposed through getColors/setColors rather than accessors named after the field; colorValues
     * is a separate array, and nothing here keeps the two in step.
     */
    private String[] dazzling_color;

    private int dazzling_type = DAZZLING_LEFT2RIGHT;

    public String[] getColors() {
        return dazzling_color;
    }

    public void setColors(String[] darzzling_color) {
        this.dazzling_color = darzzling_color;
    }

    public int[] getColorValues() {
        return colorValues;
    }

    public void setColorValues(int[] colorValues) {
        this.colorValues = colorValues;
    }

    public int getDazzling_type() {
        return dazzling_type;
    }

    public void setDazzling_type(int dazzling_type) {
        this.dazzling_type = dazzling_type;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public Object imgRes() {

        return resName;
    }



    @Override
    public String getDesc() {
        return showName;
    }

    @Override
    public boolean isClear() {
        // Ids -3, -1 and -2 are reserved markers for clear, more and extra entries, so a real
        // style needs an id other than these three.
        return this.id == -3;
    }

    @Override
    public boolean isMore() {
        return this.id == -1;
    }

    @Override
    public boolean isExtra() {
        return this.id == -2;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        this.selected = selete;
    }

    @Override
    public int getItemType() {
        // Type 7 separates this bean from the others sharing the adapter: 6 for FluorBean, 3 for
        // KaraokeColorBean, 8 for JadeSubtitleBean.
        return 7;
    }
}
