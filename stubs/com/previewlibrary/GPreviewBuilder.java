// Stand-in for GPreview 2.x (not served here): opens GPreviewActivity on a list of items, at an
// index, with pages of the caller's BasePhotoFragment class.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {

    public enum IndicatorType {
        Number
    }

    static final String KEY_LIST = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_FRAGMENT = "className";
    static final String KEY_INDICATOR = "type";
    static final String KEY_SCALE = "isScale";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_SINGLE_SHOW_TYPE = "singleShowType";

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> list) {
        intent.putExtra(KEY_LIST, new ArrayList<IThumbViewInfo>(list));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(KEY_POSITION, index);
        return this;
    }

    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> fragmentClass) {
        intent.putExtra(KEY_FRAGMENT, fragmentClass.getName());
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(KEY_INDICATOR, type);
        return this;
    }

    /** Whether the pages open and close with a zoom (here they open and close without one). */
    public GPreviewBuilder setIsScale(boolean isScale) {
        intent.putExtra(KEY_SCALE, isScale);
        return this;
    }

    /** Whether a tap on the picture closes the preview. */
    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        intent.putExtra(KEY_SINGLE_FLING, isSingleFling);
        return this;
    }

    /** Whether a single item shows as a picture; the page class decides how a video shows. */
    public GPreviewBuilder setSingleShowType(boolean singleShowType) {
        intent.putExtra(KEY_SINGLE_SHOW_TYPE, singleShowType);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
