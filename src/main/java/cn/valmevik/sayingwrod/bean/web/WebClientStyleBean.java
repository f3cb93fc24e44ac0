/*
 * Carries the web page toolbar's appearance settings: whether the toolbar and its close button
 * show, its background and primary colours, and dark styling. It can move between components
 * either by Java serialization or as an Android Parcel. A bean built with the no-argument
 * constructor shows the toolbar and close button, with a white, non-dark bar and a black primary
 * colour. The Parcel constructor and writeToParcel must keep the same field order.
 */
package cn.valmevik.sayingwrod.bean.web;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WebClientStyleBean implements Serializable,Parcelable {

    public boolean showTool = true;
    public String toolColor = "#ffffff";
    public boolean darkToolBar = false;
    public String toolPrimaryColor = "#000000";
    public boolean showClose = true;

    public WebClientStyleBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each boolean comes back
     * true for any non-zero byte.
     */
    protected WebClientStyleBean(Parcel in) {
        showTool = in.readByte() != 0;
        toolColor = in.readString();
        darkToolBar = in.readByte() != 0;
        toolPrimaryColor = in.readString();
        showClose = in.readByte() != 0;
    }

    public static final Creator<WebClientStyleBean> CREATOR = new Creator<WebClientStyleBean>() {
        @Override
        public WebClientStyleBean createFromParcel(Parcel in) {
            return new WebClientStyleBean(in);
        }

        @Override
        public WebClientStyleBean[] newArray(int size) {
            return new WebClientStyleBean[size];
        }
    };

    public boolean isDarkToolBar() {
        return this.darkToolBar;
    }

    public void setDarkToolBar(boolean darkToolBar) {
        this.darkToolBar = darkToolBar;
    }

    public boolean isShowTool() {
        return showTool;
    }

    public void setShowTool(boolean showTool) {
        this.showTool = showTool;
    }


    public String getToolColor() {
        return toolColor;
    }

    public void setToolColor(String toolColor) {
        this.toolColor = toolColor;
    }

    public String getToolPrimaryColor() {
        return toolPrimaryColor;
    }

    public void setToolPrimaryColor(String toolPrimaryColor) {
        this.toolPrimaryColor = toolPrimaryColor;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the bytes 1 or 0, and the order here must match the Parcel
        // constructor field by field.
        dest.writeByte((byte) (showTool ? 1 : 0));
        dest.writeString(toolColor);
        dest.writeByte((byte) (darkToolBar ? 1 : 0));
        dest.writeString(toolPrimaryColor);
        dest.writeByte((byte) (showClose ? 1 : 0));
    }
}
