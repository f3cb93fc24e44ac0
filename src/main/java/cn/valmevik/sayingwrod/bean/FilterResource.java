package cn.valmevik.sayingwrod.bean;

/**
 * A filter of the filter list: its name and thumbnail.
 */
public class FilterResource {
    public String ch;
    public String thumbPath;
}
