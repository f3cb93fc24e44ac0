package cn.valmevik.sayingwrod.view.bean;

import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A RectF that the drafts can serialize: its four edges are written by hand, since RectF itself is
 * not Serializable. It goes wherever a RectF does.
 */
public class BgRectF extends RectF implements Serializable {

    public BgRectF() {
    }

    public BgRectF(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    public BgRectF(RectF r) {
        super(r);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeFloat(left);
        out.writeFloat(top);
        out.writeFloat(right);
        out.writeFloat(bottom);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
    }
}
