/*
 * Integer codes pairing a layer kind in the high hex digit with an operation in the low digit: 0
 * adds, 1 copies or replaces.
 */
package cn.valmevik.sayingwrod.ui.model;

public class LayerType {

    public static final int MAIN_ADD = 0x10;
    public static final int MAIN_REPLACE = 0x11;
    public static final int PIP_ADD = 0x20;
    public static final int PIP_COPY = 0x21;
    public static final int MUSIC_ADD = 0x30;
    public static final int MUSIC_COPY = 0x31;
    public static final int CHARTLET_ADD = 0x40;
    public static final int CHARTLET_COPY = 0x41;

}
