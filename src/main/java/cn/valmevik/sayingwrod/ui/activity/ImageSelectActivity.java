package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.mvp.contract.ImageSelectContract;
import cn.valmevik.sayingwrod.mvp.presenter.ImageSelectPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.MixSelectAdapter;
import cn.valmevik.sayingwrod.ui.model.FunctionJumpViewModel;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.spinner.NiceSpinner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：本地图片（可含GIF、视频），按相册筛选。选中的媒体可先审核、再按请求宽高裁剪，
 * 然后以CursorData放在"result_media"里返回；jump_direct时直接进入request_type对应的功能。
 */
public class ImageSelectActivity extends BaseActivity<ImageSelectPresenter>
        implements ImageSelectContract.View, LoadCallback<List<CursorData>>,
        BaseQuickAdapter.OnItemClickListener, AdapterView.OnItemSelectedListener {

    public static final String NEED_VIDEO = "need_video";
    public static final String NEED_GIF = "need_gif";
    public static final String NEED_CROP = "need_crop";
    public static final String NEED_AUDIT = "need_audit";
    public static final String REQUEST_WIDTH = "request_width";
    public static final String REQUEST_HEIGHT = "request_height";
    public static final String REQUEST_TYPE = "request_type";
    public static final String JUMP_DIRECT = "jump_direct";
    public static final String RESULT_MEDIA = "result_media";

    @BindView(R.id.image_select_toolbar)
    Toolbar toolbar;
    @BindView(R.id.image_select_list)
    RecyclerView recyclerView;
    @BindView(R.id.image_select_spinner)
    NiceSpinner spinner;
    @BindView(R.id.image_select_empty)
    TextView emptyTv;

    private boolean needVideo = false;
    private boolean needGif = true;
    private boolean needCrop = false;
    private boolean needAudit = true;
    private boolean jumpDirect = false;
    private int requestWidth;
    private int requestHeight;
    private int requestType = -1;

    private MixSelectAdapter adapter;
    private final List<CursorData> allMedia = new ArrayList<>();
    private final List<String> albums = new ArrayList<>();
    private FunctionJumpViewModel jumpViewModel;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ImageSelectPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_image_select;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        needVideo = getBooleanParams(savedInstanceState, NEED_VIDEO, needVideo);
        needGif = getBooleanParams(savedInstanceState, NEED_GIF, needGif);
        needCrop = getBooleanParams(savedInstanceState, NEED_CROP, needCrop);
        needAudit = getBooleanParams(savedInstanceState, NEED_AUDIT, needAudit);
        jumpDirect = getBooleanParams(savedInstanceState, JUMP_DIRECT, jumpDirect);
        requestWidth = getIntParams(savedInstanceState, REQUEST_WIDTH, 0);
        requestHeight = getIntParams(savedInstanceState, REQUEST_HEIGHT, 0);
        requestType = getIntParams(savedInstanceState, REQUEST_TYPE, -1);
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveBooleanParams(outState, NEED_VIDEO, needVideo);
        saveBooleanParams(outState, NEED_GIF, needGif);
        saveBooleanParams(outState, NEED_CROP, needCrop);
        saveBooleanParams(outState, NEED_AUDIT, needAudit);
        saveBooleanParams(outState, JUMP_DIRECT, jumpDirect);
        saveIntParams(outState, REQUEST_WIDTH, requestWidth);
        saveIntParams(outState, REQUEST_HEIGHT, requestHeight);
        saveIntParams(outState, REQUEST_TYPE, requestType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(needVideo ? "选择图片/视频" : "选择图片");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new GridItemDecoration(10, 10, Color.BLACK));
        adapter = new MixSelectAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        emptyTv.setText("正在加载...");
        getPresenter().fetchImages(needGif, needVideo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void success(List<CursorData> data) {
        runOnUiThread(() -> {
            allMedia.clear();
            albums.clear();
            albums.add(needVideo ? "全部" : "全部图片");
            if (data != null) {
                allMedia.addAll(data);
                for (CursorData item : data) {
                    if (!TextUtils.isEmpty(item.getAlbum()) && !albums.contains(item.getAlbum())) {
                        albums.add(item.getAlbum());
                    }
                }
            }
            spinner.attachDataSource(albums);
            spinner.setSelectedIndex(0);
            showAlbum(0);
        });
    }

    @Override
    public void failure(Throwable t) {
        runOnUiThread(() -> {
            emptyTv.setText("加载失败");
            emptyTv.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Index 0 shows every item, any other index the items of that album.
     */
    private void showAlbum(int index) {
        List<CursorData> shown = new ArrayList<>();
        for (CursorData item : allMedia) {
            if (index <= 0 || index >= albums.size() || TextUtils.equals(albums.get(index), item.getAlbum())) {
                shown.add(item);
            }
        }
        adapter.setNewData(shown);
        emptyTv.setText(needVideo ? "无图片和视频" : "无图片");
        emptyTv.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showAlbum(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        CursorData item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (!needAudit) {
            onSelected(item);
        } else if (item.getGenericType() == 256) {
            getPresenter().onVideoAudit(item);
        } else {
            getPresenter().onImgAudit(item);
        }
    }

    /**
     * check == 1 passes the audit; anything else shows why the media was refused.
     */
    @Override
    public void onImgAuditSuccess(ImageAtionBean bean, CursorData data) {
        if (bean == null) {
            showError(getResources().getString(R.string.check_fail));
            return;
        }
        if (bean.getCheck() == 1) {
            onSelected(data);
        } else {
            MediaAuditUtils.showErrorDialog(data.getGenericType() == 256 ? MediaAuditUtils.MEDIA_VIDEO_TYPE : MediaAuditUtils.MEDIA_IMAGE_TYPE,
                    bean, getSupportFragmentManager());
        }
    }

    private void onSelected(CursorData data) {
        if (needCrop && data.getGenericType() != 256) {
            startCrop(data.getPath());
        } else {
            deliver(data);
        }
    }

    /**
     * Crops to the requested width:height (free when none was given) and at most that size.
     */
    private void startCrop(String path) {
        String outPath = FileUtil.getImgCropPath() + System.currentTimeMillis() + ".png";
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setHideBottomControls(true);
        UCrop crop = UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(outPath))).withOptions(options);
        if (requestWidth > 0 && requestHeight > 0) {
            crop = crop.withAspectRatio(requestWidth, requestHeight).withMaxResultSize(requestWidth, requestHeight);
        }
        crop.start(this);
    }

    private void deliver(CursorData data) {
        if (jumpDirect) {
            getJumpViewModel().startDirectJump(this, requestType, data);
        } else {
            Intent intent = new Intent();
            intent.putExtra(RESULT_MEDIA, data);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            String path = FileUtil.getPath(this, UCrop.getOutput(data));
            if (TextUtils.isEmpty(path)) {
                showError("剪裁图片错误");
                return;
            }
            File file = new File(path);
            CursorData cropped = new CursorData(String.valueOf(file.hashCode()), file.getName(), path, 0,
                    "image/png", file.getParentFile() == null ? "" : file.getParentFile().getName(), file.lastModified(), false);
            cropped.setGenericType(257);
            deliver(cropped);
        } else if (resultCode == UCrop.RESULT_ERROR && data != null && UCrop.getError(data) != null) {
            showError("剪裁图片错误:" + UCrop.getError(data).getMessage());
        }
    }

    private FunctionJumpViewModel getJumpViewModel() {
        if (jumpViewModel == null) {
            jumpViewModel = new FunctionJumpViewModel(new FunctionJumpViewModel.FunctionJumpAction() {
                @Override
                public void showFunctionLoading(String message) {
                    showLoadingLottie(message);
                }

                @Override
                public void dismissFunctionLoading() {
                    loadingCompelete();
                }

                @Override
                public void updateFunctionProgress(int pro) {
                    uploadProgress(pro);
                }
            });
        }
        return jumpViewModel;
    }

    @Override
    protected void onDestroy() {
        if (jumpViewModel != null) {
            jumpViewModel.onDestory();
        }
        super.onDestroy();
    }
}
