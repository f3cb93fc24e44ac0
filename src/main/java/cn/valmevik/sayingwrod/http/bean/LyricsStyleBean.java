package cn.valmevik.sayingwrod.http.bean;

import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;

import java.io.Serializable;

/**
 * index.json of a lyrics template of the camera: font, line layout, colors (colorType 0 or 1
 * plain, 2 to 7 a gradient type), stroke, karaoke, note, indicator, hand-writing and effect. File
 * names are relative to localPath, the unpacked folder.
 */
public class LyricsStyleBean implements Serializable {
    public String localPath;
    private String font;
    private int lines;
    private int textSize;
    private float lineSpace;
    private int colorType;
    private String[] colors;
    private Stroke stroke;
    private Karaoke karaoke;
    private NoteStyle noteStyle;
    private Indicator indicator;
    private HandWriting handWriting;
    private AndSubEffect andSubEffect;

    public String getFont() {
        return font;
    }

    public int getLines() {
        return lines;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public int getColorType() {
        return colorType;
    }

    public String[] getColors() {
        return colors;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public Karaoke getKaraoke() {
        return karaoke;
    }

    public NoteStyle getNoteStyle() {
        return noteStyle;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public HandWriting getHandWriting() {
        return handWriting;
    }

    public AndSubEffect getAndSubEffect() {
        return andSubEffect;
    }


    public static class Stroke implements Serializable {
        public int width;
        public String color;
    }

    public static class Karaoke implements Serializable {
        public String link;
        public String[] colors;
    }

    public static class NoteStyle implements Serializable {
        public String link;
        public boolean isPhantom;
        public String color;
    }

    public static class Indicator implements Serializable {
        public String link;
        public int num;
    }

    public static class HandWriting implements Serializable {
        public String effectImage;
        public String writeImage;
        public float trace_x;
        public float trace_y;
    }

    /**
     * A caption effect: index is the id of its entry in the asset sub_effect.json, which is put in
     * bean after reading; extraLink is its extra file.
     */
    public static class AndSubEffect implements Serializable {
        public int index;
        public ConfigAdapterBean bean;
        public String extraLink;
    }
}
