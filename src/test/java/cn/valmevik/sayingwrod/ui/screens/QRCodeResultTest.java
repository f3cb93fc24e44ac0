/*
 * Drives a Robolectric run from the create screen to the result screen. The test server starts
 * once for the class, and the app is put into the state that Editors.member sets. The test then
 * types into the text fragment and taps create. The intent that the create activity started is
 * captured from its shadow and used to build the result activity. That activity's image is decoded
 * back to the typed text, then save is tapped and its toast awaited.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.QRCodeCreateActivity;
import cn.valmevik.sayingwrod.ui.activity.QRCodeCreateResultActivity;
import cn.valmevik.sayingwrod.ui.fragment.QRCodeCreateTextFragment;
import cn.valmevik.sayingwrod.util.QRCodeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A text QR code: made on the create screen, shown by QRCodeCreateResultActivity as a code that reads back, saved to the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeResultTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void showsTheCodeOfTheTextAndSavesIt() {
        // Runs before the activity is built, so the create screen starts in whatever account state
        // this sets.
        Editors.member();
        QRCodeCreateActivity create = Robolectric.buildActivity(QRCodeCreateActivity.class, new Intent()).setup().get();
        // Gives the new activity 300 ms before its fragments are searched, because the loop below
        // expects the text fragment to be attached already.
        Screens.pauseInTime(300);
        Fragment text = null;
        // Keeps the last QRCodeCreateTextFragment found; if none is attached, text stays null and
        // the next line throws a NullPointerException.
        for (Fragment f : create.getSupportFragmentManager().getFragments()) {
            if (f instanceof QRCodeCreateTextFragment) {
                text = f;
            }
        }
        ((EditText) text.getView().findViewById(R.id.qrcode_create_text_et)).setText("你好，二维码");
        text.getView().findViewById(R.id.qrcode_create_text_create_tv).performClick();
        // The create tap may start the result screen after a delay, so this polls for up to 10 s;
        // peek leaves the intent in place for getNextStartedActivity to take.
        assertTrue(Screens.waitInTime(() -> shadowOf(create).peekNextStartedActivity() != null, 10000));
        Intent open = shadowOf(create).getNextStartedActivity();
        assertEquals(QRCodeCreateResultActivity.class.getName(), open.getComponent().getClassName());

        // Built from the captured intent, so the result screen gets exactly the extras the create
        // screen put in it.
        QRCodeCreateResultActivity result = Robolectric.buildActivity(QRCodeCreateResultActivity.class, open).setup().get();
        ImageView code = result.findViewById(R.id.qrcode_result_iv);
        // The image is set after setup, so the drawable is polled; the cast below assumes it is a
        // BitmapDrawable.
        assertTrue(Screens.waitInTime(() -> code.getDrawable() != null, 10000));
        assertEquals("文字二维码", ((TextView) result.findViewById(R.id.qrcode_result_title)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertEquals("你好，二维码", QRCodeUtils.decodeQRCode(bitmap));

        result.findViewById(R.id.qrcode_result_save).performClick();
        assertTrue(Screens.waitInTime(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
