/*
 * One selectable option for a shared config adapter, holding a display name, a long range value
 * and separate selected and enabled flags.
 */
package cn.valmevik.sayingwrod.bean;

public class QuickSelectBean implements CommonConfigAdapterBean {
    private long range;
    private String showName;
    private boolean selected;
    /**
     * enable and selected are independent; setSelected does not look at enable.
     */
    private boolean enable;

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowName() {
        return showName;
    }

    public void setRange(long range) {
        this.range = range;
    }

    public long getRange() {
        return range;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        this.selected = selete;
    }

    /**
     * The adapter predicates return fixed values, so this option never reports an image or a
     * clear, extra, more or VIP role.
     */
    @Override
    public Object imgRes() {
        return null;
    }

    @Override
    public boolean isClear() {
        return false;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

}
