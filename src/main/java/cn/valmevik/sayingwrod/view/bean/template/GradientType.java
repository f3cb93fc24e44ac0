/*
 * Maps integer gradient-style codes 0 to 6 to enum constants, each carrying its code and a Chinese
 * display label. getType(int) turns a stored code back into a constant, and the instance getters
 * read the two public fields.
 */
package cn.valmevik.sayingwrod.view.bean.template;

/**
 * 渐变
 */
public enum GradientType {
    CLEAR(0, "取消"),
    HORIZONTAL(1, "左右渐变"),
    VERTICAL(2, "上下渐变"),
    DIAGONAL(3, "45°渐变"),
    RADIAL(4, "中心扩散"),
    SWEEP(5, "梯度渐变"),
    SYMMETRY(6, "对称");

    public int type;
    public String name;

    GradientType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public static GradientType getType(int type) {
        switch (type) {
            case 0:
                return CLEAR;
            case 1:
                return HORIZONTAL;
            case 2:
                return VERTICAL;
            case 3:
                return DIAGONAL;
            case 4:
                return RADIAL;
            case 5:
                return SWEEP;
            case 6:
                return SYMMETRY;
            // Any code outside 0 to 6, negative ones included, falls back to CLEAR instead of
            // throwing.
            default:
                return CLEAR;
        }
    }


    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
