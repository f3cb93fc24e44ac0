/*
 * Caches image review results in the imagecheck table, keyed by file path, through a writable
 * database opened in the constructor. addData looks the path up with getByPath and then either
 * updates the existing row or inserts a new one. Both writes store the review state, the message
 * and an MD5 of the file as it is at that moment. Reads return only the state and message. The
 * caller should call close when done.
 */
package cn.valmevik.sayingwrod.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.orhanobut.logger.Logger;

/**
 * imagecheck表的操作
 */
public class ImageCheckDBManager {

    private final SQLiteDatabase db;

    public ImageCheckDBManager() {
        //初始化数据库
        db = new TasksManagerDBOpenHelper(App.instance).getWritableDatabase();
    }

    //列表名
    public static final String TABLE_NAME = "imagecheck";
    public static final String PATH = "path";   // 图片的路径
    public static final String CHECK = "state";   // 审核的状态
    public static final String MESSAGE = "message";   // 审核的消息
    public static final String FILEMD5 = "filemd5";   // 图片文件的MD5值

/*数据库操作********************************************************************************************************************************************************/

    /**
     * 获取ImageAtionBean数据
     */
    public ImageAtionBean getByPath(String path) {

        // An empty path returns null without querying.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Cursor cursor = null;
        ImageAtionBean bean = null;
        try {
            cursor = db.query(TABLE_NAME, null, PATH + " =? ", new String[]{path}, null, null, null);
            if (cursor.moveToFirst()) {
                // 整理返回的数据－解析数据
                bean = formatImageAtionBean(cursor);
            }
        } catch (Exception e) {
            // Query errors are printed and give null, the same result as an unknown path.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }


    /**
     * Returns false for an empty path or a null bean; otherwise returns the result of the update
     * or insert it chose.
     */
    public boolean addData(String path, ImageAtionBean bean) {
        if (TextUtils.isEmpty(path) || bean == null) {
            return false;
        }

        // 先从数据库中获取数据
        ImageAtionBean localBean = getByPath(path);

        // 如果不为空，更新数据
        if (localBean != null) {
            return update(path, bean);
        } else {
            // 如果为空，插入数据
            return insert(path, bean);
        }

    }


    /**
     * 插入数据
     */
    private boolean insert(String path, ImageAtionBean bean) {

        ContentValues cv = new ContentValues();
        cv.put(PATH, path);
        cv.put(CHECK, bean.getCheck());
        cv.put(MESSAGE, bean.getMessage());
        // The MD5 is computed by reading the file at write time, so it reflects the image now on
        // disk rather than anything in the bean.
        String fileMD5Value = FileUtil.getFileMD5Value(path);
        cv.put(FILEMD5, fileMD5Value);
        long row = db.insert(TABLE_NAME, null, cv);
        Logger.wtf("图片审核-插入数据到本地数据库" + (row != -1));
        return row != -1;

    }

    /**
     * 更新数据库中的数据（更新一条已存在的数据）
     */
    private boolean update(String path, ImageAtionBean bean) {
        ContentValues cv = new ContentValues();
        cv.put(PATH, path);
        cv.put(CHECK, bean.getCheck());
        cv.put(MESSAGE, bean.getMessage());
        String fileMD5Value = FileUtil.getFileMD5Value(path);
        cv.put(FILEMD5, fileMD5Value);
        // Every row whose path matches is rewritten, and success means at least one row changed,
        // unlike the exactly-one check used for drafts.
        int row = db.update(ImageCheckDBManager.TABLE_NAME, cv, PATH + "=?", new String[]{path});
        Logger.wtf("图片审核-更新数据到本地数据库" + (row > 0));
        return row > 0;
    }


    /**
     * Reads only the state and message columns. Path and MD5 stay out of the returned bean, and a
     * missing column leaves its default.
     */
    private ImageAtionBean formatImageAtionBean(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        ImageAtionBean bean = new ImageAtionBean();

        int indexCheck = cursor.getColumnIndex(ImageCheckDBManager.CHECK);
        if (indexCheck != -1) {
            bean.setCheck(cursor.getInt(indexCheck));
        }

        int indexMessage = cursor.getColumnIndex(ImageCheckDBManager.MESSAGE);
        if (indexMessage != -1) {
            bean.setMessage(cursor.getString(indexMessage));
        }
        return bean;
    }

/**********************************************************************************************************************************************************/

    public void close() {
        try {
            if (db != null) {
                // Ends any open transaction before closing, and swallows errors from either step.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        } catch (Exception e) {
        }
    }
}
