/*
 * Serializable pair of start and end times for one piece of lyric text, set through the
 * two-argument constructor or directly on the public fields.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

public class ChildLyricText implements Serializable {
    public long startTime;
    public long endTime;

    public ChildLyricText(){}

    public ChildLyricText(long startTime, long endTime){
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
