package cn.valmevik.sayingwrod.bean;

import java.util.List;

/**
 * Result of the text check; conclusionType 1 passes, 2 holds findings.
 */
public class DetectionResultBean {
    private int conclusionType;
    private List<DetectionData> data;

    public int getConclusionType() {
        return conclusionType;
    }

    public List<DetectionData> getData() {
        return data;
    }
}
