package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExtractionTextActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterCreateActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Text for the teleprompter: extracted from a picture through ExtractionTextActivity and handed back to the script editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtractionTextTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void textOfAPictureGoesToTheTeleprompterScript() throws Exception {
        Editors.signIn();
        TestMedia.install();
        TestMedia.add(TestMedia.make(tmp.getRoot(), "page.png", "-f lavfi -i color=white:s=320x200 -frames:v 1"), "image/png", "Camera", 0);
        ActivityController<TeleprompterCreateActivity> script = Robolectric.buildActivity(TeleprompterCreateActivity.class, new Intent()).setup();
        script.get().findViewById(R.id.import_extract).performClick();
        Intent open = Flow.last(script.get());
        assertEquals(TeleprompterCreateActivity.class.getName(), open.getStringExtra(ExtractionTextActivity.INTENT_JUMP_TO));

        ExtractionTextActivity extract = Robolectric.buildActivity(ExtractionTextActivity.class, open).setup().get();
        extract.findViewById(R.id.extraction_image).performClick();
        ShadowActivity.IntentForResult pick = Flow.lastForResult(extract);
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.image_select_list);
        assertTrue(Screens.waitInTime(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null, 10000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Screens.waitInTime(picker::isFinishing, 10000));
        shadowOf(extract).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        EditText result = extract.findViewById(R.id.extraction_result);
        assertTrue(Screens.waitInTime(() -> result.getText().length() > 0, 15000));
        String text = result.getText().toString();
        assertTrue(text.startsWith("图片文字"));
        extract.findViewById(R.id.extraction_use).performClick();
        Intent back = Flow.last(extract);
        assertEquals(TeleprompterCreateActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(extract.isFinishing());
        script.newIntent(back);
        assertEquals(text, ((EditText) script.get().findViewById(R.id.content_edit)).getText().toString());
    }
}
