package cn.valmevik.sayingwrod.bean;

/**
 * The anti-duplicate result: the original and the new file with their MD5.
 */
public class RemoveRepeatData {
    public String originalPath;
    public String originalMd5;
    public String resultPath;
    public String resultMd5;
}
