/*
 * The root of the OCR tree: a response holds blocks, blocks hold lines, and lines hold words.
 */
package cn.valmevik.sayingwrod.bean;

import java.util.List;

/**
 * OCR result: text blocks.
 */
public class ExtractTextResponseBean {
    private List<ExtractTextBlockBean> block;

    public List<ExtractTextBlockBean> getBlock() {
        return block;
    }
}
