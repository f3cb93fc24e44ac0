/*
 * Serializable holder pairing one text string with a list of strings.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;
import java.util.List;

public class TryoutsBean implements Serializable{
    public String text;
    public List<String> list;

}
