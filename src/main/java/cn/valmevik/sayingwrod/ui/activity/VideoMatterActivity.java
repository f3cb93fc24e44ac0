/*
 * Lets the user gather video or image clips into a thumbnail strip and then hand them on as a list
 * of MatterEvent. Clips come from two places: the category pages built from the presenter's
 * template types, which call canSelect and onSelect, and an external picker whose picks return
 * through onActivityResult. The mThumbAdapter strip is the shared state, and the tab pages, the
 * import button and the picker result all check it against the same limit: 1 clip in result mode,
 * 10 otherwise. On confirm, the list is either returned to the caller or attached to
 * subVideoObject and forwarded to VideoEditActivity. obtainData restores the mode fields from
 * saved state or from the intent.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterCancelEvent;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.mvp.contract.VideoMatterContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoMatterPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.adapter.VideoEditPickPhotoAdapter;
import cn.valmevik.sayingwrod.ui.fragment.VideoMatterFragement;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.magicIndicator.ColorTransitionPagerTitleLayout;

import com.lansosdk.videoeditor.MediaInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;

public class VideoMatterActivity extends BaseActivity<VideoMatterPresenter> implements VideoMatterContract.View,VideoMatterFragement.OnMatterChange {

    /**
     * These keys are used both for the launching intent and for the saved-instance bundle, so
     * obtainData can read either source the same way.
     */
    public static final String EXTRA_KEY = "EXTRA_VIDEO_OBJECT";
    public static final String EXTRA_KEY_PATH = "EXTRA_KEY_PATH";
    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_DURATION = "EXTRA_KEY_DURATION";
    public static final String EXTRA_KEY_FROMTYPE = "EXTRA_KEY_FROMTYPE";
    /**
     * Request code for the import picker; onActivityResult only handles results that carry this
     * code.
     */
    public static final int REQUEEST_CODE_IMPORT = 0x1001;
    @BindView(R.id.video_matter_vp)
    ViewPager vp;
    @BindView(R.id.video_matter_magic_indicator)
    MagicIndicator magicIndicator;
    CusFragmentPagerAdapter pagerAdapter;
    @BindView(R.id.tv_many_video_hint)
    TextView tvManyHint;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    /**
     * Carries the edit session that, outside result mode, receives the chosen clips and is
     * forwarded to the editor.
     */
    SubEditVideoObject subVideoObject;
    /**
     * Holds every clip currently chosen, and is the single list that all limit checks and the
     * confirm step read.
     */
    private VideoEditPickPhotoAdapter mThumbAdapter;
    @BindView(R.id.rv_matter)
    RecyclerView rvMatter;
    /**
     * When true, the chosen list goes back to the caller through setResult instead of opening the
     * editor, and only one clip may be chosen.
     */
    private boolean isResult;
    /**
     * Passed on to each category page and to the picker, and used on confirm as the end time for
     * clips whose own duration is not positive.
     */
    private long chooseMaxDuration;
    /**
     * Only compared with TARGET_VIDEP_INSERT, to decide whether the confirm click records a
     * statistics event.
     */
    private int fromType = 0;

    @Override
    protected void inject() {
        // The presenter is created only when none exists, so a repeated call keeps the existing
        // instance.
        if(presenter == null)
        {
            presenter = new VideoMatterPresenter();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(subVideoObject != null)
        {
            outState.putSerializable(EXTRA_KEY,subVideoObject);
        }
        outState.putBoolean(EXTRA_KEY_RESULT,isResult);
        outState.putLong(EXTRA_KEY_DURATION,chooseMaxDuration);
        outState.putInt(EXTRA_KEY_FROMTYPE,fromType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        try {
            // A saved bundle takes precedence over the intent, so state changed before recreation
            // is not overwritten by the original launch values.
            if(bundle != null)
            {
                subVideoObject = (SubEditVideoObject) bundle.getSerializable(EXTRA_KEY);
                isResult = bundle.getBoolean(EXTRA_KEY_RESULT,false);
                chooseMaxDuration = bundle.getLong(EXTRA_KEY_DURATION,0);
                fromType = bundle.getInt(EXTRA_KEY_FROMTYPE,fromType);
            }else if(getIntent() != null)
            {
                subVideoObject = (SubEditVideoObject) getIntent().getSerializableExtra(EXTRA_KEY);
                isResult = getIntent().getBooleanExtra(EXTRA_KEY_RESULT,false);
                chooseMaxDuration = getIntent().getLongExtra(EXTRA_KEY_DURATION, 0);
                fromType = getIntent().getIntExtra(EXTRA_KEY_FROMTYPE,fromType);
            }
        }catch (Exception e)
        {
            // Any failure while reading, such as a bad cast, clears the session so the check below
            // rejects it. fromType keeps whatever value it already had.
            subVideoObject = null;
            isResult = false;
            chooseMaxDuration= 0;
        }
        // A usable session needs an object, a video path and a type other than -1. Otherwise the
        // error is shown, the activity finishes and false is returned.
        boolean parameter = subVideoObject != null && subVideoObject.getVideoPath() != null && subVideoObject.getVideoType() != -1;
        if(parameter)
        {
            return true;
        }
        showError(App.instance.getResources().getString(R.string.commom_resource_passed_null));
        finish();
        return false;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The strip is set up before the categories are requested, so pages created from that
        // result can add clips to it straight away.
        initView();
        getPresenter().getTemplateTypeList();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_matter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showEmpty() {
        showEmpty(true, "无数据");
    }

    public void showEmpty(boolean b, String msg) {

    }

    void initView()
    {
        mThumbAdapter = new VideoEditPickPhotoAdapter(R.layout.layout_pick_photo_item);
        this.rvMatter.setAdapter(mThumbAdapter);
        mThumbAdapter.bindToRecyclerView(rvMatter);
        mThumbAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId() == R.id.btn_delete)
            {
                // The removed clip's path is posted before the item is removed, while the position
                // still points at it, so event-bus listeners learn which clip was dropped.
                EventBus.getDefault().post(new MatterCancelEvent(mThumbAdapter.getData().get(position).getOriginPath()));
                mThumbAdapter.remove(position);
                mThumbAdapter.notifyDataSetChanged();
                enableBtn();
                // The hint shows the remaining count, or a prompt to choose material once the
                // strip is empty.
                if(mThumbAdapter.getData().size()>0)
                {
                    tvManyHint.setText("已选择"+mThumbAdapter.getData().size()+"段素材");
                }else
                {
                    tvManyHint.setText("请选择素材");
                }

            }
        });
    }

    private void enableBtn() {
        // The confirm button is enabled only when the adapter reports at least one selected item.
        if(mThumbAdapter.getSelectSize() == 0 )
        {
            tvOk.setEnabled(false);
        }else
        {
            tvOk.setEnabled(true);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_import, R.id.tv_ok})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_ok: {
                if(fromType == TargetType.TARGET_VIDEP_INSERT.getValue())
                {
                    onStatis("16_material");
                }
                List<MatterEvent> selectList = new ArrayList<>();
                List<BaseAssetBean> data = mThumbAdapter.getSelectData();
                for (BaseAssetBean bean:data) {
                    MatterEvent matterEvent = new MatterEvent(bean.getOriginPath());
                    // Every clip is handed on with volume 0.
                    matterEvent.setVolume(0);
                    // End time is chosen in order: the clip's own duration if positive, otherwise
                    // chooseMaxDuration capped at 5000*3150 = 15,750,000. For example, with
                    // duration 0, a chooseMaxDuration of 20,000,000 gives 15,750,000, and
                    // 8,000,000 stays 8,000,000.
                    if(bean.getDuration()>0)
                    {
                       matterEvent.setEndTime((long) bean.getDuration());
                    }else if(chooseMaxDuration> 5000* 3150){
                        matterEvent.setEndTime((long) (3150*5000));
                    }else
                    {
                        matterEvent.setEndTime(chooseMaxDuration);
                    }
                    selectList.add(matterEvent);
                }
                if(isResult) {
                    Intent intent = new Intent();
                    // The ArrayList is Serializable, so the cast lets the whole list travel as one
                    // extra under EXTRA_KEY_PATH.
                    intent.putExtra(EXTRA_KEY_PATH, (Serializable) selectList);
                    setResult(RESULT_OK, intent);
                    finish();
                }else
                {
                    // Outside result mode the list is attached to the session, and this screen
                    // finishes once the editor is opened.
                    subVideoObject.setVideoMatterPath(selectList);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extraVideoObject",subVideoObject);
                    LoginLogic.jump(this, VideoEditActivity.class,bundle);
                    finish();
                }
                break;
            }
            case R.id.tv_import: {
                // The same limits as canSelect: 1 clip in result mode, otherwise 10. For example,
                // with 3 clips chosen outside result mode, the picker is told 7 more may be
                // picked.
                if(mThumbAdapter.getData().size() == 1 && isResult)
                {
                    showToast("只能选择1段素材哦~");
                }else if(mThumbAdapter.getData().size() == 10){
                    showToast("只能选择10段素材哦~");
                }else {
                    Bundle bundle = new Bundle();
                    // Tells the picker how many more may be picked: the limit (1 in result mode, 10
                    // otherwise) less the clips already selected.
                    bundle.putInt("EXTRA_KEY_SIZE",(isResult?1:10) - mThumbAdapter.getData().size());
                    // The picker is asked to return its picks, which arrive in onActivityResult
                    // under REQUEEST_CODE_IMPORT.
                    bundle.putBoolean("EXTRA_KEY_RESULT",true);
                    bundle.putBoolean("EXTRA_KEY_PIC",false);
                    bundle.putLong("EXTRA_KEY_DURATION",chooseMaxDuration);
                    LoginLogic.jump(this, VideoEditPickPictureActivity.class, bundle, false, REQUEEST_CODE_IMPORT);
                }
                break;
            }
        }
    }

    @Override
    public void onTemplatesTypeResult(List<VideoMatterType> data) {
        // A null or empty list leaves the pager without an adapter and the indicator unset.
        if(data != null && data.size()>0) {
            List<CaptionTabBeans> tabs = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // One tab per category, with ids starting at 1. Each page receives the category
                // id, name, duration limit and count as parameters.
                tabs.add(new CaptionTabBeans(i + 1, data.get(i).getName(), CaptionAttr.CAPTION_VIDEO_MATTER)
                        .putParams("type", String.valueOf(data.get(i).getId()))
                        .putParams("name",data.get(i).getName())
                        .putParams("duration",chooseMaxDuration)
                        .putParams("COUNT",data.get(i).getCount())
                );
            }

            pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(),   tabs);
            vp.setAdapter(pagerAdapter);
            settleIndicator(tabs);
        }
    }

    private void settleIndicator(final List<CaptionTabBeans> captionTabBeans) {
        if (captionTabBeans != null) {
            CommonNavigator commonNavigator = new CommonNavigator(this);
            //是否铺满
            commonNavigator.setAdjustMode(false);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return captionTabBeans == null ? 0 : captionTabBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleLayout colorTransitionPagerTitleLayout = new ColorTransitionPagerTitleLayout(context);
                    colorTransitionPagerTitleLayout.setNormalColor(Color.parseColor("#FFFFFF"));
                    colorTransitionPagerTitleLayout.setSelectedColor(Color.parseColor("#FF5D5D"));
                    colorTransitionPagerTitleLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    // The modulo keeps the lookup inside the list for any index the navigator asks
                    // for.
                    CaptionTabBeans captionTabBean = captionTabBeans.get(index % captionTabBeans.size());
                    if (captionTabBean != null) {
                        colorTransitionPagerTitleLayout.setText(captionTabBean.getTitle());
                        colorTransitionPagerTitleLayout.setTagCount(0);
                    }

                    // Tapping a title switches the pager to that page, and the bind call below
                    // keeps the indicator in step when the pager is swiped.
                    colorTransitionPagerTitleLayout.setOnClickListener(v -> {
                        if (vp != null) {
                            vp.setCurrentItem(index);
                        }
                    });
                    return colorTransitionPagerTitleLayout;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY makes the underline the fixed 28dp width set below, not the
                    // width of the title.
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    linePagerIndicator.setLineHeight(ScreenUtils.dp2px(4));
                    linePagerIndicator.setLineWidth(ScreenUtils.dp2px(28));
                    linePagerIndicator.setRoundRadius(ScreenUtils.dp2px(2));
                    linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                    linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    linePagerIndicator.setColors(Color.parseColor("#ff5d5d"));
                    return linePagerIndicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, vp);
        }
    }


    @Override
    public void onSelect(VideoMatterItem matter) {
        // Repeats the limits checked by canSelect, in case a page calls this without asking first.
        if(mThumbAdapter.getData().size() == 1 && isResult)
        {
            showToast("只能选择1段素材哦~");
        }else if(mThumbAdapter.getData().size() == 10){
            showToast("只能选择10段素材哦~");
        }else {
            // The file is probed with MediaInfo to read its duration, which the confirm step later
            // uses as the clip's end time.
            MediaInfo info = new MediaInfo(matter.getLocalPath());
            info.prepare();
            BaseAssetBean bean = new BaseAssetBean();
            bean.setOriginPath(matter.getLocalPath());
            bean.setSelect(true);
            bean.setForegroundPath(matter.getThumb());
            bean.setDuration(info.getDurationUs());
            mThumbAdapter.addData(bean);
            mThumbAdapter.notifyDataSetChanged();
            tvManyHint.setText("已选择"+mThumbAdapter.getData().size()+"段素材");
            enableBtn();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public boolean canSelect() {
        // Lets the category pages ask before offering a clip: false once result mode holds 1 clip
        // or the strip holds 10.
        if(mThumbAdapter.getData().size() == 1 && isResult)
        {
            return false;
        }else if(mThumbAdapter.getData().size() == 10){
            return false;
        }else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful import result that carries data is handled. Other results are ignored.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEEST_CODE_IMPORT) {
            List<MatterEvent> selectList = (List<MatterEvent>) data.getSerializableExtra(EXTRA_KEY_PATH);

            for (int i = 0;i<selectList.size();i++) {
                BaseAssetBean bean = new BaseAssetBean();
                bean.setOriginPath(selectList.get(i).getPath());
                bean.setSelect(true);
                MediaInfo info = new MediaInfo(bean.getOriginPath());
                info.prepare();
                // Video files get their probed duration and image files a fixed 5000*3000 =
                // 15,000,000. A path that matches neither type gets no duration here.
                if(FileUtil.isVideoDocument(bean.getOriginPath())) {
                    bean.setDuration(info.getDurationUs());
                }else if(FileUtil.isImgDocument(bean.getOriginPath()))
                {
                    bean.setDuration(5000* 3000);
                }
                mThumbAdapter.addData(bean);
            }
            // The strip, hint and button are refreshed once after all returned clips are added,
            // not once per clip.
            mThumbAdapter.notifyDataSetChanged();
            tvManyHint.setText("已选择"+mThumbAdapter.getData().size()+"段素材");
            enableBtn();
        }
    }
}
