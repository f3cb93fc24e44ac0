package cn.valmevik.sayingwrod.view.bean;

import java.util.Random;

/**
 * How a caption of the caption surface enters: scaled up or moved in.
 */
public enum TextAnimAction {
    scale,
    translate;

    private static final Random RANDOM = new Random();

    public static TextAnimAction toRandom() {
        TextAnimAction[] values = values();
        return values[RANDOM.nextInt(values.length)];
    }
}
