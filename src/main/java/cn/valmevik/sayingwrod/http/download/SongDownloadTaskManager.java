/*
 * A single shared download manager for picker songs, which keys each download by the song's purl
 * and local path. A song that is missing either one gets no model from addTask.
 */
package cn.valmevik.sayingwrod.http.download;

import cn.valmevik.sayingwrod.http.bean.SearchSongBean;

/**
 * Downloads of the songs of the song picker.
 */
public class SongDownloadTaskManager extends BaseDownloadTaskManager<SearchSongBean> {

    private static final SongDownloadTaskManager INSTANCE = new SongDownloadTaskManager();

    public static SongDownloadTaskManager getImpl() {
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
