package cn.valmevik.sayingwrod.http.bean;

/**
 * A recognized sentence.
 */
public class SpeechBean {
    private String text;
    private long start;
    private long end;
}
