/*
 * Fixed after construction. T is bound to a List type, so getData returns the caller's own list
 * type; DirInfo<ArrayList<String>> gives back ArrayList<String>. size is passed in and not derived
 * from data.
 */
package cn.valmevik.sayingwrod.bean;

import java.util.List;

/**
 * A media folder: its name, count, cover and the items in it.
 */
public class DirInfo<T extends List<?>> {
    private String dirName;
    private int size;
    private String thumb;
    private T data;

    public DirInfo(String dirName, int size, String thumb, T data) {
        this.dirName = dirName;
        this.size = size;
        this.thumb = thumb;
        this.data = data;
    }

    public String getDirName() {
        return dirName;
    }

    public int getSize() {
        return size;
    }

    public String getThumb() {
        return thumb;
    }

    public T getData() {
        return data;
    }
}
