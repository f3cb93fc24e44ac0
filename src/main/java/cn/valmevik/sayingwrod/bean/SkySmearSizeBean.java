/*
 * Pairs a SkySmearView.SkySmearSize value with a selected flag, so a list of smear sizes can mark
 * the chosen one.
 */
package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.view.SkySmearView;

import java.io.Serializable;

public class SkySmearSizeBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms compatible across compatible class changes.
     */
    private static final long serialVersionUID = 6429431834851654469L;
    private SkySmearView.SkySmearSize radius;
    private boolean selected;

    /**
     * selected stays false with this constructor; use the two-argument form to start selected.
     */
    public SkySmearSizeBean(SkySmearView.SkySmearSize radius) {
        this.radius = radius;
    }

    public SkySmearSizeBean(SkySmearView.SkySmearSize radius, boolean selected) {
        this.radius = radius;
        this.selected = selected;
    }

    public SkySmearView.SkySmearSize getRadius() {
        return radius;
    }

    public void setRadius(SkySmearView.SkySmearSize radius) {
        this.radius = radius;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
