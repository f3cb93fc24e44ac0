/*
 * Holds one particle's position, velocity, color and fade-out alpha, and moves it step by step:
 * each call to calcPosition or calcVerticalPosition adds a velocity-scaled displacement, and setY
 * also recomputes alpha from the new height.
 */
package cn.valmevik.sayingwrod.view.gestureView.partical;

import android.view.animation.Interpolator;

import java.util.Random;

public class Particle {
    private float x;
    private float y;
    /**
     * Unit velocity factors; the four-argument constructor replaces them with random values.
     */
    public float xv = 1;
    public float yv = 1;
    public int alpha = 255;
    public int color = 0xFF000000;


    public float widthPercent;

    public Particle(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * xv and yv each fall in (-0.9, 0.05]: nextFloat() 0 gives 0.05 and values near 1 give about
     * -0.9, so particles mostly drift toward negative x and y.
     */
    public Particle(float x, float y, int color, float widthPercent) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.widthPercent = widthPercent;
        Random random = new Random();
        xv = random.nextFloat() * 0.95f * -1 + 0.05f;
        yv = random.nextFloat() * 0.95f * -1 + 0.05f;
    }

    /**
     * Keeps the RGB bits and replaces only the top byte, so alpha 128 on 0xFF112233 gives
     * 0x80112233.
     */
    public void setColorAlpha(int alpha) {
        color &= 0x00ffffff;
        color |= (alpha << 24);
    }


    public void calcPosition(float progress, float baseSpeedX, float baseSpeedY, int refreshInterval, Interpolator interpolator) {
        // Narrower particles move faster vertically: widthPercent 0.2 gives a factor of 2.0 and
        // 1.0 gives 0.
        float speedFactor = (1 - widthPercent) * 2.5f;
        this.x += xv * baseSpeedX * interpolator.getInterpolation(progress) * refreshInterval;
        this.y += speedFactor * baseSpeedY * yv * interpolator.getInterpolation(progress) * refreshInterval;
    }


    /**
     * Uses the same formula as calcPosition.
     */
    public void calcVerticalPosition(float progress, float baseSpeedX, float baseSpeedY, int refreshInterval, Interpolator interpolator) {
        float speedFactor = (1 - widthPercent) * 2.5f;
        this.x += xv * baseSpeedX * interpolator.getInterpolation(progress) * refreshInterval;
        this.y += speedFactor * baseSpeedY * yv * interpolator.getInterpolation(progress) * refreshInterval;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
        // Alpha is linear in y: y=200 gives 0, y=350 gives 127 and y=500 gives 255; values outside
        // that range are not clamped.
        this.alpha = (int) ((y - 200) * 255 / 300);
    }
}
