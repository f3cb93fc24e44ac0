/*
 * Declares the accessors a sentence exposes for its start time, end time, special flag, content,
 * text size and text color, with a setter and a getter for each.
 */
package cn.valmevik.sayingwrod.view.bean;

public interface VideoSentenceBehavior {

    public void setStartTime(long startTime);

    public void setEndTime(long endTime);

    public void setSpacial(boolean isSpacial);

    public void setContent(String content);

    public void setTextSize(int textSize);

    public void setTextColor(int textColor);

    public long getStartTime();

    public long getEndTime();

    public boolean isSpacial();

    public String getContent();

    public int getTextSize();

    public int getTextColor();

}
