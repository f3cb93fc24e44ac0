/*
 * The line's words, filled only by deserialization since there is no setter.
 */
package cn.valmevik.sayingwrod.bean;

import java.util.List;

/**
 * An OCR line.
 */
public class ExtractTextLineBean {
    private List<ExtractTextWordBean> word;

    public List<ExtractTextWordBean> getWord() {
        return word;
    }
}
