/*
 * Holds a set of subtitle lines plus subtitle-wide font settings and turns them into an ffmpeg
 * filter string of chained drawtext filters. Each line supplies its own text, position, alignment
 * code, color, border color, size and timing. The subtitle-wide font path is used only when a line
 * has none. The copy constructor copies each line field by field, while setLines and the list
 * constructor keep the caller's list.
 */
package cn.valmevik.sayingwrod.bean;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.TimeUtil;

import java.util.ArrayList;

public class Subtitle {
    private int x, y;
    private String assertFontName = "default-font.ttf";
    private String fontPath;
    private String fontColor = "black";
    private int fontSize = 60;
    private float degree = 0f;

    /**
     * Alignment codes for a line's X and Y: 0 places the text at the coordinate from the start
     * edge, 1 centers it in the frame, 2 offsets it from the end edge, and 3 centers the text on
     * the coordinate.
     */
    private static final int POINTION_TYPE_CORDIN_START = 0, POINTION_TYPE_CORDIN_ALIGN_CENTER = 1,
            POINTION_TYPE_CORDIN_END = 2;
    public static final int POINTION_TYPE_CORDIN_CENTER = 3;

    ArrayList<SubtitleLine> lines = new ArrayList<>();


    public Subtitle() {
    }


    /**
     * A null source leaves all defaults. x, y and the asset font name are not copied, so they keep
     * 0, 0 and the default name.
     */
    public Subtitle(Subtitle subtitle) {
        if (subtitle == null) {
            return;
        }
        fontColor = subtitle.getFontColor();
        fontPath = subtitle.getFontPath();
        fontSize = subtitle.getFontSize();
        degree = subtitle.getDegree();
        if (subtitle.getLines() != null) {
            if (lines == null) {
                lines = new ArrayList<>();
            }
            lines.clear();
            for (int i = 0; i < subtitle.getLines().size(); i++) {
                SubtitleLine sl = subtitle.getLines().get(i);
                SubtitleLine slCopy = new SubtitleLine();
                slCopy.setFontPath(sl.getFontPath());
                slCopy.setAlignY(sl.getAlignY());
                slCopy.setAlignX(sl.getAlignX());
                slCopy.setY(sl.getY());
                slCopy.setX(sl.getX());
                slCopy.setBeginTimeS(sl.getBeginTimeS());
                slCopy.setBorderColor(sl.getBorderColor());
                slCopy.setDegree(sl.getDegree());
                slCopy.setContent(sl.getContent());
                slCopy.setFontColorHex(sl.getFontColorHex());
                slCopy.fontColor = sl.getFontColor();
                slCopy.setDurationS(sl.getDurationS());
                slCopy.setFontSize(sl.getFontSize());
                lines.add(slCopy);
            }
        }
    }

    /**
     * Keeps the given list itself, so later changes made by the caller, or by clear here, affect
     * both.
     */
    public Subtitle(ArrayList<SubtitleLine> lines) {
        this.lines = lines;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getFontPath() {
        return fontPath;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setLines(ArrayList<SubtitleLine> lines) {
        this.lines = lines;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Also sets the size of every existing line, overriding per-line sizes. Lines added later keep
     * their own size, and a null list throws NullPointerException.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        for (SubtitleLine sl : lines) {
            sl.setFontSize(fontSize);
        }
    }

    /**
     * Uses [in] and [out] as the input and output pad labels.
     */
    public String getFfmpegCmd() {
        return getFfmpegCmd("[in]", "[out]");
    }

    // Builds a chain of ffmpeg drawtext filters, one per line, between the two tags
    public String getFfmpegCmd(String srcVideoTag, String destVideoTag) {
        // Starts with the source tag, joins one drawtext filter per line with commas and appends
        // the destination tag; with two lines the result reads [in]drawtext=...,drawtext=...[out].
        // A null or empty list returns null instead.
        String ffmpegCmd = srcVideoTag;
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                ffmpegCmd += ",";
            }
            SubtitleLine sl = lines.get(i);
            String xStr = "", yStr = "";
            // With alignX 2 and x 20 the expression is w-tw-20, and with alignX 3 and x 100 it is
            // 100-(tw/2). Any other code leaves the value empty, producing x= with nothing after
            // it.
            if (sl.getAlignX() == POINTION_TYPE_CORDIN_ALIGN_CENTER) {
                xStr = "(w-tw)/2";
            } else if (sl.getAlignX() == POINTION_TYPE_CORDIN_START) {
                xStr = sl.getX() + "";
            } else if (sl.getAlignX() == POINTION_TYPE_CORDIN_END) {
                xStr = "w-tw-" + sl.getX();
            } else if (sl.getAlignX() == POINTION_TYPE_CORDIN_CENTER) {
                xStr = String.format("%s-(tw/2)", sl.getX());
            }
            // Y follows the same rules, using h and th, the frame and text heights.
            if (sl.getAlignY() == POINTION_TYPE_CORDIN_ALIGN_CENTER) {
                yStr = "(h-th)/2";
            } else if (sl.getAlignY() == POINTION_TYPE_CORDIN_START) {
                yStr = sl.getY() + "";
            } else if (sl.getAlignY() == POINTION_TYPE_CORDIN_END) {
                yStr = "h-th-" + sl.getY();
            } else if (sl.getAlignY() == POINTION_TYPE_CORDIN_CENTER) {
                yStr = String.format("%s-(th/2)", sl.getY());
            }
            // A line's own non-empty font path overrides the subtitle-wide one.
            String fontPath = this.fontPath;
            if (!TextUtils.isEmpty(sl.getFontPath())) {
                fontPath = sl.getFontPath();
            }
            // A duration of -1 keeps the line visible from its start time onwards
            if (sl.getDurationS() == -1) {
                ffmpegCmd += "drawtext=fontfile=" + fontPath + ":text='" + escapeDrawText(sl.getContent()) + "':fontsize=" + sl.getFontSize() + ":fontcolor=" + sl.getFontColor() + ":x=" + xStr + ":y=" + yStr + ":borderw=4" + ":bordercolor=" + sl.getBorderColor() + ":enable=gte(t\\," + TimeUtil.formatSecMills(sl.getBeginTimeS()) + ")";
            } else {
                // The Java string \\, becomes \, in the filter, which escapes the comma so ffmpeg
                // does not read it as a filter separator. With begin 2 and duration 3, the line is
                // shown between the formatted values of 2 and 5.
                ffmpegCmd += "drawtext=fontfile=" + fontPath + ":text='" + escapeDrawText(sl.getContent()) + "':fontsize=" + sl.getFontSize() + ":fontcolor=" + sl.getFontColor() + ":x=" + xStr + ":y=" + yStr + ":borderw=4" + ":bordercolor=" + sl.getBorderColor() + ":enable=between(t\\," + TimeUtil.formatSecMills(sl.getBeginTimeS()) + "\\," + TimeUtil.formatSecMills(sl.getBeginTimeS() + sl.getDurationS()) + ")";
            }
        }
        ffmpegCmd += destVideoTag;
        return ffmpegCmd;
    }

    public ArrayList<SubtitleLine> getLines() {
        return lines;
    }

    // Escapes text placed inside the single-quoted text value: option-level escapes for
    // backslash, colon and apostrophe; an apostrophe also closes and reopens the quotes.
    private static String escapeDrawText(String text) {
        // A null text is returned as null, which the string concatenation in getFfmpegCmd writes
        // as the word null.
        if (text == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == ':') {
                sb.append("\\:");
            } else if (c == '\'') {
                // For example, it's becomes it\'\''s.
                sb.append("\\'\\''");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Empties the list in place, so a list shared through setLines or the constructor is emptied
     * too; the font settings stay.
     */
    public void clear() {
        if (lines != null) {
            lines.clear();
        }
    }

    public static void main(String[] arg) {
    }

}
