/*
 * Maps a subtitle theme's layout file into two text styles, one for body text and one for titles.
 * Each style carries a font, a color, karaoke colors and a note beat picture. Only the font and
 * the note picture have setters, so those two paths can be rewritten after loading while the rest
 * stay as parsed.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * index.json of a subtitle theme: the text and title styles.
 */
public class SubIndexConfigBean implements Serializable {
    private TextBean textConfig;
    private TextBean titleConfig;

    public TextBean getTextConfig() {
        return textConfig;
    }

    public TextBean getTitleConfig() {
        return titleConfig;
    }


    /**
     * A text style of the theme: font file, color, karaoke colors and note picture.
     */
    public static class TextBean implements Serializable {
        private String font;
        private String color;
        /**
         * ktvModel and noteBeatModel stay null for a style that omits them, so check them before
         * reading their fields.
         */
        private KtvModel ktvModel;
        private NoteBeatModel noteBeatModel;

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getColor() {
            return color;
        }

        public KtvModel getKtvModel() {
            return ktvModel;
        }

        public NoteBeatModel getNoteBeatModel() {
            return noteBeatModel;
        }
    }

    /**
     * The forgcolor and bgcolor strings are kept exactly as read; parsing them into colors is left
     * to callers, and either may be null.
     */
    public static class KtvModel implements Serializable {
        private String forgcolor;
        private String bgcolor;

        public String getForgcolor() {
            return forgcolor;
        }

        public String getBgcolor() {
            return bgcolor;
        }
    }

    public static class NoteBeatModel implements Serializable {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
