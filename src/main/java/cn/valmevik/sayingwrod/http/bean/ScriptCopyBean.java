/*
 * Holds a script's id, title, detail and content and passes it between Android components as a
 * Parcelable. Only the detail and content have setters, so within this class the id and title are
 * filled only by the parcel constructor.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A script; scriptDetail is filled from the archive call.
 */
public class ScriptCopyBean implements Parcelable {
    private String id;
    private String title;
    private String scriptDetail;
    private String content;

    public ScriptCopyBean() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getScriptDetail() {
        return scriptDetail;
    }

    public void setScriptDetail(String scriptDetail) {
        this.scriptDetail = scriptDetail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads the four strings in the same order that writeToParcel writes them. A parcel carries no
     * field names, so reordering either side would put each value into the wrong field.
     */
    protected ScriptCopyBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        scriptDetail = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(scriptDetail);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<ScriptCopyBean> CREATOR = new Creator<ScriptCopyBean>() {
        @Override
        public ScriptCopyBean createFromParcel(Parcel in) {
            return new ScriptCopyBean(in);
        }

        @Override
        public ScriptCopyBean[] newArray(int size) {
            return new ScriptCopyBean[size];
        }
    };
}
