/*
 * Describes a gradient as a GradientType plus an array of ARGB colours and turns it into an
 * Android Shader for a given rectangle. It passes through Parcelable by writing the type ordinal
 * and then the colour array, and the Parcel constructor reads them back in the same order. The
 * start and end accessors treat colors[0] and colors[1] as the two ends, and the setters grow the
 * array when it is too short.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Des：渐变色
 */
public class GradientColor implements Serializable, Parcelable {

    /**
     * Public and not final, so reassigning it changes the end colour of every later GradientColor
     * built with the one-argument or no-argument constructor.
     */
    public static int COLOR_GRAY = 0xFF656565;

    private GradientType type;//渐变类型
    private int[] colors;//颜色数组

    public GradientColor() {
        this(GradientType.CLEAR);
    }

    public GradientColor(GradientType type) {
        this(type, Color.WHITE, COLOR_GRAY);
    }

    public GradientColor(GradientType type, int startColor, int endColor) {
        this.type = type;
        this.colors = new int[]{startColor, endColor};
    }

    public GradientColor(GradientType type, int[] colors) {
        this.type = type;
        this.colors = colors;
    }

    public GradientColor(Parcel in) {
        int tmpType = in.readInt();
        // -1 marks a null type; any other value is used as an ordinal, so reordering the
        // GradientType constants makes parcels written before the change decode to a different
        // type.
        this.type = tmpType == -1 ? null : GradientType.values()[tmpType];
        this.colors = in.createIntArray();
    }

    public static final Creator<GradientColor> CREATOR = new Creator<GradientColor>() {
        @Override
        public GradientColor createFromParcel(Parcel in) {
            return new GradientColor(in);
        }

        @Override
        public GradientColor[] newArray(int size) {
            return new GradientColor[size];
        }
    };

    public GradientType getType() {
        return type;
    }

    public void setType(GradientType type) {
        this.type = type;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setStartColor(int color) {
        if (colors == null || colors.length == 0) {
            colors = new int[]{color};
        } else {
            colors[0] = color;
        }
    }

    public void setEndColor(int color) {
        if (colors == null || colors.length == 0) {
            // With no colours, white becomes the start colour so that the end colour lands at
            // index 1.
            colors = new int[]{Color.WHITE, color};
        } else if (colors.length == 1) {
            colors = new int[]{colors[0], color};
        } else {
            colors[1] = color;
        }
    }

    public int getStartColor() {
        if (colors == null || colors.length == 0) {
            return 1;
        }
        return colors[0];
    }

    public int getEndColor() {
        if (colors == null || colors.length < 2) {
            return 1;
        }
        return colors[1];
    }

    public Shader getShader(float x, float y, float width, float height) {
        // A null type, CLEAR, or a colour array with fewer than two colours gives no shader.
        if (type == null || type == GradientType.CLEAR || colors == null || colors.length < 2) {
            return null;
        }
        switch (type) {
            case HORIZONTAL:
                //横向
                return new LinearGradient(x, (y + height) / 2, width, (y + height) / 2, colors, null, Shader.TileMode.CLAMP);
            case VERTICAL:
                //纵向
                return new LinearGradient((x + width) / 2, y, (x + width) / 2, height, colors, null, Shader.TileMode.CLAMP);
            case DIAGONAL:
                //对角
                return new LinearGradient(width, y, x, height, colors, null, Shader.TileMode.CLAMP);
            case RADIAL:
                //径向
                int[] loadColors = colors;
                // RadialGradient puts the first colour at the centre, so swapping a two-colour
                // array places the end colour in the middle and the start colour at the rim.
                if (colors.length == 2) {
                    loadColors = new int[]{colors[1], colors[0]};
                }
                // The radius is half the rectangle's diagonal, with a floor of 0.1; for x=0, y=0,
                // width=30, height=40 the diagonal is 50 and the radius is 25.
                return new RadialGradient((width + x) / 2, (height + y) / 2, Math.max((float) Math.sqrt(Math.pow(x - width, 2) + Math.pow(y - height, 2)) / 2, 0.1f), loadColors, null, Shader.TileMode.CLAMP);
            case SWEEP:
                //扫描
                return new SweepGradient((width + x) / 2, (height + y) / 2, colors, null);
            case SYMMETRY:
                //对称
                int[] symmetryColors = colors;
                if (colors.length == 2) {
                    // A two-colour array becomes start, end, start, so the gradient mirrors around
                    // the middle; longer arrays are used unchanged.
                    symmetryColors = new int[]{colors[0], colors[1], colors[0]};
                }
                return new LinearGradient(x, (y + height) / 2, width, (y + height) / 2, symmetryColors, null, Shader.TileMode.CLAMP);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeIntArray(this.colors);
    }
}
