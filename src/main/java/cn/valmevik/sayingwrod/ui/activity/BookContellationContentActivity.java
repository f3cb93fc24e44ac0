/*
 * Shows one constellation video item, read as a Serializable ConstellationVideoBean from saved
 * state or the launching intent: its thumbnail, name, description and a looping video. The start
 * button opens either a name-entry dialog or a birthday date picker, depending on a boolean extra.
 * Both lead to BookConstellationPreviewActivity with a bundle holding the item's calculate type
 * and id, plus either the name or the birth time in seconds. The share button asks the presenter
 * for a share URL, and onGetShareUrl then opens a bottom sheet that shares through UMeng or copies
 * text to the clipboard. The bean read in obtainData is the state every later step uses.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConstellationVideoBean;
import cn.valmevik.sayingwrod.bean.ShareUrlBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.mvp.contract.BookContellationContentContract;
import cn.valmevik.sayingwrod.mvp.presenter.BookConstellationContentPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogEnterName;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.datepick.TimePickerDialog;
import cn.valmevik.sayingwrod.view.datepick.data.Type;
import cn.valmevik.sayingwrod.view.datepick.listener.OnDateSetListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class BookContellationContentActivity extends BaseActivity<BookContellationContentContract.Presenter> implements DialogEnterName.OnNameEnterListener, BookContellationContentContract.View {

    /**
     * Key of the boolean that picks name entry (true) over the date picker.
     */
    public static final String TYPE_IS_NAME="type_is_name";
    /**
     * Key under which the ConstellationVideoBean is passed in.
     */
    public static final String TYPE_CONTELLATION = "Contellation";
    @BindView(R.id.author_icon)
    RoundedImageView authorIcon;
    @BindView(R.id.author_name)
    TextView authorName;
    @BindView(R.id.mMaterialCountTv)
    TextView mMaterialCountTv;
    @BindView(R.id.vv_template)
    VideoView vvTemplate;
    @BindView(R.id.btn_qa)
    ImageView btnQa;
    private ConstellationVideoBean constellationVideoBean;
    /**
     * Holds the share bottom sheet so the button lambdas can dismiss it; a new sheet replaces it
     * on every share.
     */
    private BottomSheetDialog dialogEditText;
    /**
     * Stays false unless TYPE_IS_NAME is found in the bundle or the intent.
     */
    private boolean isNameConstellation;

    @Override
    protected void inject() {
        presenter = new BookConstellationContentPresenter();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Wires the Q&A button for the constellation target type.
        new FunctionMenuDispatcher().bindQaListener(this, TargetType.TARGET_CONSTELLATION,true,btnQa);
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        // The saved-state bundle is checked before the intent; if neither has the key the bean
        // stays null and initData shows nothing.
        if (bundle != null && bundle.containsKey(TYPE_CONTELLATION)) {
            constellationVideoBean = (ConstellationVideoBean) bundle.getSerializable(TYPE_CONTELLATION);
        } else if (getIntent() != null && getIntent().hasExtra(TYPE_CONTELLATION)) {
            constellationVideoBean = (ConstellationVideoBean) getIntent().getSerializableExtra(TYPE_CONTELLATION);
        }
        if (bundle != null && bundle.containsKey(TYPE_IS_NAME)) {
            isNameConstellation = bundle.getBoolean(TYPE_IS_NAME);
        } else if (getIntent() != null && getIntent().hasExtra(TYPE_IS_NAME)) {
            // Defaults to false when the extra can't be read as a boolean.
            isNameConstellation = getIntent().getBooleanExtra(TYPE_IS_NAME,false);
        }
        return super.obtainData(bundle);
    }

    @Override
    protected void initData() {
        super.initData();
        if (constellationVideoBean != null) {
            // The thumbnail is fit-centred, then given corners of 5 dp converted to pixels; the
            // same placeholder is used while loading and on error.
            RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new FitCenter(), new RoundedCorners(ScreenUtil.dp2px(5)))).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.book_adapter_placeholder)
                    .error(R.mipmap.book_adapter_placeholder);
            Glide.with(App.instance).load(constellationVideoBean.getThumbimage()).apply(mRequestOptions).into(authorIcon);
            authorName.setText(constellationVideoBean.getName());
            mMaterialCountTv.setText(constellationVideoBean.getDes());
            vvTemplate.setVideoPath(constellationVideoBean.getVideofile());
            vvTemplate.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback is positioned at 100 ms instead of 0, and the video is scaled to
                    // fill the view, with the overflow cropped.
                    mp.seekTo(100);
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
            });
            // Loops the video: on the model "PCLM50" the path is set again, which re-prepares it
            // so the prepared listener seeks to 100 ms again; other devices just seek back to 100
            // ms and restart.
            vvTemplate.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Skips the restart if the view field has already been cleared.
                    if (vvTemplate != null) {
                        if ("PCLM50".equals(SystemUtil.getSystemModel())){
                            vvTemplate.setVideoPath(constellationVideoBean.getVideofile());
                        }else{
                            mp.seekTo(100);
                        }
                        vvTemplate.start();
                    }
                }
            });
            // Called before preparation finishes; VideoView holds the start request until the
            // player is prepared.
            vvTemplate.start();
        }
    }

    /**
     * One handler serves all three ids; the listeners are attached by the matching view-binding
     * class.
     */
    @OnClick({R.id.mStartMarkTv, R.id.mBackIv, R.id.btn_share_template})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mStartMarkTv:
                if (isNameConstellation){
                    showNameEditDialog();
                }else{
                    showTimePickerDialog();
                }
                break;
            case R.id.mBackIv:
                finish();
                break;
            case R.id.btn_share_template:
                // Any exception from building the id string or from the presenter call becomes an
                // error toast rather than a crash.
                try {
                    if (constellationVideoBean != null) {
                        // The id is turned into a string by appending it to ""; nothing is
                        // requested when the bean is null.
                        getPresenter().getShareUrl(constellationVideoBean.getId() + "");
                    }
                } catch (Exception e) {
                    showError("分享失败,数据不存在");
                }
                break;
        }
    }


    public void showTimePickerDialog() {
        // When Utils.isFastClick() is true the picker is not opened.
        if (Utils.isFastClick())
            return;
        // The range runs from 100×365 days before now to 10×365 days after now. The (long) cast
        // makes the product a long, e.g. 100×365×86,400,000 = 3,153,600,000,000 ms, which would
        // overflow an int.
        TimePickerDialog mTimePickerDialog = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                Bundle bundle = new Bundle();
                bundle.putString("data_type", constellationVideoBean.getCalculateType());
                bundle.putString("data_id", constellationVideoBean.getId() + "");
                // The picker gives milliseconds and the preview gets whole seconds, so
                // 1,500,000,000,123 ms becomes 1,500,000,000.
                bundle.putLong("data_time", millseconds / 1000);
                LoginLogic.jump(getFragmentContext(), BookConstellationPreviewActivity.class, bundle, true);
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("请选择生日").setYearText("年").setMonthText("月").setDayText("日").setCyclic(false).setMinMillseconds(System.currentTimeMillis() - (long) 100 * 365 * 1000 * 60 * 60 * 24).setMaxMillseconds(System.currentTimeMillis() + (long) 10 * 365 * 1000 * 60 * 60 * 24).setCurrentMillseconds(System.currentTimeMillis()).setThemeColor(0)
                .setType(Type.YEAR_MONTH_DAY).setWheelItemTextNormalColor(Color.parseColor("#42000000")).setWheelItemTextSelectorColor(Color.parseColor("#e6000000")).setWheelItemTextSize(12).build();
        mTimePickerDialog.show(this.getSupportFragmentManager(), "");
    }

    public void showNameEditDialog() {
        if (Utils.isFastClick())
            return;
        DialogEnterName enterName = new DialogEnterName();
        // The entered name comes back to this activity through onNameEnter.
        enterName.setOnNameEnterListener(this);
        enterName.show(this.getSupportFragmentManager(), "");
    }

    @Override
    public void onNameEnter(String name) {
        // Uses the same type and id keys as the date path, but sends data_name and
        // data_is_name=true in place of data_time.
        Bundle bundle = new Bundle();
        bundle.putString("data_type", constellationVideoBean.getCalculateType());
        bundle.putString("data_id", constellationVideoBean.getId() + "");
        bundle.putString("data_name", name);
        bundle.putBoolean("data_is_name", true);
        LoginLogic.jump(this, BookConstellationPreviewActivity.class, bundle, true);
    }

    @Override
    public void onGetShareUrl(ShareUrlBean shareUrlBean) {
        // A stat event with the item's name is recorded before the dialog opens, and only when the
        // bean is present.
        if (constellationVideoBean != null){
            onStatis("2_share",constellationVideoBean.getName());
            showShareDialog(shareUrlBean);
        }
    }

    private void showShareDialog(ShareUrlBean shareUrlBean) {
        if (constellationVideoBean==null){
            showError("数据不存在");
            return;
        }
        // Inflated with no parent; the bottom sheet supplies the layout parameters when it is set
        // as content.
        View shareDialog = View.inflate(this, R.layout.dialog_share_template, null);
        TextView btnCancle = shareDialog.findViewById(R.id.btn_cancel);
        LinearLayout btnqq = shareDialog.findViewById(R.id.btn_share_qq);
        LinearLayout btnWx = shareDialog.findViewById(R.id.btn_share_wx);
        LinearLayout btnWxCircle = shareDialog.findViewById(R.id.btn_share_wx_circle);
        LinearLayout btnqzone = shareDialog.findViewById(R.id.btn_share_qzone);
        LinearLayout btnUrlCopy = shareDialog.findViewById(R.id.btn_share_copy_url);

        // dialogEditText is assigned further down before show, so this dismisses the sheet created
        // in this call.
        btnCancle.setOnClickListener(v -> dialogEditText.dismiss());
        // A single UMWeb is built once and shared by all four platform buttons.
        UMWeb web = new UMWeb(shareUrlBean.getUrl());
        web.setTitle(constellationVideoBean.getName());//标题
        UMImage thumb;
        // Falls back to the launcher icon when the item has no thumbnail URL.
        if (TextUtils.isEmpty(constellationVideoBean.getThumbimage())) {
            thumb = new UMImage(this, R.mipmap.ic_launcher);
        } else {
            thumb = new UMImage(this, constellationVideoBean.getThumbimage());
        }
        web.setThumb(thumb);  //缩略图
        web.setDescription(constellationVideoBean.getDes());//描述
        // Each branch shares or copies, records a stat with the channel label, then dismisses the
        // sheet.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.btn_share_wx:
                    shareTemplateBy(SHARE_MEDIA.WEIXIN, web);
                    onStatis("2_share_way","微信");
                    dialogEditText.dismiss();
                    break;
                case R.id.btn_share_wx_circle:
                    shareTemplateBy(SHARE_MEDIA.WEIXIN_CIRCLE, web);
                    onStatis("2_share_way","微信朋友圈");
                    dialogEditText.dismiss();
                    break;
                case R.id.btn_share_qq:
                    shareTemplateBy(SHARE_MEDIA.QQ, web);
                    onStatis("2_share_way","QQ");
                    dialogEditText.dismiss();
                    break;
                case R.id.btn_share_qzone:
                    shareTemplateBy(SHARE_MEDIA.QZONE, web);
                    onStatis("2_share_way","QQ空间");
                    dialogEditText.dismiss();
                    break;
                case R.id.btn_share_copy_url:
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the bean's text field, not its URL field.
                    ClipData mClipData = ClipData.newPlainText("Label", shareUrlBean.getText());
                    cm.setPrimaryClip(mClipData);
                    showToast("链接已复制到剪贴板");
                    onStatis("2_share_way","复制链接");
                    dialogEditText.dismiss();
                    break;
                default:
                    break;
            }
        };
        btnqq.setOnClickListener(listener);
        btnqzone.setOnClickListener(listener);
        btnWx.setOnClickListener(listener);
        btnWxCircle.setOnClickListener(listener);
        btnUrlCopy.setOnClickListener(listener);
        dialogEditText = new BottomSheetDialog(this, R.style.dialog);
        // A tap outside the sheet also closes it.
        dialogEditText.setCanceledOnTouchOutside(true);
        dialogEditText.setContentView(shareDialog);
        dialogEditText.show();
    }

    private void shareTemplateBy(SHARE_MEDIA platform, UMWeb web) {
        // The outcome of each share is reported to umShareListener as a toast.
        new ShareAction(this).setPlatform(platform).withMedia(web)
                .setCallback(umShareListener).share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        // Nothing is shown when a share starts.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享取消");
        }
    };

    @Override
    public Activity getFragmentContext() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_book_constellation_content;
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
