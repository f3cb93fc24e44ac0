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
import cn.valmevik.sayingwrod.mvp.contract.MixSelectContract;
import cn.valmevik.sayingwrod.mvp.presenter.MixSelectPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.MixSelectAdapter;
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
 * 图片和视频混合选择，按相册筛选。选中的媒体先审核，图片可再裁剪，然后以CursorData放在
 * "result_media"里返回。
 */
public class MixSelectActivity extends BaseActivity<MixSelectPresenter>
        implements MixSelectContract.View, LoadCallback<List<CursorData>>,
        BaseQuickAdapter.OnItemClickListener, AdapterView.OnItemSelectedListener {

    public static final String NEED_GIF = "need_gif";
    public static final String NEED_CROP = "need_crop";
    public static final String RESULT_MEDIA = "result_media";

    @BindView(R.id.image_select_toolbar)
    Toolbar toolbar;
    @BindView(R.id.image_select_list)
    RecyclerView recyclerView;
    @BindView(R.id.image_select_spinner)
    NiceSpinner spinner;
    @BindView(R.id.image_select_empty)
    TextView emptyTv;

    private boolean needGif = true;
    private boolean needCrop = false;

    private MixSelectAdapter adapter;
    private final List<CursorData> allMedia = new ArrayList<>();
    private final List<String> albums = new ArrayList<>();

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new MixSelectPresenter();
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
        needGif = getBooleanParams(savedInstanceState, NEED_GIF, needGif);
        needCrop = getBooleanParams(savedInstanceState, NEED_CROP, needCrop);
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveBooleanParams(outState, NEED_GIF, needGif);
        saveBooleanParams(outState, NEED_CROP, needCrop);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("选择图片/视频");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new GridItemDecoration(10, 10, Color.BLACK));
        adapter = new MixSelectAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        emptyTv.setText("正在加载...");
        getPresenter().fetchMedia(needGif);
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
            albums.add("全部");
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
        emptyTv.setText("无图片和视频");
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
        if (item.getGenericType() == 256) {
            getPresenter().onVideoAudit(item);
        } else {
            getPresenter().onImgAudit(item);
        }
    }

    /**
     * check == 1 passes the audit; anything else shows why the media was refused.
     */
    @Override
    public void onMediaAuditSuccess(ImageAtionBean bean, CursorData data) {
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
     * Crops freely, keeping the picture's own size at most.
     */
    private void startCrop(String path) {
        String outPath = FileUtil.getImgCropPath() + System.currentTimeMillis() + ".png";
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setHideBottomControls(true);
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(outPath))).withOptions(options).start(this);
    }

    private void deliver(CursorData data) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_MEDIA, data);
        setResult(RESULT_OK, intent);
        finish();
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
}
