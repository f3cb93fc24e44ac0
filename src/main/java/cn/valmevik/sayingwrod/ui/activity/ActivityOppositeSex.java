package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.OppositeSexContract;
import cn.valmevik.sayingwrod.mvp.presenter.OppositePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.bumptech.glide.Glide;

/**
 * 性别转换：选一张照片和目标性别，生成另一性别的自己，结果在结果页展示与保存。
 */
public class ActivityOppositeSex extends BaseActivity<OppositePresenter> implements OppositeSexContract.View {

    private static final int REQUEST_SELECT_PIC = 0x100;
    private static final String SELECT_PATH = "select_path";

    @BindView(R.id.opposite_img)
    ImageView imageView;
    @BindView(R.id.opposite_female)
    TextView femaleView;
    @BindView(R.id.opposite_male)
    TextView maleView;
    @BindView(R.id.opposite_generate)
    TextView generateView;

    private String path;
    private int gender = OppositePresenter.GENDER_FEMALE;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new OppositePresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_opposite_sex;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        path = getStringParams(savedInstanceState, SELECT_PATH);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveStringParams(outState, SELECT_PATH, path);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        selectGender(gender);
        showImage();
    }

    @OnClick({R.id.opposite_back, R.id.opposite_img, R.id.opposite_female, R.id.opposite_male, R.id.opposite_generate})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opposite_back:
                finish();
                break;
            case R.id.opposite_img:
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_gif", false);
                bundle.putBoolean("need_video", false);
                bundle.putBoolean("need_audit", true);
                LoginLogic.jump(this, ImageSelectActivity.class, bundle, true, REQUEST_SELECT_PIC);
                break;
            case R.id.opposite_female:
                selectGender(OppositePresenter.GENDER_FEMALE);
                break;
            case R.id.opposite_male:
                selectGender(OppositePresenter.GENDER_MALE);
                break;
            case R.id.opposite_generate:
                if (TextUtils.isEmpty(path)) {
                    showError("请先选择图片");
                } else {
                    onStatis("19_7_make");
                    getPresenter().swap2Sex(path, gender);
                }
                break;
        }
    }

    private void selectGender(int gender) {
        this.gender = gender;
        femaleView.setSelected(gender == OppositePresenter.GENDER_FEMALE);
        maleView.setSelected(gender == OppositePresenter.GENDER_MALE);
    }

    private void showImage() {
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this).load(path).into(imageView);
        }
        generateView.setEnabled(!TextUtils.isEmpty(path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PIC && resultCode == RESULT_OK && data != null && data.hasExtra("result_media")) {
            CursorData cursorData = data.getParcelableExtra("result_media");
            if (cursorData != null && !TextUtils.isEmpty(cursorData.getPath())) {
                path = cursorData.getPath();
                showImage();
            }
        }
    }

    @Override
    public void onOppositeSexSuccess(String resultPath) {
        ActivityImgPlayResult.start(this, getString(R.string.opposite_sex_page_title), resultPath, "19_7_save", "19_7_save_pop", "19_7_save_vip");
    }
}
