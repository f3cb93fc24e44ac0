package cn.valmevik.sayingwrod.bean;

import android.content.ContentValues;

import cn.valmevik.sayingwrod.view.bean.VideoObject;
import com.google.gson.Gson;

/**
 * A draft of the draft box: a row of draft_table. content is the editor's video object as JSON;
 * target names the editor (TargetType) and so the class content is read back into. It is itself a
 * VideoObject, so the draft managers and screens can hold it as one.
 */
public class DraftBean<T> extends VideoObject {
    private int id;
    private String name;
    private int target;
    private boolean needRestore;
    private long time;
    private String content;
    private VideoObject subVideoObject;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setNeedRestore(boolean needRestore) {
        this.needRestore = needRestore;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubVideoObject(VideoObject subVideoObject) {
        this.subVideoObject = subVideoObject;
    }

    /**
     * The draft's video object, as the class the caller needs.
     */
    @SuppressWarnings("unchecked")
    public <V extends VideoObject> V getSubVideoObject() {
        return (V) subVideoObject;
    }

    /**
     * The row values. When no content was set, the video object is written as JSON.
     */
    public ContentValues toContentValue() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        cv.put("target", target);
        cv.put("needRestore", needRestore ? 1 : 0);
        cv.put("time", time);
        String json = content;
        if (json == null && subVideoObject != null) {
            json = new Gson().toJson(subVideoObject);
        }
        cv.put("content", json);
        return cv;
    }

    /**
     * Drafts are the same when they are the same row.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DraftBean)) return false;
        return id == ((DraftBean<?>) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
