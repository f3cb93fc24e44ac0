/*
 * Describes a text color gradient and turns it into an Android Shader. Two forms coexist:
 * version-1 fields (type, startColor, endColor) filled by the deprecated constructor, and
 * version-2 fields (type_V2, four direction percentages, colors, positions) that getShader
 * actually reads; convertToV2 maps the first onto the second. The version-2 state round-trips
 * through a "type;d/d/d/d;c/c;p/p" string via convertToStringV2 and the String constructor, and
 * the Rect overloads scale direction percentages into pixel endpoints before a LinearGradient or
 * RadialGradient is built.
 */
package cn.valmevik.sayingwrod.bean;

import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.Serializable;

public class JadeTextColor implements Serializable {

    /**
     * 以下是当前支持的几种渐变方式
     **/
    public static final int GRADIENT_TYPE_LIN_HOR = 0;
    /**
     * Values 0 to 2 are version-1 types and 3 to 4 are version-2 types; getShader recognises only
     * 3 and 4.
     */
    public static final int GRADIENT_TYPE_LIN_VER = 1;
    public static final int GRADIENT_TYPE_RADIAL = 2;
    public static final int GRADIENT_V2_TYPE_LIN = 3;
    public static final int GRADIENT_V2_TYPE_RAD = 4;

    /**************************************version1*****************************/
    private int endColor = 0xFF333333;
    private int startColor = 0xFFCCCCCC;
    private int type;

    public int getEndColor() {
        return endColor;
    }


    public int getStartColor() {
        return startColor;
    }


    public int getType() {
        return type;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }


    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Defaults give a linear gradient from light grey to dark grey, running from top-centre (50,0)
     * to bottom-centre (50,100), with stops at 0 and 1.
     */
    private int[] colors = new int[]{0xFFCCCCCC, 0xFF333333};
    private int[] direction = new int[]{50, 0, 50, 100};
    private float[] positions = new float[]{0, 1};

    private int type_V2 = GRADIENT_V2_TYPE_LIN;

    public JadeTextColor() {
    }

    /**
     * Keeps the default vertical direction and linear type; the version-1 fields stay at their
     * initial values.
     */
    public JadeTextColor(int startColor, int endColor) {
        positions = new float[]{0, 1};
        colors = new int[]{startColor, endColor};
    }

    @Deprecated
    public JadeTextColor(int type, int startColor, int endColor) {
        // Records the version-1 values, then derives the version-2 fields that getShader uses.
        this.type = type;
        this.startColor = startColor;
        this.endColor = endColor;
        convertToV2(type, startColor, endColor);
    }


    public JadeTextColor(int type, int[] direction, int[] colors, float[] positions) {
        this.type_V2 = type;
        this.direction = direction;
        this.colors = colors;
        this.positions = positions;
    }


    /**
     * Expects four ';'-separated parts; for example "3;0/50/100/50;-1/-16777216;0.0/1.0" gives a
     * horizontal linear gradient from white to black. Fields are set only after all parts parse,
     * so a missing part throws an index exception that is caught and leaves every default in
     * place, while malformed numbers throw NumberFormatException to the caller.
     */
    public JadeTextColor(String colorData) {
        String[] parts = colorData.split(";");
        try {
            int type = Integer.parseInt(parts[0]);
            int[] direction = stringToInt(parts[1].split("/"));
            int[] colors = stringToInt(parts[2].split("/"));
            float[] positions = stringToFloat(parts[3].split("/"));
            setV2Direction(type, direction);
            setV2Colors(colors, positions);
        } catch (IndexOutOfBoundsException e) {
        }

    }

    /**
     * Horizontal, and the version-2 codes 3 and 4, run left-middle (0,50) to right-middle
     * (100,50); vertical runs (50,0) to (50,100); radial centres at (50,50) with its radius
     * reaching the corner (100,100). Any other code leaves direction unchanged. The values are
     * written into the existing direction array.
     */
    private void convertToV2(int type, int startColor, int endColor) {
        {
            positions = new float[]{0, 1};
            ;
            colors = new int[]{startColor, endColor};
            switch (type) {
                case GRADIENT_TYPE_LIN_HOR:
                case GRADIENT_V2_TYPE_LIN:
                case GRADIENT_V2_TYPE_RAD:
                    direction[0] = 0;
                    direction[1] = 50;
                    direction[2] = 100;
                    direction[3] = 50;
                    break;
                case GRADIENT_TYPE_LIN_VER:
                    direction[0] = 50;
                    direction[1] = 0;
                    direction[2] = 50;
                    direction[3] = 100;
                    break;
                case GRADIENT_TYPE_RADIAL:
                    direction[0] = 50;
                    direction[1] = 50;
                    direction[2] = 100;
                    direction[3] = 100;
                    break;
            }
        }

        // Only version-1 radial (2) becomes a radial gradient; every other code, including 4,
        // becomes linear.
        if (type == GRADIENT_TYPE_RADIAL) {
            type_V2 = GRADIENT_V2_TYPE_RAD;
        } else {
            type_V2 = GRADIENT_V2_TYPE_LIN;
        }
    }


    public int[] getColors() {
        return this.colors;
    }


    public int[] getDirection() {
        return direction;
    }


    public float[] getPositions() {
        return positions;
    }


    public int getType_V2() {
        return type_V2;
    }


    /**
     * Joins values with '/' and no trailing separator; floats print in Java's form, so 0 becomes
     * "0.0", and an empty array appends nothing.
     */
    private void appendArray(float[] direction, StringBuilder builder) {
        for (int i = 0; i < direction.length; i++) {
            float s = direction[i];
            builder.append(s);
            if (i < direction.length - 1) {
                builder.append("/");
            }
        }
    }

    private void appendArray(int[] direction, StringBuilder builder) {
        for (int i = 0; i < direction.length; i++) {
            int s = direction[i];
            builder.append(s);
            if (i < direction.length - 1) {
                builder.append("/");
            }
        }
    }

    /**
     * With the defaults this yields "3;50/0/50/100;-3355444/-13421773;0.0/1.0": colors print as
     * signed ints, which Integer.parseInt in the String constructor reads back.
     */
    public String convertToStringV2() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getType_V2());
        stringBuilder.append(";");
        appendArray(getDirection(), stringBuilder);
        stringBuilder.append(";");
        appendArray(getColors(), stringBuilder);
        stringBuilder.append(";");
        appendArray(getPositions(), stringBuilder);
        return stringBuilder.toString();
    }

    public JadeTextColor copy() {
        // The copy shares the same direction, colors and positions arrays, so changing an array's
        // elements through one object also changes the other; the version-1 fields revert to their
        // initial values.
        return new JadeTextColor(type_V2, direction, colors, positions);
    }

    public Shader getShader(float startX, float startY, float endX, float endY) {
        Shader shader = null;
        // The radius is the distance between start and end, floored at 0.1f because RadialGradient
        // rejects a radius that is not positive; start (0,0) and end (30,40) give a radius of 50.
        // colors and positions must be the same length, as the Android gradient classes require.
        if (type_V2 == GRADIENT_V2_TYPE_RAD) {
            shader = new RadialGradient(startX, startY, Math.max(((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2))), 0.1f), colors, positions, android.graphics.Shader.TileMode.CLAMP);

        } else if (type_V2 == GRADIENT_V2_TYPE_LIN) {
            shader = new LinearGradient(startX, startY, endX, endY, colors, positions, android.graphics.Shader.TileMode.CLAMP);
        }
        // Null for any type_V2 other than 3 or 4.
        return shader;
    }

    public Shader getShader(PointF startPoint, PointF endPoint) {
        return getShader(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
    }

    public Shader getShader(Rect rect) {
        // Percentages scale to pixels: with left 10, top 20, width 200, height 100 and direction
        // (0,50,100,50), start is (10,70) and end is (210,70).
        float startX = direction[0] / 100f * rect.width() + rect.left;
        float startY = direction[1] / 100f * rect.height() + rect.top;

        float endX = direction[2] / 100f * rect.width() + rect.left;
        float endY = direction[3] / 100f * rect.height() + rect.top;
        return getShader(startX, startY, endX, endY);
    }

    public Shader getShader(RectF rect) {

        // Same percentage-to-pixel mapping as the Rect overload, in float coordinates.
        float startX = direction[0] / 100f * rect.width() + rect.left;
        float startY = direction[1] / 100f * rect.height() + rect.top;

        float endX = direction[2] / 100f * rect.width() + rect.left;
        float endY = direction[3] / 100f * rect.height() + rect.top;
        return getShader(startX, startY, endX, endY);
    }


    public void setV2Colors(int[] colorsV2, float[] positionV2) {
        // Stores the caller's arrays as they are; the caller must keep colorsV2 and positionV2 the
        // same length.
        this.colors = colorsV2;
        this.positions = positionV2;
    }

    public void setV2Direction(int type, int[] direction) {
        type_V2 = type;
        // Cloned so that later changes to the caller's array do not move the gradient.
        this.direction = direction.clone();
    }

    float[] stringToFloat(String[] strings) {
        float[] postions = new float[strings.length];
        for (int i = 0; i < strings.length; i++) {
            // Throws NumberFormatException on text that is not a number.
            postions[i] = Float.parseFloat(strings[i]);
        }
        return postions;
    }


    int[] stringToInt(String[] strings) {
        int[] postions = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            postions[i] = Integer.parseInt(strings[i]);
        }
        return postions;
    }
}
