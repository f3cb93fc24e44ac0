/*
 * Lists the app's permissions. Each one gets a text with an HTML link to its usage rules and a
 * label that says granted or denied. onResume refreshes the labels, so changes made in system
 * screens show on return. The checker buttons open the general permission settings, the
 * write-settings screen, the auto-start settings, or the unregister screen through LoginLogic. The
 * toolbar serves as the action bar, and its up button acts as back.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.Manifest;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.PrivacyContract;
import cn.valmevik.sayingwrod.mvp.presenter.PrivacyPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.html.HtmlUrlSpanUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtils;

import java.util.Objects;

public class PrivacyActivity extends BaseActivity<PrivacyPresenter> implements PrivacyContract.View {
    /**
     * Request code for the write-settings screen. Its status is read again in onResume rather than
     * from a result callback.
     */
    private static final int REQUEST_ID_WRITE_SETTINGS = 102;
    @BindString(R.string.privacy_title)
    String title;
    @BindString(R.string.privacy_permission_granted)
    String permissionGranted;
    @BindString(R.string.privacy_permission_denied)
    String permissionDenied;
    @BindView(R.id.privacy_toolbar)
    Toolbar toolbar;
    @BindView(R.id.privacy_phone_state_content)
    TextView phoneStateContent;
    @BindView(R.id.privacy_phone_state_set)
    TextView phoneStateSet;
    @BindView(R.id.privacy_location_content)
    TextView locationContent;
    @BindView(R.id.privacy_location_set)
    TextView locationSet;
    @BindView(R.id.privacy_read_file_content)
    TextView readFileContent;
    @BindView(R.id.privacy_read_file_set)
    TextView readFileSet;
    @BindView(R.id.privacy_micro_content)
    TextView microContent;
    @BindView(R.id.privacy_micro_set)
    TextView microSet;
    @BindView(R.id.privacy_contact_content)
    TextView contactContent;
    @BindView(R.id.privacy_contact_set)
    TextView contactSet;
    @BindView(R.id.privacy_autoboot_content)
    TextView autoBootContent;
    @BindView(R.id.privacy_autoboot_set)
    TextView autoBootSet;
    @BindView(R.id.privacy_syssetting_content)
    TextView syssettingContent;
    @BindView(R.id.privacy_syssetting_set)
    TextView syssettingSet;
    @BindView(R.id.privacy_camera_content)
    TextView cameraContent;
    @BindView(R.id.privacy_camera_set)
    TextView cameraSet;
    /**
     * Each string holds lead-in text and a single anchor. onViewCreated turns them into clickable
     * link spans in the matching content views.
     */
    String contentPhoneState = "查看详细<a href='http://policy.example/link/app/phone.html'>电话权限使用规则</a>";
    String contentLocation = "查看详细<a href='http://policy.example/link/app/location.html'>位置信息使用规则</a>";
    String contentReadFile = "查看详细<a href='http://policy.example/link/app/space.html'>文件存储和访问权限使用规则</a>";
    String contentMicro = "查看详细<a href='http://policy.example/link/app/microphone.html'>麦克风使用规则</a>";
    String contentContact = "查看详细<a href='http://policy.example/link/app/linkman.html'>联系人权限使用规则</a>";
    String contentAutoboot = "查看详细<a href='http://policy.example/link/app/self.html'>自启动权限使用规则</a>";
    String contentSysSetting = "查看详细<a href='http://policy.example/link/app/system.html'>系统设置权限使用规则</a>";
    String contentCamera = "查看详细<a href='http://policy.example/link/app/camera.html'>摄像机使用规则</a>";

    @Override
    protected void inject() {
        // A presenter is made only when none exists, so calling inject again keeps the current
        // one.
        if (presenter == null) {
            presenter = new PrivacyPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_privacy;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @OnClick({R.id.privacy_phone_state_checker, R.id.privacy_location_checker, R.id.privacy_read_file_checker, R.id.privacy_micro_checker, R.id.privacy_contact_checker, R.id.privacy_autoboot_checker, R.id.privacy_syssetting_checker, R.id.privacy_unregiste, R.id.privacy_camera_checker})
    public void onClick(View view) {
        // Six permission checkers share the app's general permission settings screen.
        // WRITE_SETTINGS is not granted through the runtime dialog, so it has its own screen,
        // opened with a request code.
        switch (view.getId()) {
            case R.id.privacy_phone_state_checker:
            case R.id.privacy_location_checker:
            case R.id.privacy_read_file_checker:
            case R.id.privacy_micro_checker:
            case R.id.privacy_contact_checker:
            case R.id.privacy_camera_checker:
                PermissionUtils.jumpPermissionSetting(this);
                break;
            case R.id.privacy_syssetting_checker:
                PermissionUtils.jumpWriteSettings(this, REQUEST_ID_WRITE_SETTINGS);
                return;
            case R.id.privacy_autoboot_checker:
                PermissionUtils.startToAutoStartSetting(this);
                break;
            // The unregister entry opens UnregisteActivity through LoginLogic rather than starting
            // it directly.
            case R.id.privacy_unregiste:
                LoginLogic.jump(this, UnregisteActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The toolbar is set up before the link texts are formatted. Both use views that are
        // already bound at this point.
        initTool();
        HtmlUrlSpanUtil.instance().formatURLSpan(phoneStateContent, contentPhoneState, true);
        HtmlUrlSpanUtil.instance().formatURLSpan(locationContent, contentLocation, true);
        HtmlUrlSpanUtil.instance().formatURLSpan(readFileContent, contentReadFile, true);
        HtmlUrlSpanUtil.instance().formatURLSpan(microContent, contentMicro, true);
        HtmlUrlSpanUtil.instance().formatURLSpan(autoBootContent, contentAutoboot, true);
        HtmlUrlSpanUtil.instance().formatURLSpan(syssettingContent, contentSysSetting, true);
        HtmlUrlSpanUtil.instance().formatURLSpan(contactContent, contentContact, true);
        HtmlUrlSpanUtil.instance().formatURLSpan(cameraContent, contentCamera, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after any settings screen, so each label
        // matches the current grant. There is no status label for auto-start.
        phoneStateSet.setText(getPresenter().isPermissionGranted(Manifest.permission.READ_PHONE_STATE) ? permissionGranted : permissionDenied);
        // Storage counts as granted only when both the read and write permissions are granted.
        readFileSet.setText(getPresenter().isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && getPresenter().isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? permissionGranted : permissionDenied);
        locationSet.setText(getPresenter().isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) ? permissionGranted : permissionDenied);
        microSet.setText(getPresenter().isPermissionGranted(Manifest.permission.RECORD_AUDIO) ? permissionGranted : permissionDenied);
        cameraSet.setText(getPresenter().isPermissionGranted(Manifest.permission.CAMERA) ? permissionGranted : permissionDenied);
        syssettingSet.setText(getPresenter().isPermissionGranted(Manifest.permission.WRITE_SETTINGS) ? permissionGranted : permissionDenied);
        contactSet.setText(getPresenter().isPermissionGranted(Manifest.permission.READ_CONTACTS) ? permissionGranted : permissionDenied);
    }

    private void initTool() {
        setSupportActionBar(toolbar);
        // requireNonNull fails at once if no action bar is present, even though
        // setSupportActionBar has just set one.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //设置返回键可见
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button, and the item still goes to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); //返回键被点击
        }
        return super.onOptionsItemSelected(item);
    }
}
