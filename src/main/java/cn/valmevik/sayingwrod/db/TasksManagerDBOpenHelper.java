/*
 * Creates and migrates the SQLite file tasksmanager.db. The table managers in this package each
 * open it through this helper and getWritableDatabase. onCreate builds five tables inside one
 * transaction. onUpgrade either rebuilds the older tables from scratch or adds the two newest
 * ones, depending on the stored version. Table and column names are partly literal strings and
 * partly constants from TempHistoryDBManager and TeleprompterDBManager, so a rename must be made
 * in both places.
 */
package cn.valmevik.sayingwrod.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.orhanobut.logger.Logger;

import java.text.MessageFormat;

public class TasksManagerDBOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "tasksmanager.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion and this value as newVersion; every branch in onUpgrade is keyed to a value at or
     * below 12.
     */
    private static final int DATABASE_VERSION = 12;

    TasksManagerDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * 创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建数据表
		db.beginTransaction();
		Logger.wtf("创建表单");
		try {
			//创建草稿箱
			StringBuilder draftBuilder=new StringBuilder();
			// IF NOT EXISTS lets onUpgrade call this method on a database that still holds tables
			// it did not drop, such as aiFace.
			draftBuilder.append("CREATE TABLE IF NOT EXISTS ");
			draftBuilder.append("draft_table");
			draftBuilder.append(String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s INTEGER, %s BOOLEAN, %s TIMESTAMP, %s LONGTEXT )",
					"id",
					"name",
					"target",
					"needRestore",
					"time",
					"content"));
			db.execSQL(draftBuilder.toString());

			//创建影视工具
			StringBuilder videoTempBuilder=new StringBuilder();
			videoTempBuilder.append("CREATE TABLE IF NOT EXISTS ");
			videoTempBuilder.append(TempHistoryDBManager.TABLE_NAME);
			videoTempBuilder.append(String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s TIMESTAMP, %s LONGTEXT )",
					TempHistoryDBManager.ID,
					TempHistoryDBManager.NAME,
					TempHistoryDBManager.TIME,
					TempHistoryDBManager.CONTENT));
			db.execSQL(videoTempBuilder.toString());


			//创建提词器信息
			StringBuilder teleprompterBuilder=new StringBuilder();
			teleprompterBuilder.append("CREATE TABLE IF NOT EXISTS ");
			teleprompterBuilder.append(TeleprompterDBManager.TABLE_NAME);
			// These column names must match the strings TeleprompterDBManager reads and writes;
			// textanimduration is declared LONG and read back with getLong.
			teleprompterBuilder.append(String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s LONGTEXT, %s TIMESTAMP, %s TIMESTAMP, %s INTEGER, %s INTEGER, %s INTEGER, %s LONG, %s INTEGER )",
					"id",
					"title",
					"content",
					"createDate",
					"updateDate",
					"textsize",
					"textcolor",
					"bgalpha",
					"textanimduration",
					"isdemo"));
			db.execSQL(teleprompterBuilder.toString());

			//ai人物
			StringBuilder aiBuilder=new StringBuilder();
			aiBuilder.append("CREATE TABLE IF NOT EXISTS ");
			aiBuilder.append("aiFace");
			aiBuilder.append(String.format("(%s INTEGER PRIMARY KEY, %s LONGTEXT )",
					"id",
					"path"));
			db.execSQL(aiBuilder.toString());

			//ai伴侣图片检测
			StringBuilder imagecheckBuilder=new StringBuilder();
			imagecheckBuilder.append("CREATE TABLE IF NOT EXISTS ");
			imagecheckBuilder.append("imagecheck");
			imagecheckBuilder.append(String.format("(%s INTEGER PRIMARY KEY, %s LONGTEXT, %s INTEGER, %s LONGTEXT, %s LONGTEXT )",
					"id",
					"path",
					"state",
					"message",
					"filemd5"));
			db.execSQL(imagecheckBuilder.toString());


			db.setTransactionSuccessful();
            Logger.wtf("创建表单完成");
        }catch (Exception e){
		    Logger.wtf("创建表单失败:"+e.getMessage());
        }finally{
			db.endTransaction();
		}

	}

	/**
	 * 更新的时候使用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		//更新的时候的动作
		if(newVersion>2){
			// newVersion is always DATABASE_VERSION (12) here, so only oldVersion decides.
			// Example: from 9, four tables are dropped and onCreate recreates all five, so the
			// version 11 and 12 blocks find aiFace and imagecheck already present. From 10, only
			// those two later blocks run; from 11, only imagecheck is created.
			if(oldVersion<10){
				//升级此的时候新建表单,删除任告单文件
				db.beginTransaction();
				try {
					Logger.wtf("升级表单开始:");
					//删除旧的表单
					db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", "tasksmanger"));
					db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", "draft_table"));
					db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", TempHistoryDBManager.TABLE_NAME));
					db.execSQL(MessageFormat.format("DROP TABLE IF EXISTS {0}", TeleprompterDBManager.TABLE_NAME));
					onCreate(db);
					db.setTransactionSuccessful();
					Logger.wtf("升级表单完成:");
				}catch (Exception e){
					Logger.wtf("升级表单失败:"+e.getMessage());
				}finally{
					db.endTransaction();
					// Sitting in finally, the teleprompter_default preference is set to false
					// whether or not the rebuild succeeded.
					SPUtil.getInstance().getAppPreferences().put("teleprompter_default",false);
				}
			}
		}


			if(oldVersion<11){
				StringBuilder aiBuilder=new StringBuilder();
				aiBuilder.append("CREATE TABLE IF NOT EXISTS ");
				aiBuilder.append("aiFace");
				aiBuilder.append(String.format("(%s INTEGER PRIMARY KEY, %s LONGTEXT )",
						"id",
						"path"));
				db.execSQL(aiBuilder.toString());
			}


		if(oldVersion<12){
			//ai伴侣图片检测
			StringBuilder imagecheckBuilder=new StringBuilder();
			imagecheckBuilder.append("CREATE TABLE IF NOT EXISTS ");
			imagecheckBuilder.append("imagecheck");
			imagecheckBuilder.append(String.format("(%s INTEGER PRIMARY KEY, %s LONGTEXT, %s INTEGER, %s LONGTEXT, %s LONGTEXT )",
					"id",
					"path",
					"state",
					"message",
					"filemd5"));
			db.execSQL(imagecheckBuilder.toString());
		}
	}

}
