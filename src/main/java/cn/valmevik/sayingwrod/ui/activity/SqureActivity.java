package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.mvp.contract.SqureContract;
import cn.valmevik.sayingwrod.mvp.presenter.SqurePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.SqureAdapter2;
import cn.valmevik.sayingwrod.ui.model.MainJumpLogicModel;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayRecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

public class SqureActivity extends BaseActivity<SqurePresenter> implements SqureContract.View, BaseQuickAdapter.OnItemChildClickListener, MainJumpLogicModel.ViewAction, SqureAdapter2.OnPageSelected {
    /**
     * The same key names the intent extra and the saved-state entry, so obtainData can read the id
     * from either source.
     */
    public static final String TEMP_ID = "squarevideoid";
    SqureAdapter2 adapter;
    @BindView(R.id.squre_recycler)
    VideoPlayRecyclerView recyclerView;
    @BindView(R.id.squre_topper)
    ConstraintLayout topLayout;
    @BindView(R.id.squre_toguide)
    AppCompatTextView guide;
    @BindView(R.id.squre_todo)
    AppCompatTextView todo;
    /**
     * Stays empty when neither the saved bundle nor the intent carries TEMP_ID, and the empty id
     * is then sent to fetchSquareById.
     */
    private String tempId = "";

    @Override
    public void fetchDone(List<SqureBean> datas, int needpos) {
        adapter.replaceData(datas);
        if (needpos >= 0 && needpos < datas.size()) {
            recyclerView.scrollToPosition(needpos);
        }
    }


    @Override
    protected void inject() {
        // Builds the presenter only when none exists, so a repeated call keeps the same instance.
        if (presenter == null) {
            presenter = new SqurePresenter();
        }
    }


    @Override
    protected void onViewCreated() {
        // The status bar styling runs first; the margin, adapter and guide setup run after the
        // base class's onViewCreated.
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, Color.BLACK);

        super.onViewCreated();
        setTopMargin();
        initView();
        showGuide();
    }

    private void showGuide() {
        // The guide page is tagged "sub_guide" and can be dismissed by tapping anywhere.
        NewbieGuide.with(this)
                .setLabel("sub_guide")
                .addGuidePage(
                        GuidePage.newInstance().setLayoutRes(R.layout.layout_squre_guide, R.id.guide_logo)
                                .setEverywhereCancelable(true)
                )
                .show();
    }

    private void setTopMargin() {
        // The top bar and the list both get a top margin equal to the status bar height, so
        // neither is drawn under the bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight(this);
        topLayout.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        params2.topMargin = getStatusBarHeight(this);
        recyclerView.setLayoutParams(params2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Storing tempId lets a recreated activity fetch the same item again.
        outState.putString(TEMP_ID, tempId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state takes priority over the intent; getString falls back to the current tempId
        // if the stored value is null.
        if (savedInstanceState != null && savedInstanceState.containsKey(TEMP_ID)) {
            tempId = savedInstanceState.getString(TEMP_ID, tempId);
        } else if (getIntent() != null && getIntent().hasExtra(TEMP_ID)) {
            tempId = getIntent().getStringExtra(TEMP_ID);
        }
        return super.obtainData(savedInstanceState);
    }



    private void initView() {
        // The adapter starts with no data and receives its items later in fetchDone. The fetch is
        // issued only after the adapter is attached, so that callback always finds it.
        adapter = new SqureAdapter2(null, this);
        adapter.setOnPageSelected(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        getPresenter().fetchSquareById(tempId);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_squre;
    }


    @OnClick({R.id.squre_back, R.id.squre_recycler, R.id.squre_todo, R.id.squre_toguide})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.squre_back:
                onBackPressed();
                break;
            case R.id.squre_recycler:
                adapter.pause();
                break;
            case R.id.squre_todo:
                try {
                    // After the jump, a "13_doit" stat event is sent with the item's title.
                    getPresenter().jumpTargetLogic(adapter.getItem(adapter.getmCurrentPosition()));
                    onStatis("13_doit",adapter.getItem(adapter.getmCurrentPosition()).getTitle());
                } catch (Exception e) {

                }
                break;
            case R.id.squre_toguide:
                try {
                    // The current SqureBean is passed as a Parcelable under the key that
                    // SqureDetailActivity.obtainData reads back.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(SqureDetailActivity.EXTRA_VIDEOURL, adapter.getItem(adapter.getmCurrentPosition()));
                    LoginLogic.jump(this, SqureDetailActivity.class, bundle);
                    onStatis("13_teach",adapter.getItem(adapter.getmCurrentPosition()).getTitle());
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused both on pause and on stop, so no video keeps playing while the screen
        // is hidden.
        adapter.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's own teardown runs after the base destroy.
        adapter.onDestory();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // The adapter parameter shadows the field, so this.adapter is used to control playback:
        // reload, pause when the video is tapped, and resume from the play-state icon.
        switch (view.getId()) {
            case R.id.squre_adapter_error_reload:
                this.adapter.playVideo();
                break;
            case R.id.videoview:
                this.adapter.pause();
                break;
            case R.id.squre_adapter_playstate:
                this.adapter.start();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the shared MainJumpLogicModel, with this activity
        // as both context and view action.
        MainJumpLogicModel.getInstance().genrSelectResult(data, resultCode, requestCode, this, this);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void onPageSelected(SqureBean object) {
        if (object != null) {
            if (guide != null) {
                if (TextUtils.isEmpty(object.getCourse())) {
                    guide.setVisibility(View.GONE);
                } else {
                    guide.setVisibility(View.VISIBLE);
                }
            }
            if (todo != null) {
                if (TextUtils.isEmpty(object.getType())) {
                    todo.setVisibility(View.GONE);
                } else {
                    todo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onVideoStart(SqureBean object) {
        // The presenter receives the item id with true when a video starts and with false when it
        // completes.
        if (object != null)
            getPresenter().squreStat(object.getId(), true);
    }

    @Override
    public void onVideoComplete(SqureBean object) {
        if (object != null)
            getPresenter().squreStat(object.getId(), false);
    }
}
