/*
 * Runtime exception for a failed content edit, defaulting to a localized unknown-error message.
 */
package cn.valmevik.sayingwrod.http.exception;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;

/**
 * 内容编辑异常
 *
 */

public class ContentEditException extends RuntimeException {
    public ContentEditException() {
        // The message is read through App.instance at construction time, so App.instance must
        // already be set.
        super(App.instance.getResources().getString(R.string.commom_unknow_error));
    }

    public ContentEditException(String msg) {
        super(msg);
    }
}
