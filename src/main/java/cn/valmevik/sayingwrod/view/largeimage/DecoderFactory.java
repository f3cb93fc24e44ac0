package cn.valmevik.sayingwrod.view.largeimage;

import java.lang.reflect.InvocationTargetException;

/**
 * Defines an object capable of instantiating new ImageDecoder and ImageRegionDecoder instances. This can be used when creating a view to define
 * how bitmaps or regions of bitmaps are decoded. If using a custom decoder class which does not have a no-arg constructor, an instance of
 * DecoderFactory can be used to create decoder instances as needed.
 */
public interface DecoderFactory<T> {
    /**
     * @return a new instance of the decoder.
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
