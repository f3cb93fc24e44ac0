/*
 * Shows the result screen for a saved file: it takes the file path from saved state or the
 * launching intent, closes itself if the file is missing, and otherwise reads the file's media
 * info. Preview, title, hint text and visible buttons are chosen by file type (still image or GIF,
 * audio, or anything else treated as video). Button clicks hand the file to other apps or the
 * system share sheet, set an image or a first video frame as home or lock wallpaper, start the
 * call-show flow or follow the marketing slot. Work that needs the presenter (ad config, free-time
 * notice, video wallpaper, call-show audio) is requested through it, and results come back through
 * the view callbacks. videoPath is the shared state across all of this and is replaced once a
 * cover has been chosen.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.bean.MarketingBean;
import cn.valmevik.sayingwrod.mvp.contract.ExportResultContract;
import cn.valmevik.sayingwrod.mvp.presenter.ExportPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.NTAdManager;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.CallShowManager;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.DouyinShareUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.VideoWallpaper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lansosdk.videoeditor.MediaInfo;

import gdut.bsx.share2.Share2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExportResultActivity extends BaseActivity<ExportPresenter> implements ExportResultContract.View {

    /**
     * Request code for the cover-selection screen; onActivityResult matches it to pick up the new
     * preview frame and the video with the cover added.
     */
    public static final int FRAME_COVER_PATH_KEY = 10025;
    /**
     * Request code that onActivityResult checks to retry setting the call show once the permission
     * check passes.
     */
    private static final int REQUEST_CALL_SHOW_PERMISSION = 101;

    /**
     * Used both as the intent extra name and as the saved-state key, so a recreated activity finds
     * the path in the same place.
     */
    public static final String EXTRA_KEY = "VIDEO_PATH";
    @BindView(R.id.bt_modify_cover)
    TextView btnModifyCover;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.bt_wall_paper)
    TextView btWallpaper;
    @BindView(R.id.bt_screen_off)
    TextView btScreenOff;
    @BindView(R.id.card_ad)
    RelativeLayout cardAd;
    @BindView(R.id.result_share_layout)
    LinearLayout shareLayout;

    @BindView(R.id.video_im)
    ImageView imVideo;
    @BindView(R.id.export_playstate_icon)
    ImageView playState;

    @BindString(R.string.export_result_hint_video)
    String shareVideoHint;
    @BindString(R.string.export_result_hint_audio)
    String shareAudioHint;
    @BindString(R.string.export_result_hint_img)
    String shareImgHint;
    @BindView(R.id.ivAd)
    ImageView ivAd;
    @BindView(R.id.share_hint)
    TextView shareHint;

    /**
     * Path of the file being shown; every share, wallpaper and call-show action reads it at click
     * time, so a cover change in onActivityResult is picked up by later clicks.
     */
    String videoPath;
    ArrayList<String> paths = new ArrayList<>(1);

    /**
     * Prepared in obtainData and released in onDestroy; only its width and height are read, when
     * opening the cover screen.
     */
    MediaInfo mediaInfo;
    private DouyinShareUtil shareUtil = new DouyinShareUtil();

    /**
     * Stays null until onGetAdConfigResult delivers a config, so clicks on the ad image do nothing
     * before then.
     */
    private MarketingBean.Bean adUrlConfigBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_export_result;
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        super.obtainData(bundle);
        if (bundle != null) {
            videoPath = bundle.getString(EXTRA_KEY);
        } else {
            videoPath = getIntent().getStringExtra(EXTRA_KEY);
        }

        // Without this check MediaInfo would be prepared on a path that does not exist; every
        // later action assumes the file is there.
        if (FileUtil.isFileExists(videoPath)) {
            mediaInfo = new MediaInfo(videoPath);
            mediaInfo.prepare();
            return true;
        } else {
            showToast("文件不存在");
            finish();
            return false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the current path, which may already point to the video with the cover added, so a
        // restored activity does not fall back to the original file.
        outState.putString(EXTRA_KEY, videoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Registration here is paired with the unregister in onDestroy; onPaymengReceive only
        // receives events between the two.
        EventBus.getDefault().register(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Makes the saved file visible to the gallery as soon as the result screen opens.
        SystemUtil.updateGallery(videoPath);

        try {
            // Counts each time this screen is set up, starting from 0 when the preference is
            // absent; any failure reading or writing the preference is ignored so the screen still
            // opens.
            int i = SPUtil.getInstance().getAppPreferences().getInt("freeSaveCount", 0);
            i = i + 1;
            SPUtil.getInstance().getAppPreferences().put("freeSaveCount", i);
        } catch (Exception ignored) {
        }

        // Shared by the GIF and bitmap loads: fits the whole file inside the view with 5dp rounded
        // corners and skips the disk cache, so a file rewritten at the same path is not shown from
        // a stale entry.
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation(new CenterInside(), new RoundedCornersTransformation(ScreenUtil.dp2px(5), 0))).diskCacheStrategy(DiskCacheStrategy.NONE);
        // GIFs load as animated drawables, audio gets a fixed placeholder because there is nothing
        // to draw, and every other file loads as a single bitmap.
        if (FileUtil.isGifDocument(videoPath)) {
            Glide.with(this).asGif().load(videoPath).apply(options).into(imVideo);
        } else if (FileUtil.isAudioDocument(videoPath)) {
            imVideo.setImageResource(R.mipmap.bg_export_audio);
        } else {
            Glide.with(this).asBitmap().load(videoPath).apply(options).into(imVideo);
        }
        getPresenter().notifyFreeTime();
        showAd();
        isShowLocalAd();

        // The lock-screen button is hidden for two specific channel names and shown for every
        // other channel; the two type checks below may hide it again.
        if ("xiaomi".equals(ChannelUtil.getUmengChannel(App.instance)) || "vivo".equals(ChannelUtil.getUmengChannel(App.instance))) {
            btScreenOff.setVisibility(View.GONE);
        } else {
            btScreenOff.setVisibility(View.VISIBLE);
        }
        // Order matters: checkFileType sets the per-type layout, then
        // checkWallpaperAndLockScreenShow hides both wallpaper buttons for GIFs and videos,
        // overriding the channel choice above.
        checkFileType(videoPath);
        checkWallpaperAndLockScreenShow(videoPath);
    }

    /**
     * Runs on whatever thread posts the PayEvent. Event codes 4 and 3 each record a different stat
     * for this save screen, both tagged with the plan title; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent event) {
        if (event.getCode() == 4) {
            onStatis("34_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            StatUtil.onStat("34_save_govip_succes", "name", event.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    private void checkWallpaperAndLockScreenShow(String videoPath) {
        // Uses FileUtil.isVideoFile, not isVideoDocument as elsewhere, so which files lose the two
        // buttons depends on that method's test.
        if (FileUtil.isGifDocument(videoPath)|| FileUtil.isVideoFile(videoPath)) {
            btWallpaper.setVisibility(View.GONE);
            btScreenOff.setVisibility(View.GONE);
        }
    }

    private void checkFileType(String videoPath) {
        // Images and GIFs get no share row, play icon or cover button, and the preview is not
        // clickable; audio keeps sharing and playback but loses the cover and both wallpaper
        // buttons; anything else gets the full video layout. In the video branch the wallpaper
        // buttons are left as earlier code set them.
        if (FileUtil.isImgDocument(videoPath) || FileUtil.isGifDocument(videoPath)) {
            shareLayout.setVisibility(View.GONE);
            playState.setVisibility(View.GONE);
            btnModifyCover.setVisibility(View.GONE);
            shareHint.setText(shareImgHint);
            imVideo.setClickable(false);
            tvTitle.setText("图片保存成功");
        } else if (FileUtil.isAudioDocument(videoPath)) {
            imVideo.setClickable(true);
            playState.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            btnModifyCover.setVisibility(View.GONE);
            btWallpaper.setVisibility(View.GONE);
            btScreenOff.setVisibility(View.GONE);
            shareHint.setText(shareAudioHint);
            tvTitle.setText("音频保存成功");
        } else {
            imVideo.setClickable(true);
            playState.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            btnModifyCover.setVisibility(View.VISIBLE);
            shareHint.setText(shareVideoHint);
            tvTitle.setText("视频保存成功");
        }
    }


    /**
     * Only asks the presenter for the marketing config; the ad card stays hidden until
     * onGetAdConfigResult makes it visible.
     */
    private void isShowLocalAd() {
        //获取营销位配置
            getPresenter().getAdConfig();
    }

    private void showAd() {
        // A full-screen ad is shown only when AdConstant allows it and a presenter exists; the
        // string passed identifies the ad slot to NTAdManager.
        if (AdConstant.instance().needShowExportedAd()) {
            if (getPresenter() == null) return;
            NTAdManager adManager = new NTAdManager();
            adManager.showScreenAd(this, "205");
        }

    }

    @Override
    protected void inject() {
        // Creates the presenter only once, so calling inject again keeps the existing instance.
        if (presenter == null) {
            presenter = new ExportPresenter();
        }
    }


    @OnClick({R.id.bt_modify_cover, R.id.bt_back, R.id.bt_kuaishou, R.id.bt_wx, R.id.bt_douying, R.id.bt_more, R.id.bt_to_main, R.id.douyin_tag, R.id.bt_wx_pyq, R.id.ivAd, R.id.bt_call_show, R.id.bt_wall_paper, R.id.bt_screen_off, R.id.video_im})
    public void onClick(View view) {

        // When CheckUtil.isFastClick() returns false, the click is dropped with a toast and no
        // handler below runs.
        if (!CheckUtil.isFastClick()) {
            showToast("点的太快了");
            return;
        }

        switch (view.getId()) {
            case R.id.bt_to_main:
                //返回首页
                onStatis("save_close");
                Intent i = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it; finishing here also removes this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;

            case R.id.bt_back:
                //返回
                onStatis("save_back");
                finish();
                break;
            case R.id.bt_douying:
            case R.id.douyin_tag:
                onStatis("save_dou");
                // Video files go through shareToPublish, and every other type goes through
                // shareImgToEditor; a false return from either shows the same not-installed toast.
                if (FileUtil.isVideoDocument(videoPath)) {
                    if (!shareUtil.shareToPublish(this, videoPath, "爱字幕制作", true)) {
                        showToast("未分享成功，可能是未安装抖音，请安装后重试");
                    }
                    break;
                } else {
                    if (!shareUtil.shareImgToEditor(this, videoPath, "爱字幕制作")) {
                        showToast("未分享成功，可能是未安装抖音，请安装后重试");
                    }
                    break;
                }
            case R.id.bt_kuaishou:
                onStatis("save_kuai");
                try {
                    // Opens another app by its fixed package name. Any failure to launch, such as
                    // no launch intent for that package, is caught and shown as a toast.
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.smile.gifmaker"));
                } catch (Exception e) {
                    showToast("检查您是否安装了快手App");
                }
                break;
            case R.id.bt_wx:
            case R.id.bt_wx_pyq:
                openWx();
                break;
            case R.id.bt_modify_cover:
                //选择封面
                onStatis("save_cover");
                // Width and height come from mediaInfo, which was prepared when the screen opened.
                // The cover screen is started for a result so onActivityResult can swap in the new
                // video.
                if (FileUtil.isFileExists(videoPath)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("frameVideoPath", videoPath);
                    bundle.putInt("width", mediaInfo.getWidth());
                    bundle.putInt("height", mediaInfo.getHeight());
                    LoginLogic.jump(this, SelectedCoverActivity.class, bundle, true, FRAME_COVER_PATH_KEY);
                } else {
                    showToast("没有视频可以添加封面哦");
                }
                break;
            case R.id.bt_more:
                onStatis("save_other");
                try {
                    // Chooses the MIME type from the file type. A file matching none of the three
                    // checks shares nothing, and any throwable from Share2 falls back to the plain
                    // system share.
                    if (FileUtil.isVideoDocument(videoPath)) {
                        new Share2.Builder(this)
                                .setContentType("video/*")
                                .setShareFileUri(getShareFileUri())
                                .setTitle("分享视频")
                                .build()
                                .shareBySystem();
                    } else if (FileUtil.isAudioDocument(videoPath)) {
                        new Share2.Builder(this)
                                .setContentType("audio/*")
                                .setShareFileUri(getAudioShareFileUri())
                                .setTitle("分享音频")
                                .build()
                                .shareBySystem();
                    } else if (FileUtil.isImgDocument(videoPath)) {
                        Uri uri = gdut.bsx.share2.FileUtil.getFileUri(this, "image/*", new File(videoPath));
                        new Share2.Builder(this)
                                .setContentType("image/*")
                                .setShareFileUri(uri)
                                .setTitle("分享图片")
                                .build()
                                .shareBySystem();
                    }
                } catch (Throwable e) {
                    startSystemShare();
                }
                break;
            case R.id.bt_call_show:
                // When the permission check fails, nothing else happens here; the
                // REQUEST_CALL_SHOW_PERMISSION branch of onActivityResult checks again and
                // continues.
                if (CallShowManager.checkPermission(this)) {
                    setCallShow(videoPath);
                }
                break;
            case R.id.bt_wall_paper:
                setWallPaper();
                break;
            case R.id.ivAd:
                onStatis("save_ad_click");
                if (adUrlConfigBean != null) {
                    // Link types 0 and 3 open linkurl in the in-app web page, 1 copies the wx
                    // value and offers to open the app only when that value is non-empty, 2 opens
                    // the member screen, and any other value does nothing.
                    switch (adUrlConfigBean.getLinktype()) {
                        case 0:
                        case 3:
                            goUrl(adUrlConfigBean.getLinkurl());
                            break;
                        case 1:
                            String wx = adUrlConfigBean.getWx();
                            if (!TextUtils.isEmpty(wx)) {
                                openContact(wx);
                            }
                            break;
                        case 2:
                            LoginLogic.jump(this, MemberActivity.class, true);
                            break;
                    }
                }
                break;
            case R.id.video_im:
                VideoPlayActivity.startThisActivity(this, videoPath);
                break;
            case R.id.bt_screen_off:
                setLockWallPaper();
                break;
        }
    }


    /**
     * Fallback share used when Share2 throws. It sends the file with a wildcard type so any
     * receiver can accept it, and shows the failure message when no activity resolves or anything
     * throws.
     */
    private void startSystemShare() {
        try {
            File file = new File(videoPath);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            // The authority has to match a declared FileProvider. Otherwise getUriForFile throws
            // IllegalArgumentException, and the catch below shows an error.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "cn.valmevik.sayingwrod.fileProvider", file));
            if (share.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(share, "Share"));
            } else {
                showError("分享失败");
            }
        } catch (Throwable e) {
            showError("分享失败");
        }
    }

    /**
     * 设置壁纸
     */
    private void setWallPaper() {
        // Images are scaled to the screen and set as the home wallpaper here. Every other type is
        // passed to the presenter's adjustScreenVideo, and adjuctVideoPath is the view callback
        // that hands a path to VideoWallpaper. If decodeFile returns null, adjuctScreen throws and
        // the catch below shows the error toast.
        try {
            if (!TextUtils.isEmpty(videoPath)) {
                StatUtil.onStat("save_lockscreen");
                Bitmap saveBitmap;
                if (FileUtil.isImgDocument(videoPath)) {
                    Bitmap mBitmap = BitmapFactory.decodeFile(videoPath);
                    saveBitmap = adjuctScreen(mBitmap);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The bitmap is written to PNG in memory because WallpaperManager.setStream
                    // takes a stream rather than a Bitmap.
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    InputStream mInputStream = new ByteArrayInputStream(bos.toByteArray());
                    WallpaperManager wpm = WallpaperManager.getInstance(getViewContext());
                    // From API 24 the call can target only the home screen through FLAG_SYSTEM;
                    // older versions have no flag, so the single-argument call sets the wallpaper
                    // as a whole.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wpm.setStream(mInputStream, new Rect(0, 0, saveBitmap.getWidth(), saveBitmap.getHeight()), false, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wpm.setStream(mInputStream);
                    }
                    ToastUtil.showText(getViewContext(), "壁纸设置成功！");
                } else {
                    getPresenter().adjustScreenVideo(videoPath);
                }

            } else {
                showToast("文件不存在");
            }
        } catch (Exception e) {
            ToastUtil.showText(getViewContext(), "设置错误");
            e.printStackTrace();
        }
    }

    /**
     * 设置锁屏
     */
    private void setLockWallPaper() {
        try {
            //有视频地址的情况下
            if (!TextUtils.isEmpty(videoPath)) {
                // This records the same stat name as setWallPaper, so home and lock wallpaper
                // actions share one counter.
                StatUtil.onStat("save_lockscreen");
                WallpaperManager wpm = WallpaperManager.getInstance(getViewContext());
                Bitmap mBitmap;
                if (FileUtil.isImgDocument(videoPath)) {
                    mBitmap = BitmapFactory.decodeFile(videoPath);
                } else {
                    // For non-images the frame used is at time 0, snapped to the closest sync
                    // frame; the retriever is released in finally even when setDataSource throws.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(videoPath);
                        mBitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } finally {
                        media.release();
                    }
                }
                // A file that cannot be decoded or has no frame ends the method silently, with
                // neither the success nor the error toast.
                if (mBitmap == null) {
                    return;
                }
                Bitmap saveBitmap = adjuctScreen(mBitmap);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                InputStream mInputStream = new ByteArrayInputStream(bos.toByteArray());
                // FLAG_LOCK targets only the lock screen from API 24; below that the
                // single-argument call sets the regular wallpaper instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wpm.setStream(mInputStream, new Rect(0, 0, saveBitmap.getWidth(), saveBitmap.getHeight()), false, WallpaperManager.FLAG_LOCK);
                } else {
                    wpm.setStream(mInputStream);
                }
                ToastUtil.showText(getViewContext(), "锁屏设置成功！");
            } else {
                showToast("文件不存在");
            }
        } catch (Exception e) {
            ToastUtil.showText(getViewContext(), "设置错误");
            e.printStackTrace();
        }
    }

    /**
     * @desc: 剪切Bitmap使适应于屏幕
     */
    private Bitmap adjuctScreen(Bitmap b) {
        // Fits the whole bitmap onto a black screen-sized canvas, keeping its aspect ratio and
        // centring it. A bitmap relatively wider than the screen is scaled to the screen width,
        // otherwise to the screen height. Example: screen 1080x2340 (ratio 0.46), image 1000x1000
        // (ratio 1.0), so scale = 1080/1000 = 1.08 and the image is drawn at 1080x1080 in rect (0,
        // 630, 1080, 1710), with black bands above and below.
        int w = ScreenUtil.getScreenWidth(getViewContext());
        int h = ScreenUtil.getScreenHeight(getViewContext());
        Bitmap newB = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newB);
        int w_b = b.getWidth();
        int h_b = b.getHeight();
        float per_b_r = (float) w_b * 1.0f / (float) h_b * 1.0f;
        float per_n_r = (float) w * 1.0f / (float) h * 1.0f;
        float scale = per_b_r > per_n_r ? ((float) w) / w_b : ((float) h) / h_b;

        float md_w = w / 2;
        float md_h = h / 2;
        float halfWidth = w_b * scale / 2;
        float halfHeight = h_b * scale / 2;
        RectF rect = new RectF(md_w - halfWidth, md_h - halfHeight, md_w + halfWidth, md_h + halfHeight);
        Rect rect_b = new Rect(0, 0, b.getWidth(), b.getHeight());
        // The black fill is what shows in the bands the scaled bitmap does not cover.
        cv.drawColor(Color.BLACK);
        cv.drawBitmap(b, rect_b, rect, new Paint());
        return newB;
    }

    private void goUrl(String url) {
        // An empty link does not open the web screen; it shows an error message instead.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_param_key", url);
            LoginLogic.jump(this, WebActivity.class, bundle, true);
        } else {
            showError("跳转URL不能为空");
        }
    }

    public void openContact(final String contactWX) {
        // The ID is copied before the dialog opens, so it is already on the clipboard whether the
        // user cancels or goes on to open the app.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText(null, contactWX);
        cm.setPrimaryClip(cd);

        List<DialogConfirm.ChooseItem> chooseItemList = new ArrayList<>();
        chooseItemList.add(DialogConfirm.ChooseItem.itemcancel);
        chooseItemList.add(DialogConfirm.ChooseItem.itemgored);
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false)
                .content(String.format(getString(R.string.user_contact_message), contactWX),
                        getResources().getColor(R.color.text_black))
                .items(chooseItemList).listener((dialog, type) -> {
            // dismissAllowingStateLoss avoids the exception a normal dismiss can throw once the
            // activity state has been saved; only the itemgored choice goes on to open the app.
            dialog.dismissAllowingStateLoss();
            if (type == DialogConfirm.ChooseItem.itemgored) {
                openWx();
            }
        }).build().show(getSupportFragmentManager(), "dialog_Contact_confirm");
    }

    private void openWx() {
        try {
            // Starts one activity of another app by explicit component with launcher category and
            // a new task. ActivityNotFoundException, raised when that app is absent, becomes a
            // toast.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    public Uri getShareFileUri() {
        // Both URI helpers build a shareable URI for the current videoPath with Share2's FileUtil
        // and differ only in the MIME type passed.
        return gdut.bsx.share2.FileUtil.getFileUri(this, "video/*", new File(videoPath));
    }

    public Uri getAudioShareFileUri() {
        return gdut.bsx.share2.FileUtil.getFileUri(this, "audio/*", new File(videoPath));
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void onGetAdConfigResult(MarketingBean.Bean adUrlConfigBean) {
        onStatis("save_ad");
        cardAd.setVisibility(View.VISIBLE);
        this.adUrlConfigBean = adUrlConfigBean;
        Glide.with(this).load(adUrlConfigBean.getThumbimages())
                .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8))))).into(ivAd);
    }

    @Override
    public void adjuctVideoPath(String toAdjuctVideoPath) {
        // Hands the path it receives to VideoWallpaper to set it as the wallpaper.
        new VideoWallpaper().setToWallPaper(this, toAdjuctVideoPath);
    }

    @Override
    public void setCallShowComplete(String videoPath, String audioPath) {
        // Applies the call show with the video and audio paths given, then notifies the presenter
        // of free-time use again, as onViewCreated does.
        CallShowManager.setCallShow(this, videoPath, audioPath);
        getPresenter().notifyFreeTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // videoPath switches to the video with the cover added, and
        // onSaveInstanceState keeps it from then on. mediaInfo still describes the file opened in
        // obtainData.
        if (requestCode == FRAME_COVER_PATH_KEY && resultCode == RESULT_OK) {
            String framePath = data.getStringExtra("framePath");
            String addCoverVideoPath = data.getStringExtra("addCoverVideoPath");
            // The preview shows the chosen frame, while videoPath moves to the new video so later
            // shares and wallpaper actions use it.
            Glide.with(this).asBitmap().load(framePath).into(imVideo);
            videoPath = addCoverVideoPath;
        } else if (requestCode == REQUEST_CALL_SHOW_PERMISSION) {
            // After the permission screen returns, the permission is checked again and the call
            // show goes ahead only if it now passes and a path exists.
            if (videoPath != null) {
                if (CallShowManager.checkPermission(this)) {
                    setCallShow(videoPath);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the MediaInfo prepared in obtainData; it is null when the file was missing and
        // the screen finished early.
        if (mediaInfo != null) {
            mediaInfo.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Records the save stat with new-user and VIP flags, then leaves the decision to SaveLogic
     * along with the two tags passed at the end. Only a positive answer starts the presenter's
     * call-show audio extraction for this path. SaveLogic's loading callbacks map to this screen's
     * loading indicator.
     */
    private void setCallShow(final String path) {
        StatUtil.onStat("34_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        SaveLogic.instance().save(this, new SaveLogic.OnSaveLogicBack() {
            @Override
            public void onSaveLogicBack(boolean save) {
                if (save) {
                    if (presenter != null) {
                        presenter.extractCallShowAudio(path);
                    }
                }
            }

            @Override
            public void mShowLoading(String msg) {
                showLoading(msg);
            }

            @Override
            public void mLoadComplete() {
                loadingCompelete();
            }

        }, "34_save_vip", "34_save_pop");


    }
}
