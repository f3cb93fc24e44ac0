/*
 * Lets the user pick two images, one for a left slot and one for a right slot, previews both, and
 * passes the two paths to FaceMixPresenter when done is pressed. A choose or rechoose tap opens
 * SelectActivity for a single local image with a request code for that slot. onActivityResult
 * stores the first returned item's path in leftPath or rightPath and refreshes that slot's
 * preview. Each refresh switches the slot between its choose and rechoose views, then recomputes
 * whether done is enabled from the visibility of both choose views. Back asks for confirmation
 * before finishing.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.mvp.contract.FaceMixContract;
import cn.valmevik.sayingwrod.mvp.presenter.FaceMixPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ActivityFaceMix extends BaseActivity<FaceMixPresenter> implements FaceMixContract.View {

    @BindView(R.id.img_left)
    ImageView leftImg;
    @BindView(R.id.img_right)
    ImageView rightImg;

    @BindView(R.id.img_left_choose)
    View leftChoose;
    @BindView(R.id.img_right_choose)
    View rightChoose;

    @BindView(R.id.img_right_rechoose)
    View rightRechoose;

    @BindView(R.id.img_left_rechoose)
    View leftRechoose;

    @BindView(R.id.btn_done)
    View btnDone;

    /**
     * Path of the chosen left image; null until a selection result arrives, and a null or empty
     * value puts the slot in its empty state.
     */
    private String leftPath;
    private String rightPath;

    /**
     * Request codes that tell onActivityResult which slot a picker result belongs to, so the two
     * values must differ.
     */
    private final static int REQUEST_SELECT_LEFT_PIC=0x100;
    private final static int REQUEST_SELECT_RIGHT_PIC=0x101;

    @Override
    protected int getLayout() {
        return R.layout.activity_face_mix;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none is set, so repeated calls keep the existing one.
        if (presenter == null) {
            presenter = new FaceMixPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        //需要回填
        showLeftPreviewImg(leftPath);
        // On a fresh start both paths are null, so both slots show their choose view and done
        // stays disabled; any paths already held are shown again.
        showRightPreviewImg(rightPath);
    }

    @OnClick({R.id.back, R.id.img_right_choose,R.id.img_left_choose,R.id.img_left_rechoose,R.id.img_right_rechoose,R.id.btn_done})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Choose and rechoose for the same side share one request code, so either view reopens
            // the picker for that side.
            case R.id.img_left_choose:
            case R.id.img_left_rechoose:
                openImgChoose(REQUEST_SELECT_LEFT_PIC);
                break;
            case R.id.img_right_choose:
            case R.id.img_right_rechoose:
                openImgChoose(REQUEST_SELECT_RIGHT_PIC);
                break;
            case R.id.btn_done:
                // done is enabled only after both slots show an image, so both paths are normally
                // set when faceMix is called.
                if(getPresenter()!=null){
                    getPresenter().faceMix(this,leftPath,rightPath);
                }
                break;
        }
    }

    private void openImgChoose(int requestCode) {
        // Asks for at most one image, with no GIFs, network sources or text materials; the config
        // travels in the bundle, serialised under EXTRA_KEY_CONFIG.
        SelectConfig config = new SelectConfig.Builder()
                .mode(1)
                .maxCount(1)
                .hasGif(false)
                .isNeedNetSource(false)
                .fromType(TargetType.TARGET_OPPOSITE_SEX.getValue())
                .needTextMaterial(false)
                .build();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("EXTRA_KEY_CONFIG", config);
        // Passes requestCode, which onActivityResult switches on to pick the slot.
        LoginLogic.jump(ActivityFaceMix.this, SelectActivity.class, mBundle, true,requestCode);
    }

    private void showLeftPreviewImg(String url){
        // The views are null before binding and after unbind; the early return also skips
        // toggleDoneEnable.
        if(leftImg==null||leftChoose==null||leftRechoose==null){
            return;
        }
        // An empty url resets the slot: choose view shown, rechoose hidden and the old image
        // cleared.
        if(TextUtils.isEmpty(url)){
            leftChoose.setVisibility(View.VISIBLE);
            leftRechoose.setVisibility(View.GONE);
            leftImg.setImageDrawable(null);
        }else{
            leftChoose.setVisibility(View.GONE);
            leftRechoose.setVisibility(View.VISIBLE);
            // Glide centre-crops and then rounds the corners; getDimension gives a float in pixels
            // that the cast truncates, for example 31.5 becomes 31.
            Glide.with(this).load(url)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners((int) getResources().getDimension(R.dimen.dp_12)))))
                    .into(leftImg);
        }
        // The done state is recomputed after every change to either slot.
        toggleDoneEnable();
    }

    private void showRightPreviewImg(String url){
        if(rightImg==null||rightChoose==null||rightRechoose==null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            rightChoose.setVisibility(View.VISIBLE);
            rightRechoose.setVisibility(View.GONE);
            rightImg.setImageDrawable(null);
        }else{
            rightChoose.setVisibility(View.GONE);
            rightRechoose.setVisibility(View.VISIBLE);
            Glide.with(this).load(url)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners((int) getResources().getDimension(R.dimen.dp_12)))))
                    .into(rightImg);
        }
        toggleDoneEnable();
    }

    private void toggleDoneEnable(){
        if(leftChoose==null||rightChoose==null||btnDone==null){
            return;
        }
        // Visibility stands for the slot state: left chosen (leftChoose GONE) with right still
        // empty (rightChoose VISIBLE) disables done, and only both GONE enables it.
        if(leftChoose.getVisibility()==View.VISIBLE||rightChoose.getVisibility()==View.VISIBLE){
            btnDone.setEnabled(false);
        }else{
            btnDone.setEnabled(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_LEFT_PIC:
                // Only an OK result with a RESULT_ASSETS extra is handled; a cancel or a missing
                // extra falls to break and leaves the previous path and preview as they were.
                if (resultCode == RESULT_OK && data != null && data.hasExtra("RESULT_ASSETS")) {
                    SubEditVideoObject bean = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
                    if (bean != null) {
                        // Only the first returned item is used; an empty list leaves the slot
                        // unchanged.
                        if (!Utils.isEmptyList(bean.getVideoPath())) {
                            MatterEvent matterEvent = bean.getVideoPath().get(0);
                            leftPath = matterEvent.getPath();
                            showLeftPreviewImg(leftPath);
                        }
                    }
                    return;
                }
            break;
            case REQUEST_SELECT_RIGHT_PIC:
                if (resultCode == RESULT_OK && data != null && data.hasExtra("RESULT_ASSETS")) {
                    SubEditVideoObject bean = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
                    if (bean != null) {
                        if (!Utils.isEmptyList(bean.getVideoPath())) {
                            MatterEvent matterEvent = bean.getVideoPath().get(0);
                            rightPath = matterEvent.getPath();
                            showRightPreviewImg(rightPath);
                        }
                    }
                    return;
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a two-choice confirm dialog; the back view in
        // onClick also comes here.
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialogFragment, item) -> {
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws after
                    // the activity state has been saved.
                    dialogFragment.dismissAllowingStateLoss();
                    // Only the confirm item finishes the activity; cancel just closes the dialog.
                    if (item == DialogConfirm.ChooseItem.itemsure) {
                        finish();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog_facemix_confirm");
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }
}
