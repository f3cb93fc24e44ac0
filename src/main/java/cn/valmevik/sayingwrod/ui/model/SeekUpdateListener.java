package cn.valmevik.sayingwrod.ui.model;

/**
 * Receives start and end times, each with a duration, plus a request to sync other seek controls.
 */
public interface SeekUpdateListener {
    void updateStartTime(int startTime, long duration);
    void updateEndTime(int endTime, long duration);
    void notifyOtherSeekUpdate();
}
