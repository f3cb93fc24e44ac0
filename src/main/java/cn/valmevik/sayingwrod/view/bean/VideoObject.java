/*
 * Base state shared by every video object: the background, fonts, canvas size, duration, sentence
 * list, media range, output path, and temporary colors for lyrics and text. The no-argument
 * constructor sets a black background on a 720 by 1280 canvas with white temporary colors. The
 * copy constructor builds a new object from another, copying the background and the non-blank
 * sentences into new objects. Derived getters place content in the horizontal middle half of the
 * canvas, and equals compares backgrounds and each sentence's text, color and special flag.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Color;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class VideoObject implements Cloneable, Serializable {
    // 通用背景
    protected VideoBackground background;
    // 字体
    private TextTypeFace textTypeFace;
    // 标题字体
    private TextTypeFace titleTypeFace;
    // 时长
    private long duration;

    private int width;
    private int height;

    // 文字集合
    private List<SentenceText> sentenceList;

    // 存储目录
    private int destination;
    /**
     * Both media fields start at 0, and the copy constructor carries them over.
     */
    private long mediaStart = 0;

    private long mediaDuration = 0;
    /**
     * Marked transient, so Java serialization skips it. The copy constructor also leaves it out,
     * so copies start with null audio.
     */
    private transient Audio backgroundAudio;

    private TextTypeFace threeDTypeFace;
    private JadeSubtitleBean threeDStyle;
    /**
     * Stays null until setThreeDTextColor is called, unlike the int fields. None of the three 3D
     * fields is carried over by the copy constructor.
     */
    private Integer threeDTextColor;

    // 视频对象存放路径
    private String filePath;
    // 暂时存放歌词颜色
    private int[] tempKarColor = null;
    private int[] tempTextColor = null;

    public VideoObject() {
        background = new VideoBackground(Color.BLACK);
        width = 720;
        height = 1280;
        sentenceList = new ArrayList<SentenceText>();
        // destination is set to 2 here, and the copy constructor carries over whatever value the
        // source has.
        destination = 2;
        tempKarColor = new int[] {Color.WHITE, Color.WHITE};
        tempTextColor = new int[] {Color.WHITE, Color.WHITE};
    }

    /**
     * A null source leaves every field at its Java default (null background and list, zero width
     * and height), not at the values the no-argument constructor sets.
     */
    public VideoObject(VideoObject currentObjecct) {
        if (currentObjecct != null) {
            background = currentObjecct.background != null
                    ? new VideoBackground(currentObjecct.background) : null;
            duration = currentObjecct.duration;
            width = currentObjecct.width;
            height = currentObjecct.height;
            filePath = currentObjecct.filePath;
            destination = currentObjecct.destination;
            textTypeFace = currentObjecct.textTypeFace;
            titleTypeFace = currentObjecct.titleTypeFace;
            // Only sentences whose trimmed content is non-empty are copied, each through
            // SentenceText's copy constructor. For example, a list of "Hi", " ", "Bye" becomes two
            // entries. A null source list yields an empty list.
            sentenceList = new ArrayList<SentenceText>();
            for (int i = 0; currentObjecct.getSentenceList() != null
                    && i < currentObjecct.sentenceList.size(); i++) {
                if (!TextUtils.isEmpty(
                        currentObjecct.getSentenceList().get(i).getContent().trim())) {
                    sentenceList.add(new SentenceText(currentObjecct.sentenceList.get(i)));
                }
            }
            // The color arrays are assigned by reference, so changing an element through either
            // object changes it in both.
            this.tempTextColor = currentObjecct.tempTextColor;
            this.tempKarColor = currentObjecct.tempKarColor;
            this.mediaStart = currentObjecct.mediaStart;
            this.mediaDuration = currentObjecct.mediaDuration;
        }
    }

    public Audio getBackgroundAudio() {
        return backgroundAudio;
    }

    public void setBackgroundAudio(Audio backgroundAudio) {
        this.backgroundAudio = backgroundAudio;
    }

    public long getMediaStart() {
        return mediaStart;
    }

    public void setMediaStart(long mediaStart) {
        this.mediaStart = mediaStart;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public int[] getTempKarColor() {
        return tempKarColor;
    }

    public void setTempKarColor(int[] tempColor) {
        this.tempKarColor = tempColor;
    }

    public int[] getTempTextColor() {
        return tempTextColor;
    }

    public void setTempTextColor(int[] tempColor) {
        this.tempTextColor = tempColor;
    }

    public int getDestination() {
        return destination;
    }

    public void setDestination(int destination) {
        this.destination = destination;
    }

    public VideoBackground getBackground() {
        return background;
    }

    public void setBackground(VideoBackground background) {
        this.background = background;
    }

    public TextTypeFace getTextTypeFace() {
        return textTypeFace;
    }

    public void setTextTypeFace(TextTypeFace textTypeFace) {
        this.textTypeFace = textTypeFace;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSentenceList(List<SentenceText> sentenceList) {
        this.sentenceList = sentenceList;
    }

    public List<SentenceText> getSentenceList() {
        return sentenceList;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Left edge of the centered content area. Width 720 gives (720 - 360) / 2 = 180.
     */
    public float getL_c_x() {
        return (width - getContentWidth()) / 2f;
    }

    /**
     * width / 2 is integer division done before the float conversion, so width 721 gives 360. The
     * content area is the middle half of the canvas.
     */
    public float getContentWidth() {
        return width / 2;
    }

    /**
     * The x at which text of textWidth ends flush with the content area's right edge. Width 720
     * and textWidth 100 give 180 + (360 - 100) = 440.
     */
    public float getR_c_x(float textWidth) {
        return getL_c_x() + (getContentWidth() - textWidth);
    }

    /**
     * Vertical center, also from integer division: height 1280 gives 640, and 1281 also gives 640.
     */
    public float getC_y() {
        return height / 2;
    }

    public TextTypeFace getTitleTypeFace() {
        return titleTypeFace;
    }

    public void setTitleTypeFace(TextTypeFace titleTypeFace) {
        this.titleTypeFace = titleTypeFace;
    }

    public TextTypeFace getThreeDTypeFace() {
        return threeDTypeFace;
    }

    public void setThreeDTypeFace(TextTypeFace threeDTypeFace) {
        this.threeDTypeFace = threeDTypeFace;
    }

    public JadeSubtitleBean getThreeDStyle() {
        return threeDStyle;
    }

    public void setThreeDStyle(JadeSubtitleBean threeDStyle) {
        this.threeDStyle = threeDStyle;
    }

    public Integer getThreeDTextColor() {
        return threeDTextColor;
    }

    public void setThreeDTextColor(int threeDTextColor) {
        this.threeDTextColor = threeDTextColor;
    }

    /**
     * Returns true only when all of these hold: the backgrounds are equal, the other object has at
     * least as many sentences, and each of this object's sentences matches the one at the same
     * index in content, text color and special flag. VideoBackground shows no equals override, so
     * the backgrounds are compared by identity. Sentences past this list's length in the other
     * object are ignored, so equality can hold one way but not the other.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        VideoObject videoObject = (VideoObject) o;
        // The background result sets the starting value of flag. The loop below only ever sets
        // flag to true, so matching sentences cannot undo a background mismatch.
        flag = !this.getBackground().equals(videoObject.getBackground());
        if (videoObject.getSentenceList().size() < this.getSentenceList().size()) {
            return false;
        }
        for (int i = 0; i < this.getSentenceList().size(); i++) {
            if (!this.getSentenceList().get(i).getContent().equals(
                    videoObject.getSentenceList().get(i).getContent())) {
                flag = true;
            }
            if (this.getSentenceList().get(i).getTextColor() != videoObject
                    .getSentenceList().get(i).getTextColor()) {
                flag = true;
            }
            if (this.getSentenceList().get(i).isSpacial() != videoObject
                    .getSentenceList().get(i).isSpacial()) {
                flag = true;
            }
        }
        return !flag;
    }

    @Override
    public String toString() {
        // Sentences are joined with no separator, and a null or empty list leaves this part empty.
        StringBuilder builder = new StringBuilder();
        if ((sentenceList != null) && (sentenceList.size() > 0)) {
            for (SentenceText text : sentenceList) {
                builder.append(text.toString());
            }
        }
        return "VideoObject{" + "background=" + background + ", duration="
                + duration + ", filePath='" + filePath + '\'' + ", height=" + height
                + ", sentenceList=" + builder.toString() + ", width=" + width + '}';
    }
}
