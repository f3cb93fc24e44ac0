package cn.valmevik.sayingwrod.http.download;

import android.util.SparseArray;

import cn.valmevik.sayingwrod.db.TasksManagerModel;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.lang.ref.WeakReference;

/**
 * Keeps the download model of each listed item (its id is FileDownloader's id for the url and
 * path) and the running tasks of the rows on screen, whose tag is the row's view holder.
 */
public abstract class BaseDownloadTaskManager<T> {

    private final SparseArray<TasksManagerModel> models = new SparseArray<>();
    private final SparseArray<BaseDownloadTask> tasks = new SparseArray<>();

    protected abstract String urlOf(T item);

    protected abstract String pathOf(T item);

    /**
     * Binds the download service for the screen that lists the items.
     */
    public void onCreate(WeakReference<?> host) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
    }

    public void onDestroy() {
        releaseTask();
    }

    /**
     * The model of the item, made on first sight; null when the item has no link or local path.
     */
    public TasksManagerModel addTask(T item) {
        String url = item == null ? null : urlOf(item);
        String path = item == null ? null : pathOf(item);
        if (url == null || url.isEmpty() || path == null || path.isEmpty()) {
            return null;
        }
        int id = FileDownloadUtils.generateId(url, path);
        TasksManagerModel model = models.get(id);
        if (model == null) {
            model = new TasksManagerModel();
            model.setId(id);
            model.setUrl(url);
            model.setPath(path);
            models.put(id, model);
        }
        return model;
    }

    public TasksManagerModel getById(int id) {
        return models.get(id);
    }

    public void addTaskForViewHolder(BaseDownloadTask task) {
        tasks.put(task.getId(), task);
    }

    public void removeTaskForViewHolder(int id) {
        tasks.remove(id);
    }

    /**
     * Points the running task of this id, if any, at the holder now showing it.
     */
    public void updateViewHolder(int id, Object holder) {
        BaseDownloadTask task = tasks.get(id);
        if (task != null) {
            task.setTag(holder);
        }
    }

    public void releaseTask() {
        tasks.clear();
    }
}
