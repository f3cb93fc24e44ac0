/*
 * Runs one photo editing screen in one of three modes chosen by an int extra: animating a dragged
 * region of the photo, changing a person's age, or listing hairstyles. The mode and image path
 * come from the saved bundle or the launching intent, and initData then sets up the horizontal
 * list, titles and adapter for that mode. Tapping the photo card opens an image picker whose
 * result replaces the photo. Save asks the presenter for a result, which returns through
 * previewActionVideo or onChangeAgeComplete and opens a comparison screen. The last result is
 * cached, so a repeated identical request reopens it without calling the presenter again.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.PhotoEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.PhotoEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.OldPictureActionAdapter;
import cn.valmevik.sayingwrod.ui.adapter.PhotoAgeAdapter;
import cn.valmevik.sayingwrod.ui.adapter.PhotoHairstyleAdapter;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.VideoRectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and receives child clicks from whichever list adapter the mode
 * installs.
 */
public class PhotoEditActivity extends BaseActivity<PhotoEditPresenter> implements PhotoEditContract.View, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Request code for the image picker, checked again in onActivityResult.
     */
    public static final int FILE_SELECT_CODE = 1001;
    /**
     * Keys read from the bundle or the intent; TAG_TYPE holds one of the TYPE_ values below.
     */
    public static final String TAG_TYPE = "tag_type";
    public static final String TAG_SRC_PICTURE = "tag_src_picture";

    /**
     * Mode values; 0 or any other value matches no case in initData, onClick or onItemChildClick.
     */
    public static final int TYPE_PICTURE_MOVE = 1;
    public static final int TYPE_AGE = 2;
    public static final int TYPE_HAIRSTYLE = 3;


    /**
     * Stays 0 when neither the bundle nor the intent carries TAG_TYPE.
     */
    private int type;
    private String imageUrl;

    @BindView(R.id.iv_content)
    ImageView ivContent;
    @BindView(R.id.rv_head_style)
    RecyclerView rvHeadStyle;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.cd_photo)
    CardView cdPhoto;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_list_title)
    TextView tvListTitle;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.vr_rect)
    VideoRectView videoRectView;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.tv_help)
    TextView tvHelp;
    @BindView(R.id.btn_qa)
    ImageView btnQa;

    private PhotoAgeAdapter photoAgeAdapter;
    private OldPictureActionAdapter oldPictureActionAdapter;
    private PhotoHairstyleAdapter photoHairstyleAdapter;

    /**
     * Cache of the last generated result: the selected item, the crop rect (animation only) and
     * the result URL; picking a new photo clears videoUrl so the cache can no longer match.
     */
    private ImgBeans actionBean;
    private Rect videoRect;
    private String videoUrl;

    @Override
    protected void inject() {
        presenter = new PhotoEditPresenter();
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        // The bundle is checked before the intent, so a key present in both is taken from the
        // bundle.
        if (bundle != null && bundle.containsKey(TAG_TYPE)) {
            type = bundle.getInt(TAG_TYPE);
        } else if (getIntent() != null && getIntent().hasExtra(TAG_TYPE)) {
            type = getIntent().getIntExtra(TAG_TYPE, 0);
        }

        if (bundle != null && bundle.containsKey(TAG_SRC_PICTURE)) {
            imageUrl = bundle.getString(TAG_SRC_PICTURE);
        } else if (getIntent() != null && getIntent().hasExtra(TAG_SRC_PICTURE)) {
            imageUrl = getIntent().getStringExtra(TAG_SRC_PICTURE);
        }

        return super.obtainData(bundle);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Picks the help target from the mode; every type other than move or age, including 0,
        // maps to the hair-change target.
        new FunctionMenuDispatcher().bindQaListener(this, type == TYPE_PICTURE_MOVE ? TargetType.TARGET_FACE_MOVE :
                        type == TYPE_AGE ? TargetType.TARGET_CHANGE_YEAR : TargetType.TARGET_CHANGE_HAIR,
                true, btnQa);
    }

    @Override
    protected void initData() {
        super.initData();

        // One horizontal manager serves the list in every mode.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvHeadStyle.setLayoutManager(layoutManager);
        switch (type) {
            case TYPE_PICTURE_MOVE:
                // Animation mode shows the photo and sets up the drag rectangle with no frame, a
                // drag icon sized by dp_15, corner actions and long click.
                showImage(imageUrl);
                videoRectView.setIfDrawFrame(false);
                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_book_drag);
                videoRectView.setDragBitmap(bitmap, (int) getResources().getDimension(R.dimen.dp_15));
                videoRectView.setAllowCornerAction(true);
                videoRectView.setPlaceHolder(false);
                videoRectView.setAllowLongClick(true);
                tvListTitle.setText("动效");
                tvTitle.setText("照片动效");
                oldPictureActionAdapter = new OldPictureActionAdapter(new ArrayList<>());
                oldPictureActionAdapter.setOnItemChildClickListener(this);
                rvHeadStyle.setAdapter(oldPictureActionAdapter);
                // Actions load asynchronously; initActionList fills the adapter and places the
                // rectangle when they arrive.
                presenter.getActionList();
                break;
            case TYPE_AGE:
                showImage(imageUrl);
                // Age options come straight from the presenter, so the list is filled at once.
                photoAgeAdapter = new PhotoAgeAdapter(presenter.getAgeList());
                photoAgeAdapter.setOnItemChildClickListener(this);
                rvHeadStyle.setAdapter(photoAgeAdapter);
                tvListTitle.setText("人物变龄");
                tvTitle.setText("人物变龄");
                break;
            case TYPE_HAIRSTYLE:
                tvListTitle.setText("人物换发型");
                tvTitle.setText("选择发型");
                // No item listener is set here, so taps in this list never reach onItemChildClick,
                // and showImage is not called in this mode.
                photoHairstyleAdapter = new PhotoHairstyleAdapter(new ArrayList<>());
                rvHeadStyle.setLayoutManager(layoutManager);
                rvHeadStyle.setAdapter(photoHairstyleAdapter);
                break;
        }


    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @OnClick({R.id.btn_save, R.id.cd_photo, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Only the animation and age modes produce output on save.
                switch (type) {
                    case TYPE_PICTURE_MOVE:
                        generateActionVideo();
                        break;
                    case TYPE_AGE:
                        generateAgeVideo();
                        break;
                }
                break;
            case R.id.cd_photo:
                // Started for a result so the chosen media returns to onActivityResult with
                // FILE_SELECT_CODE.
                LoginLogic.jump(this, ImageSelectActivity.class, null, true, FILE_SELECT_CODE);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_photo_hair_style;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Save is re-enabled for any OK result carrying data, before the request code is
                // even checked.
                btnSave.setEnabled(true);
                switch (requestCode) {
                    case FILE_SELECT_CODE:
                        if (data.hasExtra("result_media")) {
                            CursorData cursorData = data.getParcelableExtra("result_media");
                            if (cursorData != null) {
                                imageUrl = cursorData.getPath();
                                // The cached result belongs to the previous photo, so clearing it
                                // forces the next save to regenerate.
                                videoUrl = null;
                                showImage(imageUrl);
                                if (type == TYPE_PICTURE_MOVE) {
                                    // Only animation mode has a rectangle to refit to the new
                                    // photo's size.
                                    showViewRect(imageUrl);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Loads the photo and swaps the placeholder card and description for the content area, title
     * and list.
     */
    private void showImage(String url) {
        Glide.with(this).load(url).into(ivContent);
        cdPhoto.setVisibility(View.GONE);
        rlContent.setVisibility(View.VISIBLE);
        tvDes.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        rvHeadStyle.setVisibility(View.VISIBLE);
    }

    private void showViewRect(String url) {
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Works in the decoded bitmap's pixel size, then resizes the image view to
                        // the fitted width and height in param.
                        int w = resource.getWidth();
                        int h = resource.getHeight();
                        ivContent.setImageBitmap(resource);
                        float containerW = rlContent.getWidth();
                        float containerH = rlContent.getHeight();
                        // fit the image into the container, then center the drag rect on it
                        float[] param = NumberUtil.scale(containerW, containerH, w, h);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivContent.getLayoutParams();
                        layoutParams.width = (int) param[0];
                        layoutParams.height = (int) param[1];
                        ivContent.setLayoutParams(layoutParams);

                        // x centers the fitted image on the screen width, y on the container
                        // height; for a 1080px screen and a 600px-wide fit, x = 540 - 300 = 240.
                        float x = ScreenUtil.getScreenWidth(getViewContext()) / 2 - param[0] / 2;
                        float y = containerH / 2 - param[1] / 2;
                        // Both rectangles passed to init are the bounds of the displayed image.
                        videoRectView.init(new RectF(x, y,
                                x + param[0], y + param[1]), new RectF(x, y,
                                x + param[0], y + param[1]));
                        // Side of the initial square selection: half the shorter fitted side minus
                        // dp_30; for a 600x400 fit with dp_30 at 60px, rw = 200 - 60 = 140, a
                        // 140px square centered like the image.
                        float rw = Math.min(param[0], param[1]) / 2 - getResources().getDimension(R.dimen.dp_30);
                        videoRectView.setRectF(new RectF(ScreenUtil.getScreenWidth(getViewContext()) / 2 - rw / 2,
                                containerH / 2 - rw / 2, ScreenUtil.getScreenWidth(getViewContext()) / 2 - rw / 2 + rw, containerH / 2 - rw / 2 + rw));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                    }
                });

    }

    @Override
    public void initActionList(List<ImgBeans> resoures) {
        // Replaces the list with the loaded actions, then fits the current photo and rectangle.
        oldPictureActionAdapter.setNewData(resoures);
        showViewRect(imageUrl);
    }

    @Override
    public void previewActionVideo(ImgBeans imgBeans, Rect rect, String url) {
        // Caches the item, rect and URL so generateActionVideo can reuse them, then opens the
        // comparison screen with type 4 and only the result URL.
        actionBean = imgBeans;
        videoRect = rect;
        videoUrl = url;
        Intent intent = new Intent(this, PhotoCampareActivity.class);
        intent.putExtra("tag_change_picture", url);
        intent.putExtra("tag_type", 4);
        startActivity(intent);
    }

    @Override
    public void onChangeAgeComplete(String url, ImgBeans imgBeans) {
        // Caches the item and URL, then opens the comparison screen with type 3 and both the
        // source and changed images.
        actionBean = imgBeans;
        videoUrl = url;
        Intent intent = new Intent(this, PhotoCampareActivity.class);
        intent.putExtra("tag_src_picture", imageUrl);
        intent.putExtra("tag_change_picture", url);
        intent.putExtra("tag_type", 3);
        startActivity(intent);
    }


    @Override
    public void showPreview() {
    }


    @Override
    public FragmentActivity getViewContext() {
        return this;
    }


    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    private void generateAgeVideo() {
        // Reuses the cached result only when the selected item has the cached id and a URL is
        // still held; otherwise the presenter regenerates it from the current image.
        ImgBeans imgBeans = photoAgeAdapter.getCurSelect();
        if (actionBean != null && imgBeans.getId() == actionBean.getId() && !Utils.isBlank(videoUrl)) {
            onChangeAgeComplete(videoUrl, imgBeans);
        } else if (getPresenter() != null) {
            getPresenter().changeAge(imageUrl, imgBeans);
        }
    }

    private void generateActionVideo() {
        // Nothing happens when no action is selected.
        ImgBeans imgBeans = oldPictureActionAdapter.getCurSelect();
        if (imgBeans != null) {
            // Items flagged as clear are not animations, so the user is asked to pick one.
            if (imgBeans == null || imgBeans.isClear()) {
                ToastUtil.showText(getViewContext(), "请选择动效");
                return;
            }
            // Stays null when the rectangle is hidden, which the cache check below never treats as
            // a match.
            Rect rect = null;
            if (videoRectView != null && videoRectView.getVisibility() == View.VISIBLE) {
                // Converts the rectangle's bounds to image-view coordinates, clamped at zero; a
                // rectangle view at left 120 over an image at left 40 gives 80, while one at left
                // 30 gives max(-10, 0) = 0.
                int left = Math.max(videoRectView.getLeft() - ivContent.getLeft(), 0);
                int top = Math.max(videoRectView.getTop() - ivContent.getTop(), 0);
                int right = Math.max(videoRectView.getRight() - ivContent.getLeft(), 0);
                int bottom = Math.max(videoRectView.getBottom() - ivContent.getTop(), 0);
                rect = new Rect(left, top, right, bottom);
            }
            // Reuse needs the same item id, an equal rect (Rect.equals compares all four edges)
            // and a non-blank URL; moving the rectangle at all forces a new preview.
            if (actionBean != null && imgBeans.getId() == actionBean.getId() && videoRect != null && videoRect.equals(rect) && !Utils.isBlank(videoUrl)) {
                previewActionVideo(imgBeans, rect, videoUrl);
            } else if (getPresenter() != null) {
                getPresenter().previewAction(imgBeans, rect, ivContent);
            }

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (type) {
            case TYPE_PICTURE_MOVE:
                // Position 0 hides the rectangle and help and disables save; any other position
                // shows them and enables save.
                oldPictureActionAdapter.setCurSelect((ImgBeans) adapter.getItem(position));
                if (position == 0) {
                    videoRectView.setVisibility(View.GONE);
                    btnSave.setEnabled(false);
                    tvHelp.setVisibility(View.GONE);
                } else {
                    btnSave.setEnabled(true);
                    videoRectView.setVisibility(View.VISIBLE);
                    tvHelp.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_AGE:
                // Any age choice enables save, since age changes need no rectangle.
                photoAgeAdapter.setCurSelect((ImgBeans) adapter.getItem(position));
                btnSave.setEnabled(true);
                break;
        }
    }
}
