package cn.valmevik.sayingwrod;

public class VEConstant {
    /** The video-editing SDK licence the system config sends. */
    public static String remoteLicense;
}
