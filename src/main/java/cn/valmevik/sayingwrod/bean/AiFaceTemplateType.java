package cn.valmevik.sayingwrod.bean;

/**
 * A tab of face-swap templates.
 */
public class AiFaceTemplateType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
