/*
 * Records image paths in the aiFace table through a writable database opened in the constructor,
 * letting callers test whether a path is already stored and add new ones. The caller owns the
 * connection and should call close when finished.
 */
package cn.valmevik.sayingwrod.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valmevik.sayingwrod.App;

public class AiFaceDBManager {

    private final SQLiteDatabase db;

    public AiFaceDBManager() {
        //初始化数据库
        db = new TasksManagerDBOpenHelper(App.instance).getWritableDatabase();
    }

    public static final String TABLE_NAME = "aiFace";
    public static final String PATH = "path";

    /*数据库操作********************************************************************************************************************************************************/

    /**
     * 检查有没有这个路径
     */
    public boolean checkHasFacePath(String path) {

        // Any query error is printed and reported as false, so false means either no row or a
        // failed lookup.
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, PATH + " =? ", new String[]{path}, null, null, null);
            // 将游标移动到首位，并判断是否有记录
            result = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 插入数据
     */
    public boolean insert(String path) {
        ContentValues cv = new ContentValues();
        cv.put(PATH, path);
        // Returns true unless SQLite rejects the row, which insert signals with -1.
        return db.insert(AiFaceDBManager.TABLE_NAME, null, cv) != -1;
    }

    /**********************************************************************************************************************************************************/

    public void close() {
        try {
            if (db != null) {
                // An open transaction is ended before closing, and errors during close are
                // ignored.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        } catch (Exception e) {
        }
    }

}
