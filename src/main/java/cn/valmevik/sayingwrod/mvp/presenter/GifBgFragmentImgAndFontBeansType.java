/*
 * Captures the type ImgAndFontBeans for Gson by subclassing TypeToken, and keeps the presenter
 * passed to its constructor.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.bean.ImgAndFontBeans;

import com.google.gson.reflect.TypeToken;

class GifBgFragmentImgAndFontBeansType extends TypeToken<ImgAndFontBeans> {
    final GifBgFragmentPresenter presenter;

    GifBgFragmentImgAndFontBeansType(GifBgFragmentPresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
