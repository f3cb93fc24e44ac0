/*
 * Stores teleprompter scripts as rows of the teleprompter table. Each TeleprompterBean is mapped
 * to ContentValues on write and rebuilt from named column lookups on read. Every instance opens
 * its own writable connection through TasksManagerDBOpenHelper, which creates or upgrades the
 * schema on first open. close ends any open transaction before releasing that connection.
 * insertOrUpdateModel picks insert or update by first looking the id up with getById.
 */
package cn.valmevik.sayingwrod.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;

import java.util.ArrayList;
import java.util.List;

public class TeleprompterDBManager {
    /**
     * Opened once in the constructor and released only by close.
     */
    private final SQLiteDatabase db;
    public static final String TABLE_NAME = "teleprompter";

    public TeleprompterDBManager() {
        db = new TasksManagerDBOpenHelper(App.instance).getWritableDatabase();
    }

    /**
     * @return 查询所有提词器
     */
    public List<TeleprompterBean> getAll() {

        // Newest updateDate first, so the most recently edited script heads the list; an empty
        // table gives an empty list, never null.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "updateDate desc");

        List<TeleprompterBean> list = new ArrayList<>();

        try {

            if (cursor.moveToFirst()) {

                do {
                    TeleprompterBean m = formatTeleprompter(cursor);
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
     * @return 根据id 查询一个提词器
     */
    public TeleprompterBean getById(int id) {
        // id is the primary key, so at most one row matches and the ordering has no effect; any
        // exception while reading the row is swallowed and null is returned.
        Cursor cursor = db.query(TABLE_NAME, null, "id =? ", new String[]{id + ""}, null, null, "updateDate desc");
        TeleprompterBean teleprompterBean = null;
        try {
            if (cursor.moveToFirst()) {
                teleprompterBean = formatTeleprompter(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return teleprompterBean;
    }

    /**
     * @param item 添加提词器
     */
    public boolean insertModel(TeleprompterBean item) {
        ContentValues contentValues = toContentValue(item);
        if (contentValues == null) {
            return false;
        }
        // toContentValue does not write id, so SQLite assigns a new INTEGER PRIMARY KEY rather
        // than using item.getId(); insert returns -1 on failure, which gives false.
        return db.insert(TABLE_NAME, null, contentValues) != -1;
    }

    /**
     * @param item 更新
     */
    private boolean updateModel(TeleprompterBean item) {
        ContentValues contentValues = toContentValue(item);
        if (contentValues == null) {
            return false;
        }
        // True when at least one row with the bean's id changed.
        return db.update(TABLE_NAME, contentValues, "id=?", new String[]{String.valueOf(item.getId())}) > 0;
    }

    /**
     * 条件检索更新或添加
     */
    public boolean insertOrUpdateModel(TeleprompterBean item) {
        // A bean whose id is not yet stored is inserted under a newly assigned id, not its own,
        // because toContentValue omits id. The results of updateModel and insertModel are ignored,
        // so this returns true even when neither writes a row.
        TeleprompterBean m = getById(item.getId());
        if (m != null) {
            updateModel(item);
        } else {
            insertModel(item);
        }
        return true;
    }

    public boolean delModel(TeleprompterBean teleprompterBean) {
        if (teleprompterBean != null) {
            int result = db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(teleprompterBean.getId())});
            // Only exactly one deleted row counts as success; a null bean or an id with no row
            // gives false.
            return result == 1;
        }
        return false;
    }


    private ContentValues toContentValue(TeleprompterBean item) {
        if (item != null) {
            ContentValues values = new ContentValues();
            values.put("title", item.getTitle());
            values.put("content", item.getContent());
            values.put("createDate", item.getCreateDate());
            values.put("updateDate", item.getUpdateDate());
            values.put("textsize", item.getTextSize());
            values.put("textcolor", item.getTextColor());
            values.put("bgalpha", item.getAlpha());
            values.put("textanimduration", item.getTextAnimDuration());
            // The flag is stored as INTEGER 1 or 0, and formatTeleprompter maps only 1 back to
            // true.
            values.put("isdemo", item.isDemo() ? 1 : 0);
            return values;
        }
        return null;
    }

    /**
     * 将游标转换成bean
     */
    private TeleprompterBean formatTeleprompter(Cursor c) {
        if (c == null || c.isClosed()) {
            return null;
        }
        TeleprompterBean teleprompterBean = new TeleprompterBean();
        int index;
        // Each column is looked up by name and skipped when absent (index -1), leaving that field
        // at the bean's default, so a query selecting fewer columns still yields a bean.
        index = c.getColumnIndex("id");
        if (index != -1) {
            teleprompterBean.setId(c.getInt(index));
        }

        index = c.getColumnIndex("title");
        if (index != -1) {
            teleprompterBean.setTitle(c.getString(index));
        }

        index = c.getColumnIndex("content");
        if (index != -1) {
            teleprompterBean.setContent(c.getString(index));
        }

        index = c.getColumnIndex("createDate");
        if (index != -1) {
            teleprompterBean.setCreateDate(c.getLong(index));
        }

        index = c.getColumnIndex("updateDate");
        if (index != -1) {
            teleprompterBean.setUpdateDate(c.getLong(index));
        }

        index = c.getColumnIndex("textsize");
        if (index != -1) {
            teleprompterBean.setTextSize(c.getInt(index));
        }

        index = c.getColumnIndex("textcolor");
        if (index != -1) {
            teleprompterBean.setTextColor(c.getInt(index));
        }

        index = c.getColumnIndex("bgalpha");
        if (index != -1) {
            teleprompterBean.setAlpha(c.getInt(index));
        }

        index = c.getColumnIndex("textanimduration");
        if (index != -1) {
            teleprompterBean.setTextAnimDuration(c.getLong(index));
        }

        index = c.getColumnIndex("isdemo");
        if (index != -1) {
            teleprompterBean.setDemo(c.getInt(index) == 1);
        }
        return teleprompterBean;
    }

    public void close() {
        try {
            if (db != null) {
                // An unfinished transaction is ended without being marked successful, so its
                // changes roll back before the connection closes; any exception here is ignored.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        } catch (Exception e) {

        }

    }
}
