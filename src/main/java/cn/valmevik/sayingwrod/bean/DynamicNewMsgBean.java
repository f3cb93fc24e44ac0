package cn.valmevik.sayingwrod.bean;

/**
 * Count of square posts newer than the last visit.
 */
public class DynamicNewMsgBean {
    private int newMsgNum;

    public int getNewMsgNum() {
        return newMsgNum;
    }
}
