/*
 * Declares a separate Tray preference module for draft data, named "draft" at version 1 by
 * default, plus the key under which the draft index is stored; other constructors choose name,
 * version or storage type.
 */
package cn.valmevik.sayingwrod.util.sp;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;

/**
 * 草稿数据
 */
public class DraftSP extends TrayPreferences {
    //文档索引
    public static final String DRAFT_KEY = "draft_index";

    public DraftSP(Context context, String module, int version, TrayStorage.Type type) {
        super(context, module, version, type);
    }

    public DraftSP(Context context, String name, int version) {
        super(context, name, version);
    }

    public DraftSP(Context context) {
        super(context, "draft", 1);
    }
}
