/*
 * Full-screen pager preview of a ResLibFileData list, opened with a ResExtraBean that holds the
 * list and a start index. Each page change updates the author, avatar and name labels and tells
 * the preview adapter to release, pause or resume. The start button checks storage permissions. It
 * then either returns an item whose local file already exists or asks the presenter to download
 * it, with progress, failure and completion reported back through onDownloadProgress,
 * onDownloadFailed and onDownloadDone. Completion returns the item under RESULT_KEY with RESULT_OK
 * and finishes.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.mvp.contract.ResLiPreviewContract;
import cn.valmevik.sayingwrod.mvp.presenter.ReslibPreviewPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.GracePageTransformer;
import cn.valmevik.sayingwrod.ui.adapter.GracePagerAdapter;
import cn.valmevik.sayingwrod.ui.adapter.ResLibPreviewAdapter;
import cn.valmevik.sayingwrod.ui.fragment.caption.ResLibBgFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.GraceViewPager;
import cn.valmevik.sayingwrod.view.ProgressButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ResLibPreviewActivity extends BaseActivity<ReslibPreviewPresenter> implements ResLiPreviewContract.View, View.OnClickListener {

    @BindView(R.id.mVideoTemplatePreviewGvp)
    GraceViewPager mVideoTemplatePreviewGvp;
    @BindView(R.id.mAuthorIv)
    RoundedImageView head;
    @BindView(R.id.mStartMarkTv)
    ProgressButton mStartMarkTv;
    @BindView(R.id.mMaterialCountTv)
    TextView mMaterialCountTv;
    @BindView(R.id.mTemplateNameTv)
    TextView mTemplateNameTv;
    @BindView(R.id.mBackIv)
    ImageView mBackIv;

    private ResLibPreviewAdapter mVideoTemplatePreviewAdapter;
    private List<ResLibFileData> datas = new ArrayList<>();
    /**
     * Page whose labels are shown; onPageSelected compares against it to decide whether to release
     * the adapter, and the start button downloads the item at this position.
     */
    private int mCurrentItem;

    public static final String EXTRA_KEY = "EXTRA_KEY";

    public static final String RESULT_KEY = "RESULT_KEY";
    public static final String EXTRA_INDEX = "EXTRA_CURRENT_INDEX";
    /**
     * Start page taken from the extra bean; onViewCreated reads it once, and it must be a valid
     * index into datas.
     */
    private int index;


    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state is preferred over the launching intent; if neither holds a bean, the
        // activity finishes and false is returned.
        ResLibBgFragment.ResExtraBean resExtraBean = null;
        if (null != savedInstanceState) {
            resExtraBean = (ResLibBgFragment.ResExtraBean) savedInstanceState.getSerializable(EXTRA_KEY);
        } else {
            resExtraBean = (ResLibBgFragment.ResExtraBean) getIntent().getSerializableExtra(EXTRA_KEY);
        }
        if (null == resExtraBean) {
            finish();
            return false;
        }
        // onRestoreInstanceState runs this again on the same list, which the pager already shows.
        datas.clear();
        datas.addAll(resExtraBean.datas);
        index = resExtraBean.index;
        return true;
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_res_lib_preview;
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
    protected void inject() {
        if (null == presenter)
            presenter = new ReslibPreviewPresenter();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The adapter gets the same datas list, so its pages and the labels indexed by position
        // refer to the same items.
        mVideoTemplatePreviewAdapter = new ResLibPreviewAdapter(datas, this);
        mVideoTemplatePreviewGvp.setAdapter(mVideoTemplatePreviewAdapter);
        mVideoTemplatePreviewGvp.setGracePageTransformer(false, new Transformer(mVideoTemplatePreviewAdapter));
        mVideoTemplatePreviewGvp.setGracePageMargin(ScreenUtils.dip2px(this, 10));
        // Read before setCurrentItem(index) below, so it holds the pager's item at that moment;
        // onPageSelected keeps it current afterwards.
        mCurrentItem = mVideoTemplatePreviewGvp.getCurrentItem();
        mVideoTemplatePreviewGvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the page already recorded leaves the adapter alone; moving to a
                // different page releases it first.
                if (position != mCurrentItem) {
                    mVideoTemplatePreviewAdapter.release();
                }
                if (!SystemUtil.isNetworkConnected())
                    showToast("无网络");
                mMaterialCountTv.setText(datas.get(position).getAuthor());
                Glide.with(getViewContext()).load(datas.get(position).getHead()).apply(RequestOptions.placeholderOf(R.mipmap.icon_user_default).error(R.mipmap.icon_user_default)).into(head);
                mCurrentItem = position;
                mTemplateNameTv.setText(datas.get(position).getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging pauses the adapter and settling resumes it; the idle state changes
                // nothing.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mVideoTemplatePreviewAdapter.pause();
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    mVideoTemplatePreviewAdapter.resume();
                }
            }
        });
        mStartMarkTv.setMaxProgress(100);
        mStartMarkTv.setMinProgress(0);
        // The start button is wired here rather than by annotation, so its clicks also reach
        // onClick below.
        mStartMarkTv.setOnClickListener(this);

        // The labels are then filled directly for the start index, because onPageSelected may not
        // fire when index already equals the current item, such as index 0.
        mVideoTemplatePreviewGvp.setCurrentItem(index);
        mTemplateNameTv.setText(datas.get(index).getName());
        mMaterialCountTv.setText(datas.get(index).getAuthor());
        Glide.with(getViewContext()).load(datas.get(index).getHead()).apply(RequestOptions.placeholderOf(R.mipmap.icon_user_default).error(R.mipmap.icon_user_default)).into(head);
        mStartMarkTv.setState(0);
        mStartMarkTv.setCurrentText("立即使用");
        if (!SystemUtil.isNetworkConnected())
            showToast("无网络");
    }

    /**
     * Only the back view is bound by the annotation; the start button arrives here through
     * setOnClickListener(this).
     */
    @OnClick({R.id.mBackIv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mStartMarkTv:
                // The work runs only when both storage permissions are granted; a denial does
                // nothing.
                PermissionUtil11.checkPermission(this, isOk -> {
                    if (isOk) {
                        ResLibFileData data = datas.get(mCurrentItem);
                        // An item already on disk is returned at once with no download.
                        if (FileUtil.isFileExists(data.getLocalPath())) {
                            onDownloadDone(data);
                        } else {
                            // The button is disabled during the download so repeated taps cannot
                            // start another one; onDownloadFailed enables it again, and success
                            // finishes the screen.
                            mStartMarkTv.setEnabled(false);
                            getPresenter().downloadTemplate(data, mVideoTemplatePreviewGvp.getCurrentItem());
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.mBackIv:
                finish();
                break;
        }
    }

    @Override
    public void onDownloadDone(ResLibFileData data) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDownloadFailed(ResLibFileData data) {
        // Puts the button back in its idle state with zero progress so the user can retry.
        mStartMarkTv.setEnabled(true);
        mStartMarkTv.setState(0);
        mStartMarkTv.setProgress(0.f);
        mStartMarkTv.setCurrentText("立即使用");
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Each update switches the button to state 1 and shows the progress value with empty text.
        mStartMarkTv.setState(1);
        mStartMarkTv.setProgressText("", progress);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // What gets saved is the bean from the launching intent, not the current page, so a
        // restored screen gets the launch index back.
        outState.putSerializable(EXTRA_KEY, getIntent().getSerializableExtra(EXTRA_KEY));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Released on every stop, so coming back to the screen starts from a released adapter.
        mVideoTemplatePreviewAdapter.release();
    }

    private class Transformer extends GracePageTransformer {
        private static final float SCALE = 0.9f;

        Transformer(GracePagerAdapter pagerAdapter) {
            super(pagerAdapter);
        }

        /**
         * Pages within one page width scale linearly from 1.0 at the centre down to SCALE at ±1:
         * position 0 gives 1.0, and 0.5 gives 0.5*0.1+0.9 = 0.95. Pages farther away stay at 0.9,
         * the same value as at ±1, so the scale does not jump.
         */
        @Override
        public void transformPageWithCorrectPosition(View view, float position) {
            if (position < -1 || position > 1) {
                view.setScaleX(SCALE);
                view.setScaleY(SCALE);
            } else {
                float scale = ((1 - Math.abs(position)) * (1 - SCALE)) + SCALE;
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }


}
