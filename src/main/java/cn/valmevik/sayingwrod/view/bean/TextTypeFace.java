package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Typeface;

import java.io.File;
import java.io.Serializable;

/**
 * A font file of a text. The Typeface is loaded from the file on first use; without a readable
 * file it is the default one.
 */
public class TextTypeFace implements Serializable {
    private String path;
    private transient Typeface typeFace;

    public TextTypeFace() {
    }

    public TextTypeFace(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        this.typeFace = null;
    }

    public Typeface getTypeFace() {
        if (typeFace == null) {
            try {
                typeFace = path != null && new File(path).isFile() ? Typeface.createFromFile(path) : Typeface.DEFAULT;
            } catch (Exception e) {
                typeFace = Typeface.DEFAULT;
            }
        }
        return typeFace;
    }
}
