/*
 * Shows the template's replaceable assets in a horizontal list and lets the user swap one for a
 * cropped image. Tapping the image child selects a row. Tapping any other child opens
 * LimitRatioCropActivity sized to that asset. onActivityResult takes the crop result, writes the
 * new paths into the adapter's selected asset, refreshes its row and reports it to the host. A
 * result for request 288 carries picked media, whose first item is sent to the same crop screen.
 * The host activity must implement OnMaterialChange.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVEStickerParams;
import cn.valmevik.sayingwrod.mvp.presenter.AnimFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.LimitRatioCropActivity;
import cn.valmevik.sayingwrod.ui.adapter.Magic3dMaterialAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import java.util.List;

/**
 * 模板素材查看页面
 */
public class Magic3DMaterialFragment extends BaseFragment {
    /**
     * Both crop launches use this code, so every crop result comes back through the same branch of
     * onActivityResult.
     */
    private static final int REQUEST_CROP_MATERIAL = 1;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private OnMaterialChange onMaterialChange;
    Magic3dMaterialAdapter magic3dMaterialAdapter;
    /**
     * Host's asset list passed to the adapter; the items of this list are the objects later
     * updated with replacement paths.
     */
    private List<VideoTemplateVEStickerParams.Asset> animations;
    private int fromType = 1;

    /**
     * 素材被替换时的回调
     */

    public interface OnMaterialChange {
        /**
         * 素材发生更改
         *
         * @param index          被替换素材在列表中的位置
         * @param tempAssets     替换后的素材
         * @param fromType       素材类型
         */
        void onMaterialChange(int index, VideoTemplateVEStickerParams.Asset tempAssets, int fromType);

        /**
         * 从图层获取所有素材
         */
        List<VideoTemplateVEStickerParams.Asset> getAssetsFromLayer();

        int getMaterialTypeFromLayer();

    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AnimFragmentPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_magic3d_material;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMaterialChange) {
            this.onMaterialChange = (OnMaterialChange) context;
        } else {
            // Any host that does not implement OnMaterialChange makes attaching fail with a
            // NullPointerException.
            throw new NullPointerException("activity must inplements OnMaterialChange");
        }
    }


    @Override
    protected void initView() {
        // Without a host, the type falls back to 1 and the asset list to null.
        fromType = onMaterialChange != null ? onMaterialChange.getMaterialTypeFromLayer() : 1;
        animations = onMaterialChange != null ? onMaterialChange.getAssetsFromLayer() : null;
        magic3dMaterialAdapter = new Magic3dMaterialAdapter(animations);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0));
        recyclerView.setAdapter(magic3dMaterialAdapter);
        // A tap on the image child only selects the row. Any other child opens the crop screen
        // with the asset's current replacement source path, and with size[0] and size[1] as the
        // target width and height.
        magic3dMaterialAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            VideoTemplateVEStickerParams.Asset item = magic3dMaterialAdapter.getItem(position);
            if (item != null) {
                if (view.getId() == R.id.image) {
                    magic3dMaterialAdapter.select(position);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("extra_param_key", item.getReplaceSourcePath());
                    bundle2.putFloat("WIDTH", item.size[0]);
                    bundle2.putFloat("HEIGHT", item.size[1]);
                    bundle2.putBoolean("NEED_TEXT_MATERIAL", true);
                    LoginLogic.jump(this, LimitRatioCropActivity.class, bundle2, true, REQUEST_CROP_MATERIAL);
                }
            }
        });
    }

    /**
     * Both branches act on whichever asset the adapter reports as selected; when none is selected,
     * the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 288 only the first picked item is used. Its path goes to the crop screen
        // with the selected asset's size, and the crop result then arrives under
        // REQUEST_CROP_MATERIAL.
        if (requestCode == 288) {
            // 选中素材后进入裁剪
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("RESULT_ASSETS")) {
                SubEditVideoObject videoObject = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
                if (videoObject != null && !Utils.isEmptyList(videoObject.getVideoPath())) {
                    MatterEvent matterEvent = videoObject.getVideoPath().get(0);
                    VideoTemplateVEStickerParams.Asset asset = magic3dMaterialAdapter.getSelectItem();
                    if (asset != null) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("extra_param_key", matterEvent.getPath());
                        bundle2.putFloat("WIDTH", asset.size[0]);
                        bundle2.putFloat("HEIGHT", asset.size[1]);
                        bundle2.putBoolean("NEED_TEXT_MATERIAL", true);
                        LoginLogic.jump(this, LimitRatioCropActivity.class, bundle2, true, REQUEST_CROP_MATERIAL);
                    }
                }
            }
        } else if (requestCode == REQUEST_CROP_MATERIAL) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("extra_result_key")) {
                String path = data.getStringExtra("extra_result_key");
                String string = data.getStringExtra("result_original_path");
                // Both the cropped file and the original must exist on disk, otherwise the asset
                // is left unchanged.
                if (FileUtil.isFileExists(path) && FileUtil.isFileExists(string)) {
                    VideoTemplateVEStickerParams.Asset asset = magic3dMaterialAdapter.getSelectItem();
                    if (asset != null) {
                        // The cropped file becomes the replacement and the original is kept as the
                        // source path, which is what the next crop launch from this row starts
                        // from.
                        asset.setReplacePath(path);
                        asset.setReplaceSourcePath(string);
                        // indexOf gives -1 when the asset is not in the adapter's data. The row is
                        // then not refreshed, but the host is still called with -1.
                        int index = magic3dMaterialAdapter.getData().indexOf(asset);
                        if (index != -1) {
                            magic3dMaterialAdapter.notifyItemChanged(index);
                        }
                        if (onMaterialChange != null) {
                            onMaterialChange.onMaterialChange(index, asset, fromType);
                        }
                    }
                }
            }
        }
    }
}
