/*
 * Runtime exception for a failed conversion that still allows going on. It carries the
 * UploadMediaBean it was given, and the catcher reads it back with getUploadMediaBean.
 */
package cn.valmevik.sayingwrod.http.exception;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;

/**
 * 转写失败可继续操作返回的异常
 */

public class ConvertFailedContinueException extends RuntimeException {
    private  UploadMediaBean uploadMediaBean;
    public ConvertFailedContinueException(UploadMediaBean uploadMediaBean) {
        // The default message is a localized string resource, so App.instance must be set before
        // construction.
        super(App.instance.getResources().getString(R.string.video_convert_failed_continue_hint));
        this.uploadMediaBean =uploadMediaBean;
    }

    public ConvertFailedContinueException(String msg, UploadMediaBean uploadMediaBean) {
        super(msg);
        this.uploadMediaBean =uploadMediaBean;
    }

    public UploadMediaBean getUploadMediaBean() {
        // Returns the bean exactly as it was passed in; a null argument stays null.
        return uploadMediaBean ;
    }
}
