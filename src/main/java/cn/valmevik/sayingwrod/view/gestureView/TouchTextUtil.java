/*
 * Keeps one random vertical offset per position, so repeated draws at that position reuse it until
 * clearRandomCacheY empties the shared map.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class TouchTextUtil {
    public static Map<Float, Float> randomYCache = new HashMap<>();

    public static float getRandomCacheY(float position, int heightChangeAmount) {
        if (randomYCache == null) {
            randomYCache = new HashMap<>();
        }

        if (randomYCache.containsKey(position)) {
            return randomYCache.get(position);
        } else {
            // The value lies between 0 and heightChangeAmount - 1, and Random.nextInt throws for a
            // non-positive bound.
            float currentY = new Random().nextInt(heightChangeAmount);
            randomYCache.put(position, currentY);
            return currentY;
        }
    }

    public static void clearRandomCacheY() {
        if (randomYCache != null) {
            randomYCache.clear();
        }
    }
}
