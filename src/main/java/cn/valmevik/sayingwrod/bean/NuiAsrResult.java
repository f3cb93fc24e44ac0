package cn.valmevik.sayingwrod.bean;

/**
 * Result of the speech recognizer: payload.result is the text.
 */
public class NuiAsrResult {
    public Payload payload;


    public static class Payload {
        public String result;
    }
}
