package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Text to flowers: opened from the home screen without a clip, it asks the picker for one and the
 * trimmer hands the cut back; then its panels, a text typed in and a served 花样 chosen, and its
 * export showing the text whole in the frame's middle, drawn with the pattern (on a canvas: native
 * graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferFlowersActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void picksAClipThroughTheTrimmerShowsPanelsAndExports() throws Exception {
        TransferFlowersActivity editor = withAClip();

        assertEquals("[BgContainerFragment, ImgRemoteFragment, ImgRemoteFragment, ImgRemoteFragment, ConfigAdapterFragment]",
                Editors.panels(editor, R.id.transfer_flowers_btn_bg).toString());
        assertEquals("[TransferFlowersAnimFragment]",
                Editors.panels(editor, R.id.transfer_flowers_btn_anim).toString());
        assertEquals("[TransferFlowersMusicFragment]",
                Editors.panels(editor, R.id.transfer_flowers_btn_music).toString());
        Editors.click(editor, R.id.submusic_caption_done);
        Editors.click(editor, R.id.transfer_flowers_btn_text_menu);
        assertEquals("[InputTextFragment]",
                Editors.panels(editor, R.id.transfer_flowers_btn_text_add).toString());
        ((EditText) editor.findViewById(R.id.fragment_input_ed)).setText("花开富贵");
        Editors.click(editor, R.id.input_text_done);
        Editors.click(editor, R.id.submusic_caption_done);

        // 花样: the first served pattern, which the text is then drawn with
        assertEquals("[PatternFragment, ImageFragment, ImageFragment]", Editors.panels(editor, R.id.transfer_flowers_btn_pattern).toString());
        ((ViewPager) editor.findViewById(R.id.View_pager)).setCurrentItem(0);
        ((RecyclerView) editor.findViewById(R.id.fragment_text_color_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Editors.shown(editor), Screens.waitInTime(() -> editor.getCurrentEvent().getImagePath() != null, 15000));
        int pattern = TestMedia.frame(editor.getCurrentEvent().getImagePath(), 0, 1, 1)[0];
        Editors.click(editor, R.id.iv_pattern_done);

        Intent result = Editors.export(editor, R.id.tv_save, 90000);
        assertEquals(Editors.shown(editor), ExportResultActivity.class.getName(), result == null ? null : result.getComponent().getClassName());
        int[] frame = TestMedia.frame(result.getStringExtra("VIDEO_PATH"), 2, 160, 120);
        int[] rows = IntStream.range(0, frame.length).filter(i -> TestMedia.near(new int[]{frame[i]}, frame[0]) == 0).map(i -> i / 160).toArray();
        assertTrue("the typed text is drawn", rows.length > 100);
        assertTrue("the whole text's height is in the frame: rows " + rows[0] + "-" + rows[rows.length - 1], rows[0] > 0 && rows[rows.length - 1] < 119);
        assertEquals("the text is in the frame's middle", 60, (rows[0] + rows[rows.length - 1]) / 2, 12);
        assertTrue("the text drawn with the pattern: " + TestMedia.near(frame, pattern) + " of " + rows.length + " pixels in its colour", TestMedia.near(frame, pattern) > rows.length / 2);
    }

    /** An enter animation, then a loop one: back on the enter tab the enter one no longer shows picked. */
    @Test
    public void aLoopAnimationPickedClearsTheEnterTabsPick() throws Exception {
        TransferFlowersActivity editor = withAClip();
        Editors.panels(editor, R.id.transfer_flowers_btn_anim);
        RecyclerView list = editor.findViewById(R.id.anim_recycler_view);
        Screens.touch(list.findViewHolderForAdapterPosition(1).itemView);
        Screens.touch(editor.findViewById(R.id.anim_two));
        Screens.pause(200);
        Screens.touch(list.findViewHolderForAdapterPosition(2).itemView);
        Screens.touch(editor.findViewById(R.id.anim_one));
        Screens.pause(200);
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_common_config_container).isSelected());
    }

    /**
     * 转字成花 from the home screen for a member: it asks the picker for a clip, which the test
     * hands back, and the trimmer hands back the cut.
     */
    public static TransferFlowersActivity withAClip() throws Exception {
        Editors.signIn();
        Intent open = Tools.tap(Tools.home(), "转字成花");
        assertEquals(TransferFlowersActivity.class.getName(), open.getComponent().getClassName());
        Editors.member(); // once the main screen has read the user from the server, which answers "not a member"
        TransferFlowersActivity editor = Editors.open(TransferFlowersActivity.class, open);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        SubEditVideoObject assets = new SubEditVideoObject();
        List<MatterEvent> clips = new ArrayList<>();
        clips.add(new MatterEvent(Editors.video("flowers.mp4")));
        assets.setVideoPath(clips);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(SelectActivity.RESULT_ASSETS, assets));

        ShadowActivity.IntentForResult[] cut = new ShadowActivity.IntentForResult[1];
        assertTrue(Screens.waitUntil(() -> (cut[0] = shadowOf(editor).getNextStartedActivityForResult()) != null, 15000));
        shadowOf(editor).getNextStartedActivity();
        VideoEditorActivity3 trimmer = Editors.trim(cut[0].intent);
        assertTrue(Screens.waitUntil(trimmer::isFinishing, 30000));
        shadowOf(editor).receiveResult(cut[0].intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        Screens.pause(500);
        return editor;
    }
}
