package cn.valmevik.sayingwrod.db;

/**
 * A download of a listed item: FileDownloader's id for its url and local path.
 */
public class TasksManagerModel {
    private int id;
    private String url;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
