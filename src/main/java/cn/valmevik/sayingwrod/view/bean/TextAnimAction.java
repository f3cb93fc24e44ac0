package cn.valmevik.sayingwrod.view.bean;

import java.util.Random;

/**
 * How a caption of the caption surface enters: scaled up from its side, shaken up and down, faded
 * in, wiped in by a gradient, or scaled up from its center.
 */
public enum TextAnimAction {
    scale,
    translate,
    alpha,
    gradualChange,
    coreScale;

    private static final Random RANDOM = new Random();

    public static TextAnimAction toRandom() {
        TextAnimAction[] values = values();
        return values[RANDOM.nextInt(values.length)];
    }
}
