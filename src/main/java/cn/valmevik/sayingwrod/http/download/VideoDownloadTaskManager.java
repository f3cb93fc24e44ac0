/*
 * A single shared download manager for video resources, which identifies each one by its link and
 * local path. The same pair always yields the same id, so repeated adds reuse one model.
 */
package cn.valmevik.sayingwrod.http.download;

import cn.valmevik.sayingwrod.http.bean.ResourceBean;

/**
 * Downloads of the remote video backgrounds.
 */
public class VideoDownloadTaskManager extends BaseDownloadTaskManager<ResourceBean> {

    private static final VideoDownloadTaskManager INSTANCE = new VideoDownloadTaskManager();

    public static VideoDownloadTaskManager getImpl() {
        return INSTANCE;
    }

    @Override
    protected String urlOf(ResourceBean item) {
        return item.getLink();
    }

    @Override
    protected String pathOf(ResourceBean item) {
        return item.getLocalPath();
    }
}
