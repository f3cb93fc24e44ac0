/*
 * Keeps one shared connection to a SQLite file of per-character stroke data in the app cache, and
 * parses that stroke data into Android Paths. open() must run after the file has been placed at
 * path(). It checks the file with a single lookup and deletes the file if the lookup fails. The
 * batch query returns an empty list until open() has set init to true. parseMedianData decodes
 * nested JSON arrays through Gson using ListOfJson, and parsePathData turns each median into a
 * Path.
 */
package cn.valmevik.sayingwrod.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Path;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.view.bean.CharacterStroke;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TextStrokeUtil {

    /**
     * Read only through getLink. This class does not fetch it.
     */
    private String dataLink = "http://cdn.example/media/default/2106/28/1624848962_iWcZnZcEiX.dat";
    private String DB_NAME = "char_strokes.db";

    public static float FIXED_SIZE = 1024;

    private static TextStrokeUtil ourInstance;

    /**
     * Created on first use. The one instance owns the open database handle for every caller.
     */
    public static TextStrokeUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new TextStrokeUtil();
        }
        return ourInstance;
    }

    private TextStrokeUtil() {
    }

    private SQLiteDatabase sqLiteDatabase;
    private boolean init = false;

    public boolean isInit() {
        return init;
    }

    public String path() {
        // The database file lives at <cacheDir>/database/<DB_NAME>.
        String path = App.instance.getCacheDir().getAbsolutePath() + "/database/" + DB_NAME;
        return path;
    }

    public void open() {
        String path = path();
        // A missing file sets init to false and leaves any previously opened handle as it was.
        if (!new File(path).exists()) {
            init = false;
            return;
        }

        //尝试关闭上一次打开的链接
        try {
            // A handle from an earlier open() is closed before reopening, and any error from
            // closing is ignored.
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) sqLiteDatabase.close();
        } catch (Exception e) {
        }
        // 打开数据库文件,第二个参数是数据库被查询时候所使用的游标工厂 CursorFactory, 如果设置为null, 默认游标工厂将会被调用
        try {
            // If opening throws, sqLiteDatabase keeps its earlier, closed value. The probe below
            // then fails on it, so the file is deleted.
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (Exception e) {
        }
        //尝试查询一条数据
        if (sqLiteDatabase == null || query("一") == null) {
            new File(path).delete();
            init = false;
        } else {
            init = true;
        }
    }

    public void close() {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) sqLiteDatabase.close();
    }

    /**
     * This lookup does not check init. Failures, including a null handle, are caught, and the
     * method returns null, as it also does when no row matches. Otherwise it returns the stroke
     * column of the first matching row.
     */
    public String query(String text) {
        String res = null;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query("c_strokes", new String[]{"stroke"}, "character=?", new String[]{text}, null, null, null);
            if (cursor.moveToFirst()) {
                res = cursor.getString(cursor.getColumnIndex("stroke"));
                cursor.moveToNext();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        return res;
    }

    /**
     * 执行IN查询
     *
     * @param strings
     * @return
     */
    public List<CharacterStroke> query(String[] strings) {
        // Before a successful open() the result is a new empty list, and the database is not
        // touched.
        if (!init) return new ArrayList<CharacterStroke>();

        List<CharacterStroke> characterStrokes = new ArrayList<>();

        Cursor cursor = null;
        try {
            String[] args = new String[strings.length];
            StringBuilder placeholders = new StringBuilder();
            // One "?" placeholder is added per element, and its unquoted value is bound as an
            // argument, so the values are never spliced into the SQL text.
            for (int i = 0; i < strings.length; i++) {
                if (i > 0) placeholders.append(",");
                placeholders.append("?");
                args[i] = unquote(strings[i]);
            }
            cursor = sqLiteDatabase.rawQuery("SELECT character,stroke FROM c_strokes WHERE character IN ( " + placeholders + " )", args);
            // Rows come back in database order, not input order. Characters with no row are simply
            // absent from the result.
            while (cursor.moveToNext()) {
                CharacterStroke cs = new CharacterStroke(cursor.getString(cursor.getColumnIndex("character")), cursor.getString(cursor.getColumnIndex("stroke")));
                characterStrokes.add(cs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return characterStrokes;
    }

    /**
     * 去除字符串两端的引号（如有），并还原其中成对的引号
     */
    private static String unquote(String s) {
        // Only a matching pair of outer quotes is removed, and doubled inner quotes are collapsed.
        // For example, 'it''s' becomes it's. Text shorter than 2 chars, or with mismatched ends,
        // is returned as is.
        if (s != null && s.length() >= 2) {
            char q = s.charAt(0);
            if ((q == '\'' || q == '"') && s.charAt(s.length() - 1) == q) {
                String single = String.valueOf(q);
                return s.substring(1, s.length() - 1).replace(single + single, single);
            }
        }
        return s;
    }








    // -----------------------------------------------------------------------------------------
    // parse
    // -----------------------------------------------------------------------------------------

    /**
     * 解析 medians 路径数据集合
     *
     * @param data 数据
     * @return 路径集合
     */
    public static List<Path> parsePathData(String data) {
        // For null or empty data, parseMedianData returns null and the loop throws. The exception
        // is caught, so the result is an empty list.
        List<Path> paths = new ArrayList<>();
        try {
            List<List<PointF>> medians = parseMedianData(data);
            for (List<PointF> m : medians) {
                if (m != null && m.size() != 0) {
                    Path path = new Path();
                    path.moveTo(m.get(0).x, m.get(0).y);
                    // Each quadTo uses the current point as its control point, so every segment is
                    // a straight line to the next point. A median with one point adds a path that
                    // only has a moveTo.
                    for (int index = 0; index < m.size() - 1; index++) {
                        try {
                            float _controlX = m.get(index).x;
                            float _controlY = m.get(index).y;
                            float _endX = m.get(index + 1).x;
                            float _endY = m.get(index + 1).y;
                            path.quadTo(_controlX, _controlY, _endX, _endY);
                        } catch (Exception e) {
                        }
                    }
                    paths.add(path);
                }
            }
        } catch (Exception e) {
        }
        return paths;
    }

    /**
     * 解析获得 medians 集合
     *
     * @param data 数据
     * @return
     */
    public static List<List<PointF>> parseMedianData(String data) {
        if (data == null || data.length() == 0) return null;

        // Gson gives each stroke back as a raw List. The stroke is turned back into JSON-like text
        // with toString and parsed again, first into points, then into numbers. For example,
        // [[[10,20],[30,40]]] yields one median with points (10,20) and (30,40).
        List<List> lines = parseArray(data, List.class);
        List<List<PointF>> medians = new ArrayList<>();

        for (List line : lines) {
            List cordints = (List) parseArray(line.toString(), List.class);
            List<PointF> pps = new ArrayList<>();
            for (Object cordint : cordints) {
                List<Number> c = parseArray(cordint.toString(), Number.class);
                // Only the first two numbers of each pair are used. A pair with fewer than two
                // numbers throws, and the exception propagates to the caller.
                PointF p = new PointF(c.get(0).floatValue(), c.get(1).floatValue());
                pps.add(p);
            }
            medians.add(pps);
        }
        return medians;
    }

    private static Gson mGson;

    /**
     * 数组解析
     *
     * @param data
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> parseArray(String data, Class<T> clazz) {
        // One Gson instance is created on first use and shared by every parse.
        if (mGson == null) mGson = new Gson();
        List<T> objects = new ArrayList<>();
        try {
            // On a parse error the exception is printed, and the empty list created above is
            // returned.
            objects = mGson.fromJson(data, new ListOfJson(clazz));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objects;
    }

    /**
     * Describes List<clazz> as a runtime type, so that Gson knows the element type of the list it
     * builds even though generic types are erased.
     */
    public static class ListOfJson<T> implements ParameterizedType {
        private Class<?> wrapped;

        public ListOfJson(Class<T> wrapper) {
            this.wrapped = wrapper;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{wrapped};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            // Null marks the List type as top-level, not nested in another type.
            return null;
        }
    }

    public String getLink() {
        return dataLink;
    }
}
