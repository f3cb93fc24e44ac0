/*
 * Shows the finished triptych cover as a grid of videos, with a marketing banner and an optional
 * full-screen ad. obtainData restores the video list, the FramesGongGeEnum grid shape and the
 * aspect ratio, first from saved state and otherwise from the launching intent.
 * onSaveInstanceState writes the same three values under the same keys. onViewCreated waits for
 * the first layout pass and then builds the adapter and centres the grid. It then asks the
 * presenter for free-time notification and ad config. The presenter answers through
 * onGetAdConfigResult, which reveals the banner. A banner tap is routed by link type to the
 * membership page, a contact dialog or a web page. Tapping a grid cell plays that video.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.MarketingBean;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverResultContract;
import cn.valmevik.sayingwrod.mvp.presenter.TriptychCoverResultPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.NTAdManager;
import cn.valmevik.sayingwrod.ui.adapter.TriptychCoverImageAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class TriptychCoverResultActivity extends BaseActivity<TriptychCoverResultPresenter> implements TriptychCoverResultContract.View, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bundle keys for the grid shape and the ratio; the video list itself travels under the
     * literal key "extra_param_key".
     */
    public static final String EXTRA_GONGGE = "extra_gongge";
    public static final String EXTRA_RATIO = "extra_ratio";
    @BindView(R.id.triptych_cover_title_rl)
    RelativeLayout coverTitleRl;
    @BindView(R.id.result_ad_layout)
    View resultAdLayout;
    @BindView(R.id.result_ad_image)
    ImageView resultAdImage;
    @BindView(R.id.triptych_cover_image_layout)
    View coverPreviewImageLayout;
    @BindView(R.id.triptych_cover_image_gv)
    GridView mCoverImageGv;

    /**
     * Entries handed one by one to VideoPlayActivity when a grid cell is tapped; its size bounds
     * which taps are honoured.
     */
    private ArrayList<String> videoList;
    private FramesGongGeEnum mGongGeEnum;
    /**
     * Aspect ratio passed to the adapter; 0 is treated as "not supplied", and obtainData then
     * refuses the data.
     */
    private float mRatio;
    private TriptychCoverImageAdapter mImageAdapter;
    /**
     * Stays null until the ad config arrives, so a banner tap before then does nothing.
     */
    private MarketingBean.Bean adUrlConfigBean;

    @Override
    protected void inject() {
        // Keeps an existing presenter rather than replacing it on a repeated inject call.
        if (null == presenter) {
            presenter = new TriptychCoverResultPresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        // Saved state wins over the intent, because the intent is read only when the bundle
        // yielded no list.
        if (null != bundle) {
            videoList = bundle.getStringArrayList("extra_param_key");
            mGongGeEnum = (FramesGongGeEnum) bundle.getSerializable(EXTRA_GONGGE);
            mRatio = bundle.getFloat(EXTRA_RATIO);
        }
        // The fallback also requires the intent to carry the list key, so an intent without videos
        // leaves all three values unset.
        if (null == videoList && getIntent().hasExtra("extra_param_key")) {
            videoList = getIntent().getStringArrayListExtra("extra_param_key");
            mGongGeEnum = (FramesGongGeEnum) getIntent().getSerializableExtra(EXTRA_GONGGE);
            mRatio = getIntent().getFloatExtra(EXTRA_RATIO, 0);
        }
        // All three values are required. For example, an intent with a list and an enum but no
        // ratio gets the default 0 from getFloatExtra and returns false.
        return null != videoList && null != mGongGeEnum && mRatio != 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors the keys read in obtainData so a recreated activity takes the saved-state branch
        // there.
        outState.putStringArrayList("extra_param_key", videoList);
        outState.putSerializable(EXTRA_GONGGE, mGongGeEnum);
        outState.putFloat(EXTRA_RATIO, mRatio);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_triptych_cover_result;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The preview container's width is only known after layout, and the margin calculation
        // below depends on it.
        coverPreviewImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the adapter is built only on the first layout pass, not on
                // every later one.
                coverPreviewImageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Caps the grid height at two thirds of the screen; for example, a 1920 px screen
                // gives 1280 px.
                int maxHeight = ScreenUtil.getScreenHeight(TriptychCoverResultActivity.this) * 2 / 3;
                mImageAdapter = new TriptychCoverImageAdapter(TriptychCoverResultActivity.this, videoList, mGongGeEnum.getColumn(), mGongGeEnum.getRow(), mRatio, maxHeight);
                // The adapter reports the total width its cells need, and the leftover space is
                // split into equal side margins. For example, a 1080 px container and 900 px of
                // cells give 90 px on each side. The int cast drops any half pixel.
                mImageAdapter.setItemWidthAndHeight(totalWidth -> {
                    float gvMargin = (coverPreviewImageLayout.getWidth() - totalWidth) / 2.0f;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCoverImageGv.getLayoutParams();
                    params.leftMargin = params.rightMargin = (int) gvMargin;
                    mCoverImageGv.setLayoutParams(params);
                });
                // The column count must match the one given to the adapter, or cells would wrap
                // differently from the sizes it computed.
                mCoverImageGv.setNumColumns(mGongGeEnum.getColumn());
                mCoverImageGv.setHorizontalSpacing(ScreenUtil.dp2px(1));
                mCoverImageGv.setVerticalSpacing(ScreenUtil.dp2px(1));
                mCoverImageGv.setAdapter(mImageAdapter);
                mImageAdapter.notifyDataSetChanged();
                mImageAdapter.setShowVideo(true);
            }
        });
        // Registered before the adapter exists; onItemClick checks the position against the list,
        // not against the adapter.
        mCoverImageGv.setOnItemClickListener(this);

        // These calls run immediately, without waiting for the layout listener above.
        getPresenter().notifyFreeTime();
        showAd();
        isShowLocalAd();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions that map to an entry of videoList start playback; any other cell is
        // ignored.
        if (position < videoList.size()) {
            clickVideo(position);
        }
    }

    @Override
    public void onGetAdConfigResult(MarketingBean.Bean result) {
        // The banner becomes visible only once the presenter delivers a config.
        resultAdLayout.setVisibility(View.VISIBLE);
        adUrlConfigBean = result;
        // Loads the thumbnail centre-cropped and then rounded to 8 dp corners, in that order.
        Glide.with(this)
                .load(result.getThumbimages())
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8)))))
                .into(resultAdImage);
    }

    @OnClick({R.id.result_ad_image, R.id.title_back_bt, R.id.title_to_main_text})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back_bt:
                finish();
                break;
            case R.id.title_to_main_text:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity to the top and drops screens above it;
                // this activity also finishes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.result_ad_image:
                // Guards against a tap on the banner image before any ad config has arrived.
                if (null != adUrlConfigBean) {
                    clickAd();
                }
                break;
            default:
                break;
        }
    }


    private void clickVideo(int position) {
        VideoPlayActivity.startThisActivity(this, videoList.get(position));
    }

    private void clickAd() {
        // Link type 2 opens membership, 1 opens the contact flow, and 0 and 3 open the link URL;
        // any other value does nothing.
        switch (adUrlConfigBean.getLinktype()) {
            case 2:
                LoginLogic.jump(this, MemberActivity.class, true);
                break;
            case 1:
                String wx = adUrlConfigBean.getWx();
                // An empty contact value skips the dialog entirely.
                if (!TextUtils.isEmpty(wx)) {
                    openContact(wx);
                }
                break;
            case 0:
            case 3:
                goUrl(adUrlConfigBean.getLinkurl());
                break;
            default:
                break;
        }
    }

    /**
     * 展示本地营销广告
     */
    private void isShowLocalAd() {
        getPresenter().getAdConfig();
    }

    /**
     * 显示广告
     */
    private void showAd() {
        // Shows the screen ad only when AdConstant allows exported ads and a presenter exists; the
        // fixed string identifies the ad to NTAdManager.
        if (AdConstant.instance().needShowExportedAd() && getPresenter() != null) {
            new NTAdManager().showScreenAd(this, "205");
        }
    }

    private void goUrl(String url) {
        // An empty or null URL shows an error message instead of opening WebActivity.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_param_key", url);
            LoginLogic.jump(this, WebActivity.class, bundle, true);
        } else {
            showError("跳转URL不能为空");
        }
    }

    public void openContact(String contactWX) {
        // The contact text goes onto the clipboard before the dialog appears, so it is copied
        // whichever button the user picks.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cmb.setPrimaryClip(ClipData.newPlainText(null, contactWX));
        List<DialogConfirm.ChooseItem> chooseItems = new ArrayList<>();
        chooseItems.add(DialogConfirm.ChooseItem.itemcancel);
        chooseItems.add(DialogConfirm.ChooseItem.itemgored);
        // The dialog offers cancel and go items, and the message embeds the contact text through a
        // format string.
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .content(String.format(getString(R.string.user_contact_message), contactWX), getResources().getColor(R.color.text_black))
                .items(chooseItems)
                .listener((dialogFragment, item) -> {
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws after
                    // the activity state has been saved.
                    dialogFragment.dismissAllowingStateLoss();
                    // Only the go item launches the external app; cancel just closes the dialog.
                    if (item == DialogConfirm.ChooseItem.itemgored) {
                        openWx();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog_Contact_confirm");
    }

    /**
     * 启动微信
     */
    private void openWx() {
        // Launches a fixed package's launcher activity in a new task; ActivityNotFoundException
        // means it is not installed, and a toast reports this.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) { // 判断用户是否安装微信
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

}
