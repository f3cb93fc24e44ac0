/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array with Java
 * serialization and reading it back.
 */
package cn.valmevik.sayingwrod.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 复制工具类
 */
public class CloneUtil {
    /**
     * 不通过构造方法初始化类。<br>
     * 使用IO流实现深复制，需要类实现Serializable接口
     *
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T obj) throws Exception {
        // Any non-serializable object reachable from obj makes writeObject throw, and that
        // exception goes to the caller.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bout);
        oos.writeObject(obj);

        // The reader decodes exactly the bytes written above, so the returned graph shares no
        // object references with obj.
        ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bin);
        return (T) ois.readObject();
		
		/*
		 * 说明：调用ByteArrayInputStream或ByteArrayOutputStream对象的close方法没有任何意义
		 * 这两个基于内存的流只要垃圾回收器清理对象就能够释放资源， 这一点不同于对外部资源（如文件流）的释放
		 */
    }
}
