/*
 * Keeps a history of video templates in videotemp_history_table. Each row holds the template's id,
 * title, an insertion timestamp and the whole VideoTemplateItem serialized to JSON with Gson.
 * Reads rebuild items from that JSON alone, so the other columns serve only for lookup and
 * ordering. Like the teleprompter manager, each instance opens its own writable connection through
 * TasksManagerDBOpenHelper and releases it in close.
 */
package cn.valmevik.sayingwrod.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TempHistoryDBManager {
    private final SQLiteDatabase db;
    /**
     * TasksManagerDBOpenHelper also uses these constants to name the columns when it creates the
     * table, so changing one changes the schema.
     */
    public static final String TABLE_NAME = "videotemp_history_table";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String TIME = "time";
    public static final String CONTENT = "content";
    private Gson gson;

    public TempHistoryDBManager() {
        gson = new Gson();
        db = new TasksManagerDBOpenHelper(App.instance).getWritableDatabase();
    }

    /**
     * @return 查询所有模板历史
     */
    public List<VideoTemplateItem> getAll() {

        // Newest first, since TIME is stamped when a row is written.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, TIME + " desc");

        List<VideoTemplateItem> list = new ArrayList<>();

        try {

            if (cursor.moveToFirst()) {

                do {
                    VideoTemplateItem m = formatDraft(cursor);
                    if (m != null) {
                        list.add(m);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return list;
    }

    /**
     * @return 根据id 查询一个模板历史
     */
    public VideoTemplateItem getById(int id) {
        Cursor cursor = db.query(TABLE_NAME, null, ID + " =? ", new String[]{id + ""}, null, null, TIME + " desc");
        VideoTemplateItem m = null;
        try {
            if (cursor.moveToFirst()) {
                m = formatDraft(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return m;
    }

    /**
     * @param item 添加模板历史
     */
    public long insertModel(VideoTemplateItem item) {
        ContentValues contentValues = toContentValue(item);
        if (contentValues == null) {
            return -1;
        }
        // The item's own id goes into the primary key, so inserting an id already present fails
        // and insert returns -1; a null item also yields -1.
        return db.insert(TABLE_NAME, null, contentValues);
    }


    private ContentValues toContentValue(VideoTemplateItem item) {
        if (item != null) {
            ContentValues values = new ContentValues();
            values.put(ID, item.getId());
            values.put(NAME, item.getTitle());
            // The stored time is the clock at write time, not a value taken from the item.
            values.put(TIME, System.currentTimeMillis());
            values.put(CONTENT, gson.toJson(item));
            return values;
        }
        return null;
    }

    /**
     * 将游标转换成模板
     */
    private VideoTemplateItem formatDraft(Cursor c) {
        if (c == null || c.isClosed()) {
            return null;
        }

        int index = c.getColumnIndex(CONTENT);
        if (index != -1) {
            String content = c.getString(index);
            try {
                // A row whose JSON does not parse gives null, which getAll skips, so one bad row
                // does not abort the list.
                return gson.fromJson(content, VideoTemplateItem.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public void close() {
        try {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        } catch (Exception e) {

        }

    }
}
