/*
 * Lists selectable image materials for a face template and tracks, slot by slot, which ones were
 * chosen. Two parallel arrays sized to materialMaxCount hold, for each slot index, the chosen
 * original path and the matching material. selectPath fills a slot and marks its material checked,
 * and unSelectPath empties the slot and unmarks the material. convert draws each material with a
 * check flag and forwards taps to the registered listener, which decides what to select; slot
 * indexes passed in must lie in 0 to materialMaxCount - 1.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.Gravity;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

public class AiFaceImgMaterialAdapter extends BaseQuickAdapter<VideoTemplateMaterial, BaseViewHolder> {
    /**
     * 素材最大数
     */
    private int materialMaxCount;
    /**
     * 顺序选择的原始图片地址
     */
    private String[] mSelectPaths;
    /**
     * 顺序选择的素材
     */
    private VideoTemplateMaterial[] mSelectedData;

    private OnTemplateSelectedListener listener;

    public void setListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    public AiFaceImgMaterialAdapter(List<VideoTemplateMaterial> dataList, int materialMaxCount) {
        super(R.layout.adapter_ai_face_img_material,dataList);
        this.materialMaxCount = materialMaxCount;
        // Slots start as null, and an emptied slot later holds an empty string; neither compares
        // equal to a real path.
        mSelectPaths = new String[materialMaxCount];
        mSelectedData = new VideoTemplateMaterial[materialMaxCount];
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTemplateMaterial item) {
        // 设置圆角
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners((int) mContext.getResources().getDimension(R.dimen.dp_8))))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);
        ImageView ivFile = helper.getView(R.id.mCoverIv);
        // Loading through the application context ties the request to the app rather than to the
        // hosting screen. The 8 dp corners are applied after the center-crop, and the placeholder
        // shows while loading and on error.
        Glide.with(App.instance)
                .load(item.getPath())
                .apply(requestOptions)
                .into(ivFile);
        // The import flag mirrors the checked state that selectPath and unSelectPath set, so it
        // changes once those calls notify the adapter.
        helper.setVisible(R.id.v_import_flag, item.isChecked());
        // A tap only reports the item and selects nothing here; with no listener set it does
        // nothing.
        ivFile.setOnClickListener(v->{
            if (listener != null) {
                listener.onSelected(item);
            }
        });
    }

    public List<VideoTemplateMaterial> getSelectedData() {
        // Arrays.asList returns a fixed-size list backed by the array, so it reflects later
        // selections and holds null for empty slots; add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(mSelectedData);
    }

    /**
     * 删除一个选中。
     */
    public void unSelectPath(int postion, String path) {
        List<VideoTemplateMaterial> materials = getData();
        for (VideoTemplateMaterial material : materials) {
            // A material is unchecked only if it is checked, its original path matches, and the
            // path is still recorded in some slot. The slot cleared is always the given postion.
            // Once that slot is emptied, another material with the same path is unchecked only if
            // the path sits in a second slot too.
            if (material.isChecked() && path.equals(material.getOriginPath()) && isSelectPathExist(path)) {
                material.setChecked(false);
                mSelectedData[postion] = null;
                mSelectPaths[postion] = "";
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 校验图片地址是否已经加入数组
     */
    private boolean isSelectPathExist(String path) {
        try {
            // Scans every slot. A null or empty slot never matches, and any exception during the
            // scan yields false.
            for (int i = 0; i < materialMaxCount; i++) {
                if (path.equals(mSelectPaths[i])) {
                    return true;
                }
            }
        } catch (Exception exception) {
            return false;
        }
        return false;
    }

    /**
     * 选中一个。
     */
    public void selectPath(int postion, String path) {
        // Non-image paths are rejected with a toast and leave both arrays untouched.
        if (!FileUtil.isImgDocument(path)) {
            ToastUtil.showToast("只能选择图片哟~", Gravity.CENTER);
            return;
        }
        // The path is stored in the slot before the search, so the slot keeps it even when no
        // material has that original path. For example, selectPath(1, p) with no match leaves
        // mSelectPaths[1] = p and mSelectedData[1] unchanged.
        mSelectPaths[postion] = path;
        List<VideoTemplateMaterial> materials = getData();
        // Stops at the first material whose original path matches and refreshes only that row.
        for (int i = 0; i < materials.size(); i++) {
            VideoTemplateMaterial material = materials.get(i);
            if (path.equals(material.getOriginPath())) {
                material.setChecked(true);
                mSelectedData[postion] = material;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public interface OnTemplateSelectedListener {
        /**
         * 点击素材
         *
         * @param bean 被点击的素材
         */
        void onSelected(VideoTemplateMaterial bean);

    }
}
