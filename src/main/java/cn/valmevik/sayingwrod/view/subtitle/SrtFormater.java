/*
 * Keeps SubTitle entries in an ordered list and writes them all to a file in SubRip (SRT) layout.
 * Each entry becomes a 1-based sequence number, a "start --> end" time line and its title wrapped
 * in a size tag and a font color tag, followed by a blank line. generateSub rebuilds the whole
 * text from the list on each call and overwrites the file. Write errors are printed, not thrown.
 */
package cn.valmevik.sayingwrod.view.subtitle;

import android.graphics.Color;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SrtFormater implements Formater {
    /**
     * In the output this is a backslash followed by fs, written inside braces, e.g. {\fs10}.
     */
    private String FONT_SIZE = "\\fs";
    private String FONT = "\\fn";
    private String NEW_LING = "\n";
    private List<SubTitle> subtitles;

    public SrtFormater() {
        this.subtitles = new ArrayList<>();
    }

    /**
     * id is a list index that must be between 0 and size(), or ArrayList throws; inserting shifts
     * later entries, and so their sequence numbers.
     */
    public void addSub(int id, SubTitle subTitle) {
        this.subtitles.add(id, subTitle);
    }

    public void removeSub(int id) {
        // Removes by position, not by value, and shifts the later entries down by one.
        this.subtitles.remove(id);
    }

    public void generateSub(String fileName) {
        File file = new File(fileName);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; this.subtitles != null && i < this.subtitles.size(); ++i) {
            // i + 1 makes the numbering start at 1, as SRT expects.
            String index = String.format("%s%s", new Object[]{i + 1, this.NEW_LING});
            // The show time is passed as the end moment, not a duration: start 1000 and show time
            // 3000 give "00:00:01,000 --> 00:00:03,000".
            String time = secToTime(this.subtitles.get(i).getStartTime(), this.subtitles.get(i).getShowTime()) + this.NEW_LING;
            // Size is applied first and color wraps it, e.g. "<font
            // color=#ff0000>{\fs10}…</font>"; which formatColor overload runs depends on the
            // declared type of getColor.
            String title = this.formatColor(this.formatSize(this.subtitles.get(i).getTitle(), this.subtitles.get(i).getSize()), this.subtitles.get(i).getColor());
            sb.append(index);
            sb.append(time);
            sb.append(title);
            sb.append(this.NEW_LING);
            sb.append(this.NEW_LING);
        }

        // Equivalent to try-with-resources: the stream is always closed, and a close failure after
        // a write failure is attached to it as suppressed.
        try {
            FileOutputStream out = new FileOutputStream(file);
            Throwable primaryException = null;

            try {
                // getBytes() uses the platform default charset.
                out.write(sb.toString().getBytes());
            } catch (Throwable writeException) {
                primaryException = writeException;
                throw writeException;
            } finally {
                if (out != null) {
                    if (primaryException != null) {
                        try {
                            out.close();
                        } catch (Throwable closeException) {
                            primaryException.addSuppressed(closeException);
                        }
                    } else {
                        out.close();
                    }
                }

            }
        } catch (FileNotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

    }

    private String formatColor(String title, int color) {
        // Alpha is dropped and the RGB part is written as six hex digits, e.g. 0xFFA0522D
        // gives #a0522d.
        String hexColor = String.format("#%06x", color & 0xFFFFFF);
        return String.format("<font color=%s>%s</font>", hexColor, title);
    }

    /**
     * Adds a missing '#' prefix; null or empty input falls back to white (#ffffff).
     */
    private String formatColor(String title, String color) {
        if (color != null && !color.equals("")) {
            String prefix = color.startsWith("#") ? "" : "#";
            return String.format("<font color=%s%s>%s</font>", prefix, color, title);
        } else {
            return String.format("<font color=#ffffff>%s</font>", title);
        }
    }

    private String formatSize(String title, int size) {
        // e.g. size 20 and title "x" give "{\fs20}x".
        return String.format("{%s%s}%s", new Object[]{this.FONT_SIZE, size, title});
    }

    /**
     * Times are treated as milliseconds since the epoch and formatted at zero offset, so 4000
     * becomes "00:00:04,000"; HH wraps after 24 hours. TimeZone.getTimeZone returns GMT for an id
     * it cannot parse, so the offset is zero either way.
     */
    public static String secToTime(long startTime, long stopTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss,SSS", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00.0"));
        return String.format("%s --> %s", formatter.format(startTime), formatter.format(stopTime));
    }

    /**
     * Builds four sample entries, one with an empty title, and writes them to a fixed path.
     */
    public static void main(String[] args) {
        Formater formater = new SrtFormater();
        SubTitle subTitle_1 = new SubTitle();
        subTitle_1.setTitle("你好");
        subTitle_1.setColor(-65536);
        subTitle_1.setSize(10);
        subTitle_1.setStartTime(1000L);
        subTitle_1.setShowTime(3000L);
        formater.addSub(0, subTitle_1);
        SubTitle subTitle_2 = new SubTitle();
        subTitle_2.setTitle("我啊是小明");
        subTitle_2.setColor(Color.parseColor("#A0522D"));
        subTitle_2.setSize(20);
        subTitle_2.setStartTime(4000L);
        subTitle_2.setShowTime(5000L);
        formater.addSub(1, subTitle_2);
        SubTitle subTitle_3 = new SubTitle();
        subTitle_3.setTitle("\u8428\u8fbe \u97af\u9aa4");
        subTitle_3.setColor(Color.parseColor("#BF3EFF"));
        subTitle_3.setSize(30);
        subTitle_3.setStartTime(6000L);
        subTitle_3.setShowTime(7000L);
        formater.addSub(2, subTitle_3);
        SubTitle subTitle_4 = new SubTitle();
        // An empty title still produces a full entry, with the tags wrapped around nothing.
        subTitle_4.setTitle("");
        subTitle_4.setColor(Color.parseColor("#9932CC"));
        subTitle_4.setSize(35);
        subTitle_4.setStartTime(8000L);
        subTitle_4.setShowTime(9000L);
        formater.addSub(3, subTitle_4);
        formater.generateSub("E:\\devuser\\document\\ffmpeg\\generateSub.srt");
    }
}
