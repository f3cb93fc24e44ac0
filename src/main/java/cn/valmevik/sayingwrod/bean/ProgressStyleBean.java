/*
 * Describes one progress bar style: a background picture, a bar built from background, foreground
 * and thumb pictures placed at a rectangle, and two time labels, one for the current time and one
 * for the duration. Because it extends SentenceText, it can be placed among the subtitle
 * sentences. The four transient flags mark picker entries and are not serialized, so a copy read
 * back from a stream has all of them false.
 */
package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.io.Serializable;

/**
 * A progress bar style: index.json of its package, drawn as a sentence of the subtitle video.
 * Sizes are in the units of the w by h design; picture names are made absolute after unpacking.
 */
public class ProgressStyleBean extends SentenceText implements Serializable {
    private String title;
    private String bg;
    private int w;
    private int h;
    private Progress progress;
    private Time time;
    private transient boolean clear;
    private transient boolean extra;
    private transient boolean more;
    private transient boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public Progress getProgress() {
        return progress;
    }

    public Time getTime() {
        return time;
    }

    public ProgressStyleBean() {
    }

    /**
     * Builds a picker entry that carries no package data; for example (true, false, false, true)
     * is a selected clear entry whose w and h stay 0 and whose progress and time stay null.
     */
    public ProgressStyleBean(boolean clear, boolean extra, boolean more, boolean selected) {
        this.clear = clear;
        this.extra = extra;
        this.more = more;
        this.selected = selected;
    }

    public boolean isClear() {
        return clear;
    }

    public boolean isExtra() {
        return extra;
    }

    public boolean isMore() {
        return more;
    }

    /**
     * The bar's x, y, w and h are floats in the same design units as the outer int w and h. Only
     * the three picture names have setters, so they can be replaced after loading while the
     * geometry stays as parsed.
     */
    public static class Progress implements Serializable {
        private float x;
        private float y;
        private float w;
        private float h;
        private String progressBg;
        private String progressFg;
        private String progressThumb;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getW() {
            return w;
        }

        public float getH() {
            return h;
        }

        public String getProgressBg() {
            return progressBg;
        }

        public void setProgressBg(String progressBg) {
            this.progressBg = progressBg;
        }

        public String getProgressFg() {
            return progressFg;
        }

        public void setProgressFg(String progressFg) {
            this.progressFg = progressFg;
        }

        public String getProgressThumb() {
            return progressThumb;
        }

        public void setProgressThumb(String progressThumb) {
            this.progressThumb = progressThumb;
        }
    }

    /**
     * Holds the two labels. Either one may be null when the file leaves it out, and each label
     * also has its own show flag.
     */
    public static class Time implements Serializable {
        private TimeText current;
        private TimeText duration;

        public TimeText getCurrent() {
            return current;
        }

        public TimeText getDuration() {
            return duration;
        }
    }

    /**
     * A time label: shown or not, its font file, color and size, and its center.
     */
    public static class TimeText implements Serializable {
        /**
         * With show false, a label can stay defined in the file and still not be drawn.
         */
        private boolean show;
        private String font;
        /**
         * The color is kept as the raw string from the file; turning it into a color value is left
         * to callers.
         */
        private String fontColor;
        private int fontSize;
        private float x;
        private float y;

        public boolean isShow() {
            return show;
        }

        public String getFont() {
            return font;
        }

        /**
         * Of the label's fields, only the font has a setter, so it alone can be swapped for a path
         * after unpacking.
         */
        public void setFont(String font) {
            this.font = font;
        }

        public String getFontColor() {
            return fontColor;
        }

        public int getFontSize() {
            return fontSize;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
