/*
 * Describes one title template in a selectable list and implements the list's adapter contract on
 * top of its fields. Sentinel ids mark the entries that are not templates, and type marks the paid
 * ones. Callers fill in the downloaded flag, local path, bitmap and extra data once the package is
 * available locally.
 */
package cn.valmevik.sayingwrod.http.bean;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;

import java.io.Serializable;

/**
 * A title template package. Id -1 is the system entry (clear), -2 more; type 2 is paid. extraJson
 * and bitmap come from the unpacked package.
 */
public class TitleTemplateBean implements Serializable, CommonConfigAdapterBean<String> {
    private int id;
    private String title;
    private String thumb;
    private String link;
    private int type;
    private int sort;
    private int enabled;
    private String localPath;
    private String bitmap;
    private TemplateExtraBean extraJson;
    private boolean downloaded;
    private boolean selected;

    /**
     * Sets only id, title and selection. Every other field keeps its Java default, so type starts
     * at 0 (not paid) and downloaded starts false.
     */
    public TitleTemplateBean(int id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }

    public int getSort() {
        return sort;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public TemplateExtraBean getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(TemplateExtraBean extraJson) {
        this.extraJson = extraJson;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public boolean isVip() {
        return type == 2;
    }

    @Override
    public String imgRes() {
        return thumb;
    }

    @Override
    public boolean isClear() {
        // The id checks exclude each other: -1 is clear, -2 is more and -3 is extra. Any other id,
        // including 0 from an unset field, is an ordinary template.
        return id == -1;
    }

    @Override
    public boolean isMore() {
        return id == -2;
    }

    @Override
    public boolean isExtra() {
        return id == -3;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isResDownloaded() {
        // Reports the same flag as isDownloaded, which only setDownloaded changes.
        return downloaded;
    }
}
