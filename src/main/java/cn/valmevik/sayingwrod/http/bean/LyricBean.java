/*
 * Holds a song's lyrics as a name, an author and a list of lines. Each ContentBean keeps the
 * server text and an edited text side by side, and getLyric falls back to the server text until an
 * edit is set, so readers of getLyric see the newest text. start, end and selected are plain flags
 * set by callers.
 */
package cn.valmevik.sayingwrod.http.bean;

import java.util.List;

/**
 * The lyrics of a song: lines with their start in milliseconds (stime).
 */
public class LyricBean {
    private String name;
    private String author;
    private List<ContentBean> content;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public List<ContentBean> getContent() {
        return content;
    }


    /**
     * A line. lyrics is the line as the server gives it, lyric the line as edited.
     */
    public static class ContentBean {
        private float stime;
        private String lyrics;
        private String lyric;
        private boolean start;
        private boolean end;
        private boolean selected;

        /**
         * Leaves stime at 0 and lyric null, so getLyric returns this text.
         */
        public ContentBean(String lyrics) {
            this.lyrics = lyrics;
        }

        public ContentBean(float stime, String lyric, String lyrics) {
            this.stime = stime;
            this.lyric = lyric;
            this.lyrics = lyrics;
        }

        public float getStime() {
            return stime;
        }

        public void setStime(float stime) {
            this.stime = stime;
        }

        public String getLyrics() {
            return lyrics;
        }

        public void setLyrics(String lyrics) {
            this.lyrics = lyrics;
        }

        /**
         * With lyrics "hello" and lyric null this returns "hello"; after setLyric("hi") it returns
         * "hi", and setLyric(null) brings back "hello". An empty edit is not null, so it wins over
         * the server text.
         */
        public String getLyric() {
            return lyric != null ? lyric : lyrics;
        }

        public void setLyric(String lyric) {
            this.lyric = lyric;
        }

        public boolean isStart() {
            return start;
        }

        public void setStart(boolean start) {
            this.start = start;
        }

        public boolean isEnd() {
            return end;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
