package cn.valmevik.sayingwrod.bean;

import java.util.List;

/**
 * An OCR block; type "text" holds lines.
 */
public class ExtractTextBlockBean {
    private String type;
    private List<ExtractTextLineBean> line;

    public String getType() {
        return type;
    }

    public List<ExtractTextLineBean> getLine() {
        return line;
    }
}
