/*
 * Captures the generic type List<PicInPicBean> for Gson by subclassing TypeToken, and keeps the
 * presenter passed to its constructor.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.bean.PicInPicBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FrameFragmentPicInPicListType extends TypeToken<List<PicInPicBean>> {
    final FrameFragmentPresenter presenter;

    FrameFragmentPicInPicListType(FrameFragmentPresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
