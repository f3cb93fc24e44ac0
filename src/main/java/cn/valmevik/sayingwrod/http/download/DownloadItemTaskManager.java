package cn.valmevik.sayingwrod.http.download;

import cn.valmevik.sayingwrod.ui.adapter.Downable;

/**
 * Downloads of the fonts, karaoke and indicator styles listed in the caption panels.
 */
public class DownloadItemTaskManager extends BaseDownloadTaskManager<Downable> {

    private static final DownloadItemTaskManager INSTANCE = new DownloadItemTaskManager();

    public static DownloadItemTaskManager getImpl() {
        return INSTANCE;
    }

    @Override
    protected String urlOf(Downable item) {
        return item.getLinkUrl();
    }

    @Override
    protected String pathOf(Downable item) {
        return item.getLocalPath();
    }
}
