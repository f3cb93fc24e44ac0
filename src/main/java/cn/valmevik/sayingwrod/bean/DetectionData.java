package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * One finding of the text check: its reason, the words it hit and whether they occur in the text.
 */
public class DetectionData implements Serializable {
    private String msg;
    private String[] words;
    private boolean exist;

    public String getMsg() {
        return msg;
    }

    public String[] getWords() {
        return words;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
