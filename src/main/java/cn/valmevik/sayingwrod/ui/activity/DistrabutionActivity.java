package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.QRCodeUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;

/**
 * 分销推广：系统配置里的分销海报背景，加上分销链接的二维码；可把海报保存到相册。
 */
public class DistrabutionActivity extends BaseActivity<BasePresenter> {

    @BindView(R.id.distrabution_poster)
    View posterView;
    @BindView(R.id.distrabution_bg)
    ImageView bgView;
    @BindView(R.id.distrabution_qrcode)
    ImageView qrcodeView;

    @Override
    protected void inject() {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_distrabution;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        StatUtil.onStat(StatUtil.STAT_8_FENXIAO_IN);
        SystemConfig.ConfigInfoBean configInfo = null;
        try {
            SystemConfig systemConfig = new Gson().fromJson(ACache.get(App.instance).getAsString("static_system_config"), SystemConfig.class);
            configInfo = systemConfig == null ? null : systemConfig.getConfig_info();
        } catch (Exception ignored) {
        }
        if (configInfo == null || TextUtils.isEmpty(configInfo.getDistrabution_zxing())) {
            showError("暂无分销活动");
            return;
        }
        if (!TextUtils.isEmpty(configInfo.getDistrabution_bg())) {
            Glide.with(this).load(configInfo.getDistrabution_bg()).into(bgView);
        }
        int size = ScreenUtils.dp2px(140f);
        qrcodeView.setImageBitmap(QRCodeUtils.generateQRCodeBitmap(configInfo.getDistrabution_zxing(), size, size, false));
    }

    @OnClick({R.id.distrabution_back, R.id.distrabution_save})
    public void onClick(View v) {
        if (v.getId() == R.id.distrabution_back) {
            finish();
        } else if (v.getId() == R.id.distrabution_save) {
            savePoster();
        }
    }

    private void savePoster() {
        if (posterView.getWidth() <= 0 || posterView.getHeight() <= 0) {
            showError("保存失败");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(posterView.getWidth(), posterView.getHeight(), Bitmap.Config.ARGB_8888);
        posterView.draw(new Canvas(bitmap));
        String path = FileUtil.getGallaryPath() + File.separator + "distrabution_" + System.currentTimeMillis() + ".png";
        if (BitmapUtil.saveBitmap(bitmap, path)) {
            SystemUtil.updateGallery(path);
            showToast("已保存到相册");
        } else {
            showError("保存失败");
        }
    }
}
