/*
 * Models a recorded video item. It keeps a record path, lyrics style, rotation and its own export
 * size. That size replaces the parent's export getters.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.http.bean.LyricsStyleBean;
import cn.valmevik.sayingwrod.util.NumberUtil;

public class RecordVideoObject extends SubEditVideoObject {
    public static final int DEFAULT_WIDTH = 1080;
    public static final int DEFAULT_HEIGHT = 1920;
    private String recordPtah;
    private int exportHeight;
    private int exportWidth;
    private LyricsStyleBean lyricsStyleBean = null;
    private float recordRotate = 0f;//唱歌页面变形的角度

    /**
     * Assigns the defaults directly, bypassing NumberUtil.nearestTo, so they stay exactly 1080 and
     * 1920.
     */
    public RecordVideoObject() {
        exportHeight = DEFAULT_HEIGHT;
        exportWidth = DEFAULT_WIDTH;
    }

    /**
     * The value passes through NumberUtil.nearestTo with 16, so the stored height can differ from
     * the argument. The width setter behaves the same way.
     */
    public void setExportHeight(int exportHeight) {
        this.exportHeight = NumberUtil.nearestTo(exportHeight, 16);
    }

    public void setExportWidth(int exportWidth) {
        this.exportWidth = NumberUtil.nearestTo(exportWidth, 16);
    }

    /**
     * Returns the stored int as a float, overriding the parent's calculation.
     */
    @Override
    public float getExportHeight() {
        return exportHeight;
    }

    @Override
    public float getExportWidth() {
        return exportWidth;
    }

    public String getRecordPtah() {
        return recordPtah;
    }

    public void setRecordPtah(String recordPtah) {
        this.recordPtah = recordPtah;
    }


    public LyricsStyleBean getLyricsStyleBean() {
        return lyricsStyleBean;
    }

    public void setLyricsStyleBean(LyricsStyleBean lyricsStyleBean) {
        this.lyricsStyleBean = lyricsStyleBean;
    }

    public float getRecordRotate() {
        return recordRotate;
    }

    public void setRecordRotate(float recordRotate) {
        this.recordRotate = recordRotate;
    }
}
