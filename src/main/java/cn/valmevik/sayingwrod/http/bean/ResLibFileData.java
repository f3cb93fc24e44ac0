/*
 * Carries one resource library file: its name, author, head and cover fields, its server file_path
 * and a sort value, plus a localPath for its local copy. Only localPath has a setter.
 */
package cn.valmevik.sayingwrod.http.bean;

import java.io.Serializable;

/**
 * A file of the resource library.
 */
public class ResLibFileData implements Serializable {
    private String name;
    private String author;
    private String head;
    private String cover;
    private String file_path;
    private int sort;
    /**
     * Null until setLocalPath is called; it is the only field this class lets callers change.
     */
    private String localPath;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getHead() {
        return head;
    }

    public String getCover() {
        return cover;
    }

    public String getFile_path() {
        return file_path;
    }

    public int getSort() {
        return sort;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
