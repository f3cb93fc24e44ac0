/*
 * Drives the export result screen and the member centre as a user would, through click, which
 * waits past the screens' click guard and then drains the main looper so posted work runs before
 * any assertion. result signs in, puts public folders under the one storage root, moves a sample
 * video to where exports are kept and opens the result screen on its path. payYearWith goes from
 * the first combo to the confirmed pay protocol dialog. The pay tests then wait for a toast and
 * check that the user did not become a member.
 */
package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Sharing from the result screen and buying a membership go through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPayTest {

    /**
     * Started once before any test in the class, since the result screen and member centre load
     * data from it.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void unpaidAgain() {
        // Clears the pay result that a test set, so the next test starts from no result again.
        PayTask.setResult(null);
    }

    static void click(View view) {
        Screens.pause(550); // the screens refuse clicks closer than 500 ms
        view.performClick();
        // Runs what the click posted (toasts, started activities, added fragments) so the caller
        // can check it at once.
        ShadowLooper.idleMainLooper();
    }

    private ExportResultActivity result() throws Exception {
        Editors.signIn();
        // one storage root, as on a device (the host keeps the public folders apart from it)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File video = new File(FileUtil.moveToGallary(Editors.video("saved.mp4"))); // where exports are kept
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportResultActivity.class)
                .putExtra("VIDEO_PATH", video.getPath());
        // setup runs the activity through create, start and resume, so its buttons exist and take
        // clicks.
        return Robolectric.buildActivity(ExportResultActivity.class, intent).setup().get();
    }

    @Test
    public void moreSharesTheVideoThroughTheSystemSheet() throws Exception {
        ExportResultActivity activity = result();
        click(activity.findViewById(R.id.bt_more));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the file name is checked, which holds whether the stream is a file or a content
        // uri.
        assertTrue(uri.toString().endsWith("saved.mp4"));
    }

    @Test
    public void douyinShareWithoutTheAppSaysSo() throws Exception {
        ExportResultActivity activity = result();
        click(activity.findViewById(R.id.bt_douying));
        assertEquals("未分享成功，可能是未安装抖音，请安装后重试", ShadowToast.getTextOfLatestToast());
        // No share screen is opened when the app is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the member centre as the export dialog does (ExportTest), picks the first combo and pays the way of this button. */
    private MemberActivity payYearWith(int payButton) {
        Editors.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class)
                .putExtra("extra_param_key", "1_save_vip");
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
        RecyclerView combos = activity.findViewById(R.id.member_order_recycler);
        // The combos come from the server asynchronously; this waits up to 10 s for the first row
        // to be laid out.
        assertTrue(Screens.waitUntil(() -> combos.getChildCount() > 0, 10000));
        click(combos.getChildAt(0));
        click(activity.findViewById(payButton));
        click(activity.findViewById(R.id.member_goon));
        // The protocol dialog appears only after 继续 with a pay way chosen; confirming it starts
        // the payment.
        DialogFragment protocol = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_pay_protocol");
        assertNotNull(protocol);
        click(protocol.getDialog().findViewById(R.id.tv_confirm));
        return activity;
    }

    @Test
    public void alipayPurchaseEndsUnpaid() {
        payYearWith(R.id.member_pay_ali);
        // With no pay result set, the purchase ends as cancelled.
        assertTrue(Screens.waitUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(LoginLogic.isVip());
    }

    @Test
    public void alipayFailureShowsItsMemoAndLeavesTheUserNotVip() {
        // The expected toast is this memo without its final full stop.
        PayTask.setResult("resultStatus={4000};memo={订单支付失败。};result={}");
        payYearWith(R.id.member_pay_ali);
        assertTrue(Screens.waitUntil(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(LoginLogic.isVip());
    }

    @Test
    public void wechatPurchaseGoesToTheWechatSdkAndEndsUnpaid() {
        payYearWith(R.id.member_pay_wx);
        // the WeChat SDK finds no WeChat on the device
        assertTrue(Screens.waitUntil(() -> "未安装微信或版本过低".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No membership is granted when WeChat is absent.
        assertFalse(LoginLogic.isVip());
    }
}
