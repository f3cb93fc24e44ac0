/*
 * Holds the layout measurements of a caption: overall draw size, line and word counts, time range,
 * and per-line and per-sentence details. Two parallel line lists with widths and heights describe
 * a two-line layout, and a list of sentence entries with a current one describes segmented
 * multi-line text. The object is Serializable, but each sentence entry's typeface is transient and
 * is not serialized. reset clears the values in place so the same instance can be measured again.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Color;
import android.graphics.Typeface;

import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;

import java.io.Serializable;
import java.util.List;

public class MeasureInfo implements Serializable {

    /**
     * One measured line: its text, size, time span and child lyric pieces.
     */
    public static class LineMeasureInfo implements Serializable {
        public String lineContent;
        public float lineWidth;
        public float lineHeight;
        public long startTime;
        public long endTime;
        public List<ChildLyricText> childLyricTexts;

    }

    /**
     * Measurements and text style for one sentence, with flags for whether it opens or closes the
     * block.
     */
    public static class SentenceLineMeasureInfo implements Serializable {
        public boolean isFirstLine = false;         //是否是开始行
        public boolean isLastLine = false;          //是否是结束行
        public List<LineMeasureInfo> lineMeasureInfos = null;
        public float lineWidth = 0;
        public float lineHeight = 0;
        public long startTime = 0;
        public long endTime = 0;
        public int lineCount = 0;
        public int wordCount = 0;
        public int textSize = 0;                    //字体大小
        public float letterSpace = 0;                   //字间距
        /**
         * Defaults to a single white colour; more entries would give a multi-colour fill.
         */
        public int[] textColor = new int[]{Color.WHITE};               //字体颜色
        /**
         * Skipped by serialization, so a deserialized entry has no typeface.
         */
        public transient Typeface typeface = Typeface.DEFAULT;
        public TextStyleBean styleBean = new TextStyleBean();            //字体样式
        public int textColorOritation = 2;
        public float totalDrawWidth = 0;

    }

    public String content;
    public float drawWidth;
    public float drawHeight;
    public float totalDrawWidth;
    public int lineCount;
    public float lineSpace;
    public int wordCount;
    public long startTime;
    public long endTime;
    public List<SentenceLineMeasureInfo> sentenceLineMeasureInfos;
    public SentenceLineMeasureInfo currentSentenceInfo;
    public float subSpace;

    public List<LineMeasureInfo> lineMeasureInfos = null;
    public float lineOneWidth = 0;
    public float lineOneHeight = 0;
    public List<LineMeasureInfo> lineTwoMeasureInfos = null;
    public float lineTwoWidth = 0;
    public float lineTwoHeight = 0;
    /**
     * Chooses which of the two lines is compared first when spaces are filled.
     */
    public boolean currentIsOne = true;                //空行比较的时候首先看第几行是空行数目最少的
    public int currentWordCountInDouble = 0;    //当前行空了多少
    public int exceptLineCount = 2;        //单行文字，只是起始字空行位置

//多行字

    public boolean isMultiLine() {
        // Requires both the sentence list and a current sentence.
        return currentSentenceInfo != null
                && sentenceLineMeasureInfos != null;
    }

    /**
     * 非分段时单行，多行一样
     */
    public boolean isDoubleLine() {
        // Tests only for a non-null second list; because reset clears the list but keeps the
        // object, the check stays true after reset.
        return lineTwoMeasureInfos != null;             //简单判断
    }

    /**
     * Zeroes sizes, counts and times, empties the lists in place and drops the current sentence.
     * content, subSpace, currentWordCountInDouble and exceptLineCount are left as they were.
     */
    public void reset() {
        drawWidth = 0;
        drawHeight = 0;
        totalDrawWidth = 0;
        lineCount = 0;
        lineSpace = 0;
        wordCount = 0;
        startTime = 0;
        endTime = 0;

        lineOneWidth = 0;
        lineOneHeight = 0;
        lineTwoWidth = 0;
        lineTwoHeight = 0;
        currentIsOne = true;
        if (null != lineMeasureInfos)
            lineMeasureInfos.clear();
        if (null != lineTwoMeasureInfos)
            lineTwoMeasureInfos.clear();

        currentSentenceInfo = null;
        if (sentenceLineMeasureInfos != null) {
            sentenceLineMeasureInfos.clear();
        }
    }

}
