package cn.valmevik.sayingwrod.bean;

/**
 * Result of the face compare.
 */
public class LivenessCompareBean {
    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
