/*
 * A single shared download manager for notes. Each note's download id comes from its link and
 * local path, so a note that lacks either one never gets a model from addTask.
 */
package cn.valmevik.sayingwrod.http.download;

import cn.valmevik.sayingwrod.bean.NoteBean;

/**
 * Downloads of the note files (their link, not the thumbnail).
 */
public class NoteDownloadItemTaskManager extends BaseDownloadTaskManager<NoteBean> {

    private static final NoteDownloadItemTaskManager INSTANCE = new NoteDownloadItemTaskManager();

    public static NoteDownloadItemTaskManager getImpl() {
        return INSTANCE;
    }

    @Override
    protected String urlOf(NoteBean item) {
        return item.getLink();
    }

    @Override
    protected String pathOf(NoteBean item) {
        return item.getLocalPath();
    }
}
