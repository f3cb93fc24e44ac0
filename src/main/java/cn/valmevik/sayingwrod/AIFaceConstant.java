package cn.valmevik.sayingwrod;

public class AIFaceConstant {
    /** Set while a face-swap VIP prompt is pending, so it is not asked twice. */
    public static boolean aiface_vip_check_hold = false;
}
