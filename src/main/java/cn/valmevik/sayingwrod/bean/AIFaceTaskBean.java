/*
 * Serializable holder for one job reply: an interval time, job ID, estimated processing time,
 * queue length and request ID, each read and written through plain accessors with no checks.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

public class AIFaceTaskBean implements Serializable {

    /**
     * A fixed UID keeps earlier serialized instances readable after compatible changes; altering
     * it makes them fail to deserialize.
     */
    private static final long serialVersionUID = -7254710003010649801L;
    /**
     * Unset int fields read as 0 and String fields as null.
     */
    private int intervalTime;
    private String JobId;
    private int EstimatedProcessTime;
    private int JobQueueLength;
    private String RequestId;

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getJobId() {
        return JobId;
    }

    public void setJobId(String JobId) {
        this.JobId = JobId;
    }

    public int getEstimatedProcessTime() {
        return EstimatedProcessTime;
    }

    public void setEstimatedProcessTime(int EstimatedProcessTime) {
        this.EstimatedProcessTime = EstimatedProcessTime;
    }

    public int getJobQueueLength() {
        return JobQueueLength;
    }

    public void setJobQueueLength(int JobQueueLength) {
        this.JobQueueLength = JobQueueLength;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }
}
