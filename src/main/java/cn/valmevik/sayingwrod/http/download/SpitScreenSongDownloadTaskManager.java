package cn.valmevik.sayingwrod.http.download;

import cn.valmevik.sayingwrod.http.bean.SearchSongBean;

/**
 * Downloads of the songs of the split-screen song picker, kept apart from the other picker's.
 */
public class SpitScreenSongDownloadTaskManager extends BaseDownloadTaskManager<SearchSongBean> {

    private static final SpitScreenSongDownloadTaskManager INSTANCE = new SpitScreenSongDownloadTaskManager();

    public static SpitScreenSongDownloadTaskManager getImpl() {
        return INSTANCE;
    }

    @Override
    protected String urlOf(SearchSongBean item) {
        return item.getPurl();
    }

    @Override
    protected String pathOf(SearchSongBean item) {
        return item.getLocalPath();
    }
}
