/*
 * Eight gesture modes as plain constants with no fields or behavior.
 */
package cn.valmevik.sayingwrod.bean.enu;

public enum GestureMode {


    ANIM,
    CLEAR,
    SHADE,
    ANCHOR,
    CAMERA,
    PARTICAL_SHADE,
    PARTICAL_SHADE_CLEAR,
    NORMAL
}
