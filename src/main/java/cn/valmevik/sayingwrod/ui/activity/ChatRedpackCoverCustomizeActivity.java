/*
 * Lets the user pick an image or video, then move and zoom it inside a red-packet cover frame and
 * export the framed area as a PNG. onViewCreated opens the media picker with request code 0, and
 * once layout is measured it sizes the frame and the shadow cutout around it. onActivityResult
 * stores the chosen path and duration and posts to handler, which loads the bitmap or a video
 * thumbnail into svImage and recenters it. When rb_over is pressed, initCover renders the current
 * placement into a fixed-size bitmap and fills moveBean, and the result intent carries the file
 * path, moveBean, the duration and, for videos, the source path.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CustomCoverMoveBean;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.video.VideoUtil;
import cn.valmevik.sayingwrod.view.ShadowView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import java.io.File;

public class ChatRedpackCoverCustomizeActivity extends BaseActivity {

    @BindView(R.id.sv_bg)
    ShadowView svBg;
    @BindView(R.id.iv_redpack)
    ImageView ivRedpack;
    @BindView(R.id.rb_finish)
    RadioButton rbFinish;
    @BindView(R.id.rb_restore)
    RadioButton rbRestore;
    @BindView(R.id.rb_over)
    RadioButton rbOver;
    @BindView(R.id.sv_image)
    StickerView svImage;
    @BindView(R.id.rl_content)
    View rlContent;
    @BindView(R.id.tv_preview)
    TextView tvPreview;


    /**
     * Assigned only inside initCover, so it stays null until rb_over is pressed.
     */
    private CustomCoverMoveBean moveBean;
    public static final String DATA_COVER = "data_cover";
    public static final String DATA_COVER_MOVE = "data_cover_move";
    public static final String DATA_COVER_VIDEO = "data_cover_video";
    public static final String DATA_COVER_VIDEO_TIME = "data_cover_video_time";

    private String imagePath;
    /**
     * Tracks which overlay ivRedpack shows; flipped on each tv_preview click.
     */
    private boolean isPreview = false;
    /**
     * Duration reported by the picker for the chosen media, returned unchanged under
     * DATA_COVER_VIDEO_TIME.
     */
    private long videoTime = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_redpack_cover_custiomize;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        svImage.setMAX_SCALE(8);
        ivRedpack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sizing below runs once; setLayoutParams triggers another
                // layout pass that would otherwise run this again.
                ivRedpack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //初始化封面图
                float height = rlContent.getHeight();
                float argHeight = getResources().getDimension(R.dimen.dp_481);
                float argWidth = getResources().getDimension(R.dimen.dp_291);
                // Shrinks the frame to fit while keeping the 291:481 ratio with a 12dp gap; e.g.
                // with 291/481 dp sizes and a 400-unit container, height becomes 388 and width 291
                // × 388 / 481 ≈ 234.7.
                if (height < argHeight) {
                    argHeight = height - getResources().getDimension(R.dimen.dp_12);
                    argWidth = argWidth * (argHeight / getResources().getDimension(R.dimen.dp_481));
                }
                ViewGroup.LayoutParams layoutParams = ivRedpack.getLayoutParams();
                layoutParams.height = (int) argHeight;
                layoutParams.width = (int) argWidth;
                ivRedpack.setLayoutParams(layoutParams);

                // Centers the frame in rlContent; the same rect becomes the shadow view's inner
                // cutout, so the two stay aligned.
                int topMargin = (int) ((rlContent.getHeight() - argHeight) / 2);
                int leftMargin = (int) ((rlContent.getWidth() - argWidth) / 2);
                Rect rect = new Rect(leftMargin, topMargin,
                        (int) (leftMargin + argWidth), (int) (topMargin + argHeight));
                svBg.setShadowColor(Color.parseColor("#661E1E1E"));
                svBg.setRadius(getResources().getDimension(R.dimen.dp_8));
                svBg.setInnerRect(rect);

                // rlContent now has real dimensions, so an image loaded before this point is
                // recentered correctly.
                reset();
            }
        });
        // Request code 0 here is the one onActivityResult checks for.
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_video", true);
        LoginLogic.jump(this, ImageSelectActivity.class, bundle, false, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker or any other result closes the screen, since there is nothing to
        // edit.
        if (resultCode == RESULT_OK && requestCode == 0) {
            CursorData mediaData = data.getParcelableExtra("result_media");
            imagePath = mediaData.getPath();
            videoTime = mediaData.getDuration();
            // Loading is deferred to a message on the handler's looper instead of running inside
            // this callback.
            handler.sendEmptyMessageDelayed(0, 0);
        } else {
            finish();
        }
    }

    /**
     * Centers the image in rlContent and scales it so its width equals the container width; e.g. a
     * 540px-wide image in a 1080px container gets scale 2. With no drawable yet, it only
     * recenters.
     */
    private void reset() {
        svImage.setCenter(rlContent.getWidth() / 2, rlContent.getHeight() / 2);
        BitmapDrawable currentDrawable = (BitmapDrawable) svImage.getCurrentDrawable();
        if (currentDrawable != null) {
            float intrinsicWidth1 = currentDrawable.getIntrinsicWidth();
            float size = rlContent.getWidth() / intrinsicWidth1;
            svImage.setScale(size);
        }

        svImage.invalidate();
    }

    @OnClick({R.id.rb_finish, R.id.rb_restore, R.id.rb_over, R.id.tv_preview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_finish:
                finish();
                break;
            case R.id.rb_over:
                // Must run before moveBean is put in the intent, because initCover is what assigns
                // it.
                String filePath = initCover();
                Intent intent = new Intent();
                intent.putExtra(DATA_COVER_MOVE, moveBean);
                intent.putExtra(DATA_COVER, filePath);
                intent.putExtra(DATA_COVER_VIDEO_TIME, videoTime);
                // The video path is added only for video sources, so receivers can tell the two
                // cases apart by its presence.
                if (FileUtil.isVideoDocument(imagePath)) {
                    intent.putExtra(DATA_COVER_VIDEO, imagePath);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rb_restore:
                reset();
                break;
            case R.id.tv_preview:
                // Switches between the editing overlay and the preview overlay and relabels the
                // button to match.
                if (isPreview) {
                    tvPreview.setText("预览效果");
                    ivRedpack.setImageResource(R.mipmap.bg_customize_redpack_cover_edit);
                } else {
                    tvPreview.setText("继续剪裁");
                    ivRedpack.setImageResource(R.mipmap.bg_customize_redpack_cover_view);
                }
                isPreview = !isPreview;
                break;
            default:
                break;
        }
    }

    /**
     * Output size is fixed at 290×378 dp regardless of the on-screen frame size. horMove and
     * verMove are the offsets from the frame's top-left corner (centered in rlContent) to the
     * image's top-left corner, with 6dp added vertically. The bitmap is first mapped to frame
     * width with its aspect ratio kept, then scaled by displayed width / frame width. For example,
     * a 580px displayed width in a 290px frame gives scale 2, so the image is drawn 580px wide.
     */
    public String initCover() {
        int frameWidth = (int) getResources().getDimension(R.dimen.dp_290);
        int frameHeight = (int) getResources().getDimension(R.dimen.dp_378);
        Bitmap bigBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bigBitmap);


        // Assumes a bitmap drawable is already loaded; this runs only from the rb_over click.
        BitmapDrawable bd = (BitmapDrawable) svImage.getCurrentDrawable();
        Bitmap bt = bd.getBitmap();
        PointF imgCenter = svImage.getCenter();
        float currentImageWidth = bd.getIntrinsicWidth() * svImage.getScale();
        float currentImageHeight = bd.getIntrinsicHeight() * svImage.getScale();

        float horMove = imgCenter.x - currentImageWidth / 2 - (rlContent.getWidth() - ivRedpack.getWidth()) / 2;
        float verMove = imgCenter.y - currentImageHeight / 2 - (rlContent.getHeight() - ivRedpack.getHeight()) / 2 + getResources().getDimension(R.dimen.dp_6);
        float scale = currentImageWidth / frameWidth;

        moveBean = new CustomCoverMoveBean();
        moveBean.setScale(scale);
        moveBean.setHorMove(horMove);
        moveBean.setVerMove(verMove);

        Rect object = new Rect(0, 0, bt.getWidth(), bt.getHeight());
        float rectHeight = frameWidth * 1f / bt.getWidth() * bt.getHeight();
        RectF rect = new RectF(0, 0, frameWidth, rectHeight);
        // Translate comes before scale, so the offsets apply in unscaled canvas units and scaling
        // happens about the shifted origin.
        canvas.translate(horMove, verMove);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bt, object, rect, new Paint());

        // The millisecond timestamp prefix keeps successive exports from overwriting each other.
        String filePath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + "redpackCover.png";
        FileUtil.saveBitmapToPath(bigBitmap, Bitmap.CompressFormat.PNG, filePath);
        return filePath;

    }


    /**
     * Built when the activity is created, so messages are handled on that thread's looper, where
     * svImage can be updated.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A blank path leaves the sticker view unchanged.
            if (!Utils.isBlank(imagePath)) {
                if (FileUtil.isVideoDocument(imagePath)) {
                    // Videos contribute one thumbnail frame as the editable image.
                    Bitmap img = VideoUtil.createVideoThumbnail(imagePath);
                    svImage.setCurrentDrawable(new BitmapDrawable(img));
                } else {
                    Bitmap img = BitmapFactory.decodeFile(imagePath);
                    svImage.setCurrentDrawable(new BitmapDrawable(img));
                }


                //设置图片在屏幕的中间
                reset();
            }
        }
    };
}
