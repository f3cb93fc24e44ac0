/*
 * The leaf of the OCR tree; content is the recognized text of this word.
 */
package cn.valmevik.sayingwrod.bean;

/**
 * An OCR word.
 */
public class ExtractTextWordBean {
    private String content;

    public String getContent() {
        return content;
    }
}
