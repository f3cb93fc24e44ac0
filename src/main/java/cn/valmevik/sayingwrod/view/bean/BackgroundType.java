/*
 * Lists background source kinds. BlurVideoBackground keeps a blur level only for blur.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

public enum BackgroundType implements Serializable {
    color,
    bitmap,
    custom_bitmap,
    gif,
    blur,
    video,
    mv,
    default_ksong_pic,
    drawable,
    gifdrawable
}
