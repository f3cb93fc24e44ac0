/*
 * Runs a screen where the user picks a photo, chooses a hairstyle template from a horizontal list
 * filtered by gender, and asks the presenter to render it, then opens a result page with the
 * returned URL. A picked image comes back through onActivityResult, and setUIShow then shows it
 * and, the first time only, loads the man list. The gender tabs switch between two per-gender
 * caches and call the presenter only when the chosen cache is null or empty. The presenter replies
 * through setHairstyleList, showPageLoading and pageError, which switch the LoadService states
 * over the list container. The EventBus registration made in onViewCreated is removed in
 * onDestroy, and back presses go through a confirm dialog.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.mvp.contract.ChangeHairstyleContract;
import cn.valmevik.sayingwrod.mvp.presenter.ChangeHairstylePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.HairstyleAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 换发型
 */
public class ChangeHairstyleActivity extends BaseActivity<ChangeHairstylePresenter> implements ChangeHairstyleContract.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request code passed to LoginLogic.jump for image selection and matched in onActivityResult;
     * results with any other code are ignored.
     */
    private static final int REQUEST_SELECT_PIC = 0X100;
    @BindView(R.id.btn_qa)
    ImageView btnQa;
    private LoadService loadService;

    private static final int GENDER_TYPE_WOMAN = 0;
    private static final int GENDER_TYPE_MAN = 1;
    /**
     * Decides which cache setHairstyleList fills, so each gender switch sets it before any fetch
     * starts.
     */
    private int mCurGender = GENDER_TYPE_MAN;

    /**
     * 拟替换的原始图片路径
     */
    private String mImagePath;

    @BindView(R.id.hairstyle_no_image_ll)
    LinearLayout mNoImageLl;
    @BindView(R.id.hairstyle_image_iv)
    AppCompatImageView mImageIv;
    @BindView(R.id.hairstyle_rechoose_iv)
    AppCompatImageView mReChooseIv;
    @BindView(R.id.hairstyle_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.hairstyle_generate_tv)
    AppCompatTextView mGenerateTv;
    @BindView(R.id.hairstyle_man_tv)
    TextView mHairstyleManTv;
    @BindView(R.id.hairstyle_woman_tv)
    TextView mHairstyleWomanTv;
    @BindView(R.id.hairstyle_list_rl)
    RelativeLayout mHairstyleListRl;
    @BindView(R.id.hairstyle_list_title_ll)
    LinearLayout mListTitleLl;

    /**
     * 后台获取到的模板列表
     */
    private List<AIFaceTemplateBean> mHairstyleList;
    /**
     * Per-gender caches filled by setHairstyleList; a null or empty cache makes getHairstyleList
     * ask the presenter, a filled one is shown again without a request.
     */
    private List<AIFaceTemplateBean> mHairstyleManList;
    private List<AIFaceTemplateBean> mHairstyleWomanList;
    /**
     * 当前用户选择的模板
     */
    private AIFaceTemplateBean mCurHairstyle;
    private HairstyleAdapter mHairstyleAdapter;

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_change_hairstyle;
    }

    @Override
    protected void inject() {
        // Keeps a presenter that is already set and only creates one when none exists.
        if (presenter == null) {
            presenter = new ChangeHairstylePresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Needed for vipBuriedPointEvent to receive PayEvents; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // 初始化adapter
        mHairstyleList = new ArrayList<>();
        // The adapter starts on an empty list; setNewData later swaps in each fetched list.
        mHairstyleAdapter = new HairstyleAdapter(mHairstyleList);
        mHairstyleAdapter.bindToRecyclerView(mRecyclerView);
        mHairstyleAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mHairstyleAdapter);
        // 页面初始化状态
        loadService = LoadSir.getDefault().register(mHairstyleListRl, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                mHairstyleList = null;
                getHairstyleList();
            }
        }).setCallBack(EmptyCallback.class, null);
        // Starts in the success state with the list area hidden; it only appears once an image has
        // been chosen.
        loadService.showSuccess();
        mHairstyleListRl.setVisibility(View.GONE);
        new FunctionMenuDispatcher().bindQaListener(ChangeHairstyleActivity.this, TargetType.TARGET_CHANGE_HAIR,
                true, btnQa);
    }

    @OnClick({R.id.title_back_iv, R.id.hairstyle_select_image_tv, R.id.hairstyle_generate_tv,
            R.id.hairstyle_rechoose_iv, R.id.hairstyle_man_tv, R.id.hairstyle_woman_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                onBackPressed();
                break;

            case R.id.hairstyle_select_image_tv:
            case R.id.hairstyle_rechoose_iv:
                selectImage();
                break;

            case R.id.hairstyle_generate_tv:
                toGenerateHairstyle();
                break;

            case R.id.hairstyle_man_tv:
                // The tab's selected flag means this gender is already shown, so tapping the
                // active tab again does nothing.
                if (!mHairstyleManTv.isSelected()) {
                    getHairstyleManList();
                }
                break;

            case R.id.hairstyle_woman_tv:
                if (!mHairstyleWomanTv.isSelected()) {
                    getHairstyleWomanList();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 跳转到生成发型
     */
    private void toGenerateHairstyle() {
        // Both an image and a template are required; the template's project and model IDs go to
        // the presenter with the image path.
        if (TextUtils.isEmpty(mImagePath)) {
            showError("请上传图片");
            return;
        }
        if (mCurHairstyle == null) {
            showError("请选择发型");
            return;
        }
        if (presenter != null) {
            presenter.onChangeHairstyle(mImagePath, mCurHairstyle.getProjectId(), mCurHairstyle.getModelId());
        }
    }

    /**
     * 选择图片
     */
    private void selectImage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("jump_direct", false);
        bundle.putBoolean("need_audit", true);
        // The bundle flags are read by ImageSelectActivity; the chosen media returns to
        // onActivityResult as a CursorData under result_media.
        LoginLogic.jump(this, ImageSelectActivity.class, bundle, true, REQUEST_SELECT_PIC);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A false result from CheckUtil.isFastClick is treated as a too-rapid repeat tap, so the
        // tap changes nothing.
        if (!CheckUtil.isFastClick()) {
            showError("点的太快了");
            return;
        }
        // The position is checked against the adapter's current data size before reading the item.
        if (mHairstyleAdapter != null && position < mHairstyleAdapter.getData().size()) {
            mCurHairstyle = (AIFaceTemplateBean) mHairstyleAdapter.getData().get(position);
            if (mCurHairstyle != null) {
                mHairstyleAdapter.setSelected(position);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipBuriedPointEvent(PayEvent payEvent) {
        // Only codes 4 and 3 are recorded, each under its own stat key; the second also logs the
        // new-user and VIP flags from LoginLogic.
        if (payEvent.getCode() == 4) {
            onStatis("19_9_save_govip", payEvent.getComboTitle());
        }
        if (payEvent.getCode() == 3) {
            StatUtil.onStat("19_9_save_govip_succes", "name", payEvent.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChangeHairstyleSuccess(String url) {
        // The three trailing strings are stat keys passed through unchanged to the result page.
        ActivityImgPlayResult.start(this, getResources().getString(R.string.title_hairstyle), url, "19_9_save", "19_9_save_pop", "19_9_save_vip");
    }

    @Override
    public void setHairstyleList(List<AIFaceTemplateBean> hairstyleList) {
        if (loadService != null) {
            loadService.showSuccess();
        }
        // The gender at reply time picks the cache. mHairstyleList also points at the new list so
        // later calls to getHairstyleList reuse it.
        if (mCurGender == GENDER_TYPE_MAN) {
            mHairstyleManList = hairstyleList;
        } else if (mCurGender == GENDER_TYPE_WOMAN) {
            mHairstyleWomanList = hairstyleList;
        }
        mHairstyleList = hairstyleList;
        if (mHairstyleAdapter != null) {
            mHairstyleAdapter.setNewData(hairstyleList);
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            // The empty state shows the presenter's error text, and the reload listener set in
            // onViewCreated fetches the list again.
            EmptyCallback.setEmptyText(loadService, error, -1);
        }
        if (mHairstyleAdapter != null) {
            mHairstyleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without result_media leaves the previous image path and UI as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PIC && data != null && data.hasExtra("result_media")) {
                CursorData cursorData = data.getParcelableExtra("result_media");
                if (cursorData != null) {
                    mImagePath = cursorData.getPath();
                    setUIShow();
                }
            }
        }
    }

    /**
     * 根据不同的值设置界面的显示隐藏
     */
    private void setUIShow() {
        // The else branch runs when the returned media has an empty path: generating is disabled
        // and the list area is hidden.
        if (!TextUtils.isEmpty(mImagePath)) {
            mGenerateTv.setEnabled(true);
            mImageIv.setVisibility(View.VISIBLE);
            mReChooseIv.setVisibility(View.VISIBLE);
            mListTitleLl.setVisibility(View.VISIBLE);
            mNoImageLl.setVisibility(View.GONE);
            Glide.with(this).load(mImagePath).into(mImageIv);

            // 如果模板列表已经显示，此处不需再请求模板列表
            if (mHairstyleListRl.getVisibility() != View.VISIBLE) {
                getHairstyleManList();
            }
        } else {
            mGenerateTv.setEnabled(false);
            mImageIv.setVisibility(View.GONE);
            mReChooseIv.setVisibility(View.GONE);
            mHairstyleListRl.setVisibility(View.GONE);
            mListTitleLl.setVisibility(View.GONE);
            mNoImageLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tab state, gender and mHairstyleList are switched before getHairstyleList so it checks
     * the right cache and the presenter gets the right gender. Example: first image, man cache
     * null, so a request is made; tapping woman fetches too; tapping man again reuses the filled
     * man cache with no request.
     */
    private void getHairstyleManList() {
        mHairstyleManTv.setSelected(true);
        mHairstyleWomanTv.setSelected(false);
        mCurGender = GENDER_TYPE_MAN;
        mHairstyleList = mHairstyleManList;
        getHairstyleList();
        mHairstyleListRl.setVisibility(View.VISIBLE);
    }

    private void getHairstyleWomanList() {
        mHairstyleManTv.setSelected(false);
        mHairstyleWomanTv.setSelected(true);
        mCurGender = GENDER_TYPE_WOMAN;
        mHairstyleList = mHairstyleWomanList;
        getHairstyleList();
        mHairstyleListRl.setVisibility(View.VISIBLE);
    }

    /**
     * 获取模板列表
     */
    private void getHairstyleList() {
        // A cached list is shown again with its selected flags reset by id, so only the item
        // matching the current template is marked. With no current template the flags are left as
        // they were.
        if (mHairstyleList == null || mHairstyleList.size() <= 0) {
            if (presenter != null) {
                // The current template and gender are passed to the presenter, whose answer
                // returns through setHairstyleList or pageError.
                presenter.getHairstyleList(mCurHairstyle, mCurGender);
            }
        } else {
            if (mCurHairstyle != null) {
                for (AIFaceTemplateBean item : mHairstyleList) {
                    item.setSelected(mCurHairstyle.getId() == item.getId());
                }
            }
            setHairstyleList(mHairstyleList);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only confirming in the dialog does.
        showExitDialog();
    }

    private void showExitDialog() {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemsure);
        // dismissAllowingStateLoss lets the dialog close even after state is saved. The dialog
        // closes on either choice, and only itemsure finishes the activity.
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false).title(getResources()
                .getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black)).items(items)
                .listener((dialogFragment, item) -> {
                    dialogFragment.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsure) {
                        finish();
                    }
                }).build().show(getSupportFragmentManager(), "dialog_change_hairstyle_confirm");
    }
}
