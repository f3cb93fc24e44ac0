/*
 * Loads, saves and deletes editing drafts in draft_table through a writable database opened in the
 * constructor. Every read funnels through formatDraft, which copies the row's columns into a
 * DraftBean. It then uses the stored target value to decode the JSON content column into the
 * matching VideoObject subclass. Lists come back newest first by the time column. Writes take the
 * bean's own ContentValues, and the caller should call close when the manager is no longer needed.
 */
package cn.valmevik.sayingwrod.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.view.bean.AnimVideoObject;
import cn.valmevik.sayingwrod.view.bean.BookVideoObject;
import cn.valmevik.sayingwrod.view.bean.ChatMomentObject;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.MultiScreenVideoObject;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersObject;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DraftDBManager<T extends VideoObject> {
    private final SQLiteDatabase db;


    public DraftDBManager() {
        //初始化数据库
        db = new TasksManagerDBOpenHelper(App.instance).getWritableDatabase();
    }

    //列表名
    public static final String TABLE_NAME = "draft_table";


    /*数据库操作********************************************************************************************************************************************************/

    /* 获取全部草稿列表 */
    public List<DraftBean<? extends VideoObject>> getAll() {
        // Exceptions inside the loop are swallowed, so a failure part way returns the drafts read
        // so far. formatDraft returns null only for a null or closed cursor.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "time desc");
        List<DraftBean<? extends VideoObject>> response = new ArrayList<>();
        try {
            // An empty table returns the empty list, and the finally block still closes the
            // cursor.
            if (!cursor.moveToFirst()) {
                return response;
            }
            do {
                DraftBean<? extends VideoObject> bean = formatDraft(cursor);
                if (bean != null) {
                    response.add(bean);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return response;
    }

    /* 获取最新草稿列表 */
    public List<DraftBean<? extends VideoObject>> getTop(int top) {
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "time desc");
        List<DraftBean<? extends VideoObject>> response = new ArrayList<>(top);
        try {
            if (!cursor.moveToFirst()) {
                return response;
            }
            do {
                DraftBean<? extends VideoObject> bean = formatDraft(cursor);
                if (bean != null) {
                    response.add(bean);
                }
            } while (cursor.moveToNext() && response.size() < top);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return response;
    }

    /* 获取需要恢复的草稿*/
    public DraftBean getByNeedRestore() {
        // needRestore is stored as 1 for true. Only the newest matching row is decoded, and null
        // is returned if none matches or reading fails.
        Cursor cursor = db.query(TABLE_NAME, null, "needRestore = ?", new String[]{"1"}, null, null, "time desc");
        DraftBean<? extends VideoObject> bean = null;
        try {
            if (cursor.moveToFirst()) {
                bean = formatDraft(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * Builds one DraftBean from the cursor's current row without moving the cursor. Each column is
     * read only if present, so a missing column leaves the bean's default value.
     */
    private DraftBean<? extends VideoObject> formatDraft(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        Gson gson = new Gson();
        DraftBean<VideoObject> draftBean = new DraftBean<>();
        int indexId = cursor.getColumnIndex("id");
        if (indexId != -1) {
            draftBean.setId(cursor.getInt(indexId));
        }
        int indexName = cursor.getColumnIndex("name");
        if (indexName != -1) {
            draftBean.setName(cursor.getString(indexName));
        }
        int indexContent = cursor.getColumnIndex("content");
        if (indexContent != -1) {
            draftBean.setContent(cursor.getString(indexContent));
        }
        int indexTarget = cursor.getColumnIndex("target");
        if (indexTarget != -1) {
            draftBean.setTarget(cursor.getInt(indexTarget));
        }
        int indexTime = cursor.getColumnIndex("time");
        if (indexTime != -1) {
            draftBean.setTime(cursor.getLong(indexTime));
        }
        int indexNeedRestore = cursor.getColumnIndex("needRestore");
        if (indexNeedRestore != -1) {
            // Any stored value other than 1 reads as false.
            draftBean.setNeedRestore(cursor.getInt(indexNeedRestore) == 1);
        }
        // Decoding errors are caught below and printed, so a draft whose content fails to parse is
        // still returned with its raw content but no sub-object set. A target that matches no
        // branch is returned the same way.
        try {
            //根据 target 解析数据
            if (draftBean.getTarget() == TargetType.TARGET_ANIM.getValue()) {
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<AnimVideoObject>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_MULTISCREEN.getValue()) {
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<MultiScreenVideoObject>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_SUBEDIT.getValue()) {
                SubEditVideoObject object = gson.fromJson(draftBean.getContent(), new TypeToken<SubEditVideoObject>() {
                }.getType());
                //声明来自草稿箱
                object.setFromDraftBox(true);
                draftBean.setSubVideoObject(object);
            } else if (draftBean.getTarget() == TargetType.TARGET_SUBMUSIC.getValue()) {
                MusicSubEditVideoObject object = gson.fromJson(draftBean.getContent(), new TypeToken<MusicSubEditVideoObject>() {
                }.getType());
                //声明来自草稿箱
                object.setFromDraftBox(true);
                draftBean.setSubVideoObject(object);
            } else if (draftBean.getTarget() == TargetType.TARGET_FREEHAND_VIDEO.getValue()) {
                //画笔
                FreehandEditVideoObject object = gson.fromJson(draftBean.getContent(), new TypeToken<FreehandEditVideoObject>() {
                }.getType());
                //声明来自草稿箱
                object.setFromDraftBox(true);
                draftBean.setSubVideoObject(object);
            } else if (draftBean.getTarget() == TargetType.TARGET_VIDEP_CUT.getValue()
                    || draftBean.getTarget() == TargetType.TARGET_VIDEP_INSERT.getValue()
                    || draftBean.getTarget() == TargetType.TARGET_VIDEP_BOOK.getValue()) {
                // Cut, insert and book-video drafts all decode as SubEditVideoObject but, unlike
                // the TARGET_SUBEDIT branch, are not flagged as coming from the draft box.
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<SubEditVideoObject>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_CHAT_VIDEO.getValue()) {
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<ChatVideoObject>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_MOMENT_VIDEO.getValue()) {
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<ChatMomentObject>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_OLD_PICTURE.getValue()) {
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<OldPictureBean>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_BOOK.getValue()) {
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<BookVideoObject>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_TRIPTYCH_COVER.getValue()) {
                //三联画
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<TriptychCoverObject>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_FLOW_PHOTO.getValue()) {
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<FlowPhotoBean>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_TRANSFER_FLOWERS.getValue()) {
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<TransferFlowersObject>() {
                }.getType()));
            } else if (draftBean.getTarget() == TargetType.TARGET_MAGIC3D.getValue()) {
                draftBean.setSubVideoObject(gson.fromJson(draftBean.getContent(), new TypeToken<Magic3DVideoObject>() {
                }.getType()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return draftBean;
    }

    public DraftBean getById(int id) {
        // Returns the row with this id decoded by formatDraft, or null when none exists or reading
        // fails.
        Cursor cursor = db.query(TABLE_NAME, null, "id =? ", new String[]{id + ""}, null, null, "time desc");
        DraftBean<? extends VideoObject> bean = null;
        try {
            if (cursor.moveToFirst()) {
                bean = formatDraft(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    public boolean delById(int id) {
        // True only when exactly one row was removed, so a missing id gives false.
        return db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)}) == 1;
    }

    public boolean delByIds(Integer[] ids) {
        boolean result = true;
        for (int i = 0; i < ids.length; i++) {
            // &= keeps deleting after a failure. For ids {4, 7} with 7 absent, draft 4 is still
            // removed but the method returns false. An empty array returns true.
            result &= delById(ids[i]);
        }
        return result;
    }

    public boolean updateModel(DraftBean bean) {
        if (bean == null) {
            return false;
        } else {
            // Matches the row by the bean's id and succeeds only when exactly one row changed.
            return db.update(TABLE_NAME, bean.toContentValue(), "id=?", new String[]{String.valueOf(bean.getId())}) == 1;
        }
    }
    public boolean replaceModel(DraftBean bean) {
        if (bean == null) {
            return false;
        } else {
            // SQLite REPLACE deletes any row that conflicts on a unique key and inserts the new
            // values, so this also adds a row when none matches. Only -1 counts as failure.
            return db.replace(TABLE_NAME, null, bean.toContentValue()) != -1;
        }
    }

    public long insertModel(DraftBean bean) {
        ContentValues cv = bean.toContentValue();
        // The id is removed so the stored row does not take its id from the bean. The returned
        // value is the new row id, or -1 if the insert failed.
        if (cv.containsKey("id")) {
            cv.remove("id");
        }
        return db.insert(TABLE_NAME, null, cv);
    }


/**********************************************************************************************************************************************************/

    public void close() {
        try {
            if (db != null) {
                // An open transaction is ended before the close, and exceptions here are ignored.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        } catch (Exception e) {
        }
    }

}
