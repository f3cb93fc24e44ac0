/*
 * Horizontal strip of images fetched by clz, type and a clear flag, which keeps the current
 * selection across recreation. It reads and writes the same five settings as ImageFragment, but
 * extends BaseHorizFragment and uses an adapter sized by a dimension resource. onCreateView
 * restores settings from saved state or arguments, and requestData asks GrideImagePresenter for
 * the list. fetchDone forwards the result with the remembered path and checked flag, and setSelect
 * updates that memory before delegating.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.presenter.GrideImagePresenter;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizCustomAdapter;

import java.util.List;

public class ImageHorizFragment extends BaseHorizFragment<GrideImagePresenter> {

    /**
     * Bundle keys used both for arguments and for saved state.
     */
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_IS_SHOW_CHECKED = "extra_is_show_checked";
    public static final String NEED_EXTRA_CLZ = "extra_clz";
    public static final String NEED_EXTRA_TYPE = "extra_type";
    public static final String NEED_EXTRA_CLEAR = "extra_clear";

    private String mImagePath;
    private boolean isShowChecked;
    private int clz;
    private String type;
    private boolean isNeedClear;

    @Override
    protected CommonConfigHorizCustomAdapter<ImgBeans> getAdapter(List<ImgBeans> imgBeans) {
        // getDimension returns dp_60 already converted to pixels as a float; the cast drops any
        // fraction, so 157.5 becomes 157.
        return new CommonConfigHorizCustomAdapter<ImgBeans>(imgBeans, (int) getResources().getDimension(R.dimen.dp_60));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes all five settings so onCreateView can restore them from saved state, which takes
        // precedence over arguments.
        outState.putInt(NEED_EXTRA_CLZ, clz);
        outState.putString(NEED_EXTRA_TYPE, type);
        outState.putBoolean(NEED_EXTRA_CLEAR, isNeedClear);
        outState.putString(EXTRA_IMAGE_PATH, mImagePath);
        outState.putBoolean(EXTRA_IS_SHOW_CHECKED, isShowChecked);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read only when there is no saved state. Each key is applied only if
        // present, so an absent key keeps the field default: clz 0, type null, isNeedClear and
        // isShowChecked false.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_CLZ))
                clz = savedInstanceState.getInt(NEED_EXTRA_CLZ, 0);
            if (savedInstanceState.containsKey(NEED_EXTRA_TYPE))
                type = savedInstanceState.getString(NEED_EXTRA_TYPE);
            if (savedInstanceState.containsKey(NEED_EXTRA_CLEAR))
                isNeedClear = savedInstanceState.getBoolean(NEED_EXTRA_CLEAR, true);
            if (savedInstanceState.containsKey(EXTRA_IMAGE_PATH))
                mImagePath = savedInstanceState.getString(EXTRA_IMAGE_PATH, "");
            if (savedInstanceState.containsKey(EXTRA_IS_SHOW_CHECKED))
                isShowChecked = savedInstanceState.getBoolean(EXTRA_IS_SHOW_CHECKED, false);
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_EXTRA_CLZ))
                clz = getArguments().getInt(NEED_EXTRA_CLZ, 0);
            if (getArguments().containsKey(NEED_EXTRA_TYPE))
                type = getArguments().getString(NEED_EXTRA_TYPE);
            if (getArguments().containsKey(NEED_EXTRA_CLEAR))
                isNeedClear = getArguments().getBoolean(NEED_EXTRA_CLEAR, true);
            if (getArguments().containsKey(EXTRA_IMAGE_PATH))
                mImagePath = getArguments().getString(EXTRA_IMAGE_PATH, "");
            if (getArguments().containsKey(EXTRA_IS_SHOW_CHECKED))
                isShowChecked = getArguments().getBoolean(EXTRA_IS_SHOW_CHECKED, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void requestData(boolean needExtraOption, boolean needExtraClose) {
        // The flags passed in by the base class are ignored; only clz, type and isNeedClear shape
        // the request.
        presenter.getTransitionsByType(clz, type, isNeedClear);
    }

    @Override
    protected void inject() {
        presenter = new GrideImagePresenter();
    }

    @Override
    public void fetchDone(List<ImgBeans> result) {
        // Forwards the result with the remembered path and checked flag, so a refetch carries the
        // latest selection from setSelect.
        setImgs(result, mImagePath, isShowChecked);
    }

    @Override
    public boolean setSelect(String mImagePath, boolean isShowChecked) {
        // Recorded before delegating so onSaveInstanceState persists the newest selection and
        // fetchDone reuses it; the base result is returned as is.
        this.mImagePath = mImagePath;
        this.isShowChecked = isShowChecked;
        return super.setSelect(mImagePath, isShowChecked);
    }

    @Override
    public void onDownloadSuccess(int position, ImgBeans imgBeans) {

    }
}
