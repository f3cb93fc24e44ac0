/*
 * Describes the grid layouts with 2, 3, 4 and 6 cells offered for frames. Each entry gives a
 * preview icon, a label, the row and column counts, the number of horizontal and vertical divider
 * lines and an overall aspect ratio. The adapter drives selection and VIP display through
 * CommonConfigAdapterBean, and no entry is a clear option.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

public enum FramesGongGeEnum implements CommonConfigAdapterBean,Serializable {

    /**
     * In every entry lineHNum is row - 1, lineVNum is column - 1 and ratio is column / row; for
     * gongge_6, 2 rows and 3 columns give 1 and 2 lines and a ratio of 3 / 2 = 1.5.
     */
    gongge_2(false, Constant.freeSaveVipConfig, R.mipmap.icon_frames_gongge_2, "2宫格", 2,1, 2,0,1),
    /**
     * gongge_3 is the only entry that starts selected.
     */
    gongge_3(true, Constant.freeSaveVipConfig, R.mipmap.icon_frames_gongge_3, "3宫格", 3, 1, 3,0,2),
    gongge_4(false, Constant.freeSaveVipConfig, R.mipmap.icon_frames_gongge_4, "4宫格", 1, 2, 2,1,1),
    gongge_6(false, Constant.freeSaveVipConfig, R.mipmap.icon_frames_gongge_6, "6宫格", 1.5f, 2,3, 1,2),
    ;

    private boolean selected;
    private boolean vip;
    private int bg;
    private String tag;
    private float ratio;
    private int row;
    private int column;
    private int lineHNum,lineVNum;
    /**
     * Argument order is selected, vip, icon, label, ratio, row, column, horizontal lines, vertical
     * lines.
     */
    FramesGongGeEnum(boolean select, boolean vip, int bg, String tag, float ratio, int row, int column,int lineHNum,int lineVNum) {
        this.selected = select;
        this.vip = vip;
        this.bg = bg;
        this.tag = tag;
        this.ratio = ratio;
        this.row = row;
        this.column = column;
        this.lineHNum = lineHNum;
        this.lineVNum = lineVNum;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public Integer imgRes() {
        return bg;
    }

    @Override
    public boolean isClear() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        this.selected = selete;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getRow() {
        return row;
    }

    /**
     * The row, column, line and ratio setters are independent, so changing one leaves the values
     * derived from it unchanged. Each setter also changes the shared constant for all users.
     */
    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getLineHNum() {
        return lineHNum;
    }

    public void setLineHNum(int lineHNum) {
        this.lineHNum = lineHNum;
    }

    public int getLineVNum() {
        return lineVNum;
    }

    public void setLineVNum(int lineVNum) {
        this.lineVNum = lineVNum;
    }

    @Override
    public boolean isExtra() {
        return false;
    }
    @Override
    public boolean isMore() {
        return false;
    }
}
