/*
 * Holds color-key bounds, an optional rectangular region and a level set from caller threads, and
 * uploads them as shader uniforms just before drawing. Setters change fields under the object's
 * lock and raise the dirty flag. onDrawArraysPre, under the same lock, clears the flag and pushes
 * every value, so uniforms are re-sent only after a change. onInit must run first, because it
 * caches the uniform locations that onDrawArraysPre writes to. Bounds are kept on a scale of 0 to
 * 385 and divided by 360 at upload time.
 */
package com.lansosdk.box.filter;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LayerShader2;
import com.lansosdk.box.GlUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ChromaKeyFilter extends LanSongFilter {

    /**
     * Public mutable defaults that the reset methods read at call time, so changing one affects
     * later resets.
     */
    public static int DEFAULT_LEVEL = 60;
    public static float DEFAULT_GREEN_LIMIT = 70.0f;
    public static float DEFAULT_GREEN_MIN = 20.0f;
    public static float DEFAULT_GREEN_MAX = 100.0f;

    public static float DEFAULT_BLUE_MAX_LOW_UNUSED = 200.0f;
    public static float DEFAULT_GREEN_MIN_LOW = 150.0f;
    public static float DEFAULT_GREEN_MIN_HIGH = 170.0f;
    public static float DEFAULT_GREEN_MAX_LOW = 150.0f;
    public static float DEFAULT_GREEN_MAX_HIGH = 170.0f;


    public static float DEFAULT_RED_MIN = 170.0f;
    public static float DEFAULT_RED_MIN_HIGH = 220.0f;
    public static float DEFAULT_RED_MAX_LOW = 260.0f;
    public static float DEFAULT_RED_MAX = 260.0f;

    public static float DEFAULT_BLUE_MIN_HIGH = 300.0f;
    public static float DEFAULT_BLUE_MIN_LOW = 340.0f;
    public static float DEFAULT_BLUE_MIN = 300.0f;
    public static float DEFAULT_BLUE_MAX_LOW = 365.0f;
    public static float DEFAULT_BLUE_MAX_HIGH = 385.0f;
    public static float DEFAULT_BLUE_MAX = 385;

    /**
     * Uniform locations filled by onInit; they stay 0 until it runs.
     */
    private int strengthLocation;
    private int greenMinLocation;
    private int greenMaxLocation;
    private int redMinLocation;
    private int redMaxLocation;
    private int blueMinLocation;
    private int blueMaxLocation;
    private int squreenLocation;
    private int xStartLocation;
    private int xEndLocation;
    private int yStartLocation;
    private int yEndLocation;

    /**
     * Region bounds written by setRangeBounds, expected in 0 to 1; they keep their last accepted
     * values when a later call is rejected.
     */
    private float rangeXStart;
    private float rangeXEnd;
    private float rangeYStart;
    private float rangeYEnd;

    private int level = 0;
    private float greenMin = 0;
    private float greenMax = 0;
    private float redMin = 0;
    private float redMax = 0;
    private float blueMin = 0;
    private float blueMax = 0;
    /**
     * Set to 1 when a valid region is stored and 0 otherwise; sent as the squreen uniform.
     */
    private float squreen = 0;

    private float strength;
    /**
     * Set by each accepted setter and cleared by onDrawArraysPre. It starts false, so nothing is
     * uploaded until some setter succeeds; setStrength does not touch it.
     */
    private AtomicBoolean dirty;

    public ChromaKeyFilter() {
        dirty = new AtomicBoolean(false);
        // With the default values, strength starts at 150.
        strength = DEFAULT_GREEN_MAX_LOW;
        resetState();
    }

    /**
     * Zeroes the three bound pairs and level but leaves the region, squreen and strength as they
     * are. Callers other than the constructor hold the lock.
     */
    private void resetState() {
        greenMin = greenMax = 0;
        redMin = redMax = 0;
        blueMin = blueMax = 0;
        level = 0;
    }

    /**
     * With default values this leaves greenMin 20 and greenMax 70, and every red and blue bound
     * and the level at 0.
     */
    public final void resetDefaults() {
        synchronized (this) {
            resetState();
            this.greenMin = DEFAULT_GREEN_MIN;
            this.greenMax = DEFAULT_GREEN_LIMIT;
            dirty.set(true); 
        }
    }

    public final void setGreenMinThreshold(float v) {
        synchronized (this) {
            // Accepted only when v is positive and greenMax already exceeds greenMin; then
            // greenMin becomes 0 and greenMax becomes v. Right after construction both are 0, so
            // calls are ignored until resetDefaults has run. For example, after resetDefaults (20,
            // 70), passing 45 gives 0 and 45, and later positive values keep passing.
            if (v > 0 && greenMax > greenMin) {
                this.greenMin = 0;
                this.greenMax = v;
                LSOLog.d("setMattingGreenMinThreshold  is "+v);
                dirty.set(true);
            }
        }
    }

    /**
     * 0到1范围
     */
    public final void setRangeBounds(float xStart, float xEnd, float yStart, float yEnd) {
        synchronized (this) {
            // A region with positive width and height is stored and enables squreen. An empty or
            // inverted one, such as xStart 0.5 with xEnd 0.5, disables squreen and keeps the old
            // bounds; dirty is set in both cases.
            if (xEnd > xStart && yEnd > yStart) {
                rangeXStart = xStart;
                rangeXEnd = xEnd;
                rangeYStart = yStart;
                rangeYEnd = yEnd;
                this.squreen = 1.0f;
            } else {
                this.squreen = 0.0f;
            }
            dirty.set(true);
        }
    }
    /**
     * 值为0到100.
     */
    public final void setLevel(int level) {
        synchronized (this) {
            // Stores the inverse, so 60 is kept as 40 and 100 as 0; values outside 0 to 100 are
            // not clamped.
            this.level=100-level;
            dirty.set(true);
        }
    }

    /**
     * Zeroes every bound, then fills only the red pair: 170 and 260 with default values.
     */
    public final void resetBlueRange() {
        synchronized (this) {
            resetState();
            this.redMin = DEFAULT_RED_MIN;
            this.redMax = DEFAULT_RED_MAX;
            dirty.set(true);
        }
    }

    /**
     * Neither takes the lock nor sets dirty; onDrawArraysPre passes level, not this field, with
     * the strength location.
     */
    public final void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * Zeroes every bound, then fills only the blue pair: 300 and 385 with default values.
     */
    public final void resetRedRange() {
        synchronized (this) {
            resetState();
            this.blueMin = DEFAULT_BLUE_MIN;
            this.blueMax = DEFAULT_BLUE_MAX;
            dirty.set(true);
        }
    }

    public final void setRedMin(float rMin) {
        synchronized (this) {
            // Kept only if below the current redMax. After a zeroing reset redMax is 0, so set the
            // maximum first, for example setRedMax(260) and then setRedMin(170).
            if (redMax > rMin) {
                this.redMin = rMin;
                dirty.set(true);
            }
        }
    }

    public final float getStrength() {
        return strength;
    }

    public final void setRedMax(float rMax) {
        synchronized (this) {
            // Kept only if strictly above the current redMin; an equal value is rejected.
            if (rMax > this.redMin) {
                this.redMax = rMax;
                dirty.set(true);
            }
        }
    }

    public final float getGreenMax() {
        return greenMax;
    }

    public final void setBlueMin(float bMin) {
        synchronized (this) {
            // Same order rule as the red pair: after a zeroing reset, call setBlueMax before
            // setBlueMin.
            if (blueMax > bMin) {
                this.blueMin = bMin;
                dirty.set(true);
            }
        }
    }

    public final float getRedMin() {
        return redMin;
    }

    public final void setBlueMax(float bMax) {
        synchronized (this) {
            if (bMax > this.blueMin) {
                this.blueMax = bMax;
                dirty.set(true);
            }
        }
    }

    public final float getRedMax() {
        return redMax;
    }


    @Override
    public final String getFragmentShader() {
        // Samples inputImageTexture and scales each channel by its matching percent uniform.
        return "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "uniform sampler2D inputImageTexture4;\n" +
                " \n" +
                " uniform lowp float alphaPercent;\n" +
                " uniform lowp float redPercent;\n" +
                " uniform lowp float greenPercent;\n" +
                " uniform lowp float bluePercent;\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor=vec4(color.r*redPercent,color.g *greenPercent,color.b *bluePercent,color.a*alphaPercent);}\n";
    }

    public final float getBlueMin() {
        return blueMin;
    }

    public final float getBlueMax() {
        return blueMax;
    }

    @Override
    public final void onDrawArraysPre() {
        super.onDrawArraysPre();
        synchronized (this) {
            // Setters wait on the same lock while the upload runs, and any later change raises the
            // flag again for the next draw.
            if (dirty.get()) {
                dirty.set(false);
                // With the resetDefaults values this gives 20/360 ≈ 0.056 and 70/360 ≈ 0.194.
                float normalizedG1Min = this.greenMin/360.0f;
                float normalizedG1Max = this.greenMax/360.0f;
                GlUtils.setUniformFloat(greenMinLocation, normalizedG1Min);
                GlUtils.setUniformFloat(greenMaxLocation, normalizedG1Max);

                // The red bounds go to the lansongB1 uniforms, for example 170/360 ≈ 0.472 and
                // 260/360 ≈ 0.722.
                GlUtils.setUniformFloat(blueMinLocation, this.redMin/360.0f);
                GlUtils.setUniformFloat(blueMaxLocation, this.redMax/360.0f);

                // The blue bounds go to the lansongR1 uniforms. The maximum has 360 subtracted
                // first, so the default 385 becomes 25/360 ≈ 0.069, while a minimum of 300 becomes
                // 300/360 ≈ 0.833.
                float normalizedR1Min = (this.blueMin)/360.0f;
                GlUtils.setUniformFloat(redMinLocation, normalizedR1Min);
                float normalizedR1Max = (this.blueMax-360.0f)/360.0f;
                GlUtils.setUniformFloat(redMaxLocation, normalizedR1Max);

                GlUtils.setUniformFloat(squreenLocation, this.squreen);
                GlUtils.setUniformFloat(xStartLocation, this.rangeXStart);
                GlUtils.setUniformFloat(xEndLocation, this.rangeXEnd);
                GlUtils.setUniformFloat(yStartLocation, this.rangeYStart);
                GlUtils.setUniformFloat(yEndLocation, this.rangeYEnd);
                // Passes the strength location and the stored level, which is 100 minus the value
                // given to setLevel.
                LayerShader2.getGM24(strengthLocation,level);
            }
        }
    }

    @Override
    public final void onInit(int programHandle) {
        // Caches each uniform location by name from the program handle; these must be set before
        // onDrawArraysPre uploads any value.
        super.onInit(programHandle);
        strengthLocation = GlUtils.glGetUniformLocation(programHandle, "strength");
        greenMinLocation = GlUtils.glGetUniformLocation(programHandle, "lansongG1Min");
        greenMaxLocation = GlUtils.glGetUniformLocation(programHandle, "lansongG1Max");
        blueMinLocation = GlUtils.glGetUniformLocation(programHandle, "lansongB1Min");
        blueMaxLocation = GlUtils.glGetUniformLocation(programHandle, "lansongB1Max");
        redMinLocation = GlUtils.glGetUniformLocation(programHandle, "lansongR1Min");
        redMaxLocation = GlUtils.glGetUniformLocation(programHandle, "lansongR1Max");
        xStartLocation= GlUtils.glGetUniformLocation(programHandle, "xStart");
        xEndLocation = GlUtils.glGetUniformLocation(programHandle, "xEnd");
        yStartLocation = GlUtils.glGetUniformLocation(programHandle, "yStart");
        yEndLocation = GlUtils.glGetUniformLocation(programHandle, "yEnd");
        squreenLocation = GlUtils.glGetUniformLocation(programHandle, "squreen");
    }
}
