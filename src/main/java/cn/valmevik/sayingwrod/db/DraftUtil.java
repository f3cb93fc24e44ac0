package cn.valmevik.sayingwrod.db;

import cn.valmevik.sayingwrod.bean.DraftBean;

/**
 * Hands a draft from the screen that opens it to the editor it opens: set before the jump, taken
 * by the editor's presenter.
 */
public class DraftUtil {
    private static final DraftUtil instance = new DraftUtil();
    private DraftBean<?> draftBean;

    public static DraftUtil getInstance() {
        return instance;
    }

    public synchronized DraftBean<?> getDraftBean() {
        return draftBean;
    }

    public synchronized void setDraftBean(DraftBean<?> draftBean) {
        this.draftBean = draftBean;
    }
}
