/*
 * Robolectric test, with native graphics so bitmaps are really drawn and decoded, of the 3D
 * picker's text-material path. It builds the picker with the 3D item's config, clicks 文字素材, and
 * builds the material screen from the recorded start-for-result intent. It then types into the
 * keyboard fragment, saves, and reads back the PNG path the screen returns. That result is given
 * to the picker, whose hint must then count one material.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.Magic3DTextMaterialActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment;
import cn.valmevik.sayingwrod.bean.enu.TargetType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The 3D text material: the 3D picker's 文字素材 button, the text typed on the material screen, its picture added to the chosen material. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Magic3DTextMaterialTest {
    /**
     * The server starts once for the class.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void aTypedTextBecomesAPictureMaterialOfThePicker() throws Exception {
        Editors.signIn();
        // Sign-in and TestMedia.install both run before the picker is built, so the picker starts
        // with them in place.
        TestMedia.install();
        // the picker as the main screen's 3D item opens it
        SelectConfig config = new SelectConfig.Builder().mode(3).maxCount(1).hasGif(false).isNeedNetSource(false)
                .fromType(TargetType.TARGET_MAGIC3D.getValue()).needTextMaterial(true).jumpDirect(true).build();
        Bundle bundle = new Bundle();
        // The picker reads its config from the serialized "EXTRA_KEY_CONFIG" extra.
        bundle.putSerializable("EXTRA_KEY_CONFIG", config);
        SelectActivity picker = Robolectric.buildActivity(SelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class).putExtras(bundle)).setup().get();
        TextView button = picker.findViewById(R.id.text_material);
        assertTrue(Screens.waitUntil(button::isShown, 5000));
        assertEquals("文字素材", button.getText().toString());
        button.performClick();
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Magic3DTextMaterialActivity.class.getName(), open.intent.getComponent().getClassName());

        // visible() attaches the window so the views get laid out; the non-zero height check below
        // depends on that.
        Magic3DTextMaterialActivity material = Robolectric.buildActivity(Magic3DTextMaterialActivity.class, open.intent).setup().visible().get();
        material.vp.setCurrentItem(1); // 键盘
        // The pause after turning the pager gives the keyboard page time to appear before the
        // fragment lookup. get() throws if no InputFragment exists.
        Screens.pause(200);
        InputFragment keyboard = (InputFragment) material.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InputFragment).findFirst().get();
        assertTrue(keyboard.getView().getHeight() > 0 && material.contentContainer.getHeight() > 0); // the keyboard under the square canvas
        ((EditText) keyboard.getView().findViewById(R.id.fragment_input_ed)).setText("三维文字");
        // Idling the main looper runs the work posted by the text change before next is clicked.
        ShadowLooper.idleMainLooper();
        material.findViewById(R.id.next).performClick();
        assertTrue(Screens.waitUntil(material::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(material).getResultCode());
        String png = shadowOf(material).getResultIntent().getStringExtra("extra_result_key");
        // The returned PNG must decode at a width of 720 pixels.
        assertEquals(720, BitmapFactory.decodeFile(png).getWidth());

        // The picker gets RESULT_OK with the material screen's own result intent, as the system
        // would deliver it.
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(material).getResultIntent());
        Screens.pause(200);
        assertEquals("已选择1段素材", ((TextView) picker.findViewById(R.id.tv_many_video_hint)).getText().toString());
        // The picture file still exists after the picker has taken it.
        assertTrue(new File(png).isFile());
    }
}
