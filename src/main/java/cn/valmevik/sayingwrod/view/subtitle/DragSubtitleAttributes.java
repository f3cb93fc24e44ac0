/*
 * Declares the data a draggable subtitle item exposes: its text, a start and end time as long
 * values, an animation length, and a way to clear only its per-word data.
 */
package cn.valmevik.sayingwrod.view.subtitle;

public interface DragSubtitleAttributes {
    /**
     * 获取显示字幕的内容
     */
    String getContent();

    void setContent(String content);

    /**
     * 返回动画时长
     */
    default long getAnimationTime() {
        // Implementers that don't override this get a fixed 1000.
        return 1000L;
    }

    /**
     * 获取起始时间
     */
    long getStartTime();

    /**
     * 设置起始时间
     */
    void setStartTime(long startTime);

    /**
     * 获取结束时间
     */
    long getEndTime();

    /**
     * 设置结束时间
     */
    void setEndTime(long endTime);

    /**
     * 删除行字字的数据，仅删除字数据
     */
    void clearRowWord();
}
