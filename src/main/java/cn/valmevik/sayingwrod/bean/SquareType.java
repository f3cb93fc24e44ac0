package cn.valmevik.sayingwrod.bean;

/**
 * A tab of the square.
 */
public class SquareType {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
