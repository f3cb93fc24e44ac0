package cn.valmevik.sayingwrod.bean;

/**
 * A submitted lip sync job: its task id and lock id.
 */
public class MouthSubmitTaskByUrl {
    private long data;
    private String lockId;

    public long getData() {
        return data;
    }

    public String getLockId() {
        return lockId;
    }
}
