/*
 * Drives two export paths through their screens and checks what they leave behind: the subtitle
 * editor's export and the format conversion's video tab. subtitleEditor and convert build the
 * activity each path starts from, handing it the extras its caller in the app would hand it. The
 * tests then read the written file back with MediaInfo, or check that no result screen was
 * started. Membership is set through Editors before the screen is built, because a signed-in
 * non-member's export stops at the member dialog instead. A local test server is started once for
 * the whole class, before any screen is built.
 */
package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.FormatConversionActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.fragment.FormatConversionFragment;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.lansosdk.videoeditor.MediaInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

/** The exports that pass through the engine stand-ins (LanSo drawpad, RxFFmpeg) end in real files. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * One server for the whole class, started before any test builds a screen.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The subtitle editor with a clip and one sentence, as VideoEditorActivity3.convertSuccess opens it (destination 1). */
    private static SubTitleEditActivity subtitleEditor() throws Exception {
        // The object is a SubEditVideoObject held as a VideoObject. The editor gets it back from
        // the "extraVideoObject" extra built below.
        VideoObject videoObject = new SubEditVideoObject();
        // The clip is 4000 ms long and the whole of it is used (start 0, duration 4000).
        // subtitleExportEndsAtTheResultWithTheVideo later expects more than 3 s of output from it.
        videoObject.setDuration(4000);
        videoObject.setFilePath(Editors.video("in.mp4"));
        videoObject.setTextTypeFace(new TextTypeFace(""));
        // The one sentence spans 0 to 1500 ms. It is wrapped in an ArrayList so the list the
        // editor gets can be changed, which a bare singletonList cannot be.
        videoObject.setSentenceList(new ArrayList<>(Collections.singletonList(new SentenceText("你好字幕", 0, 1500))));
        videoObject.setDestination(1);
        videoObject.setMediaStart(0);
        videoObject.setMediaDuration(4000);
        Bundle bundle = new Bundle();
        // The object travels as a Serializable under the key the editor reads.
        bundle.putSerializable("extraVideoObject", videoObject);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubTitleEditActivity.class).putExtras(bundle);
        // setup() takes the activity through create, start and resume, so the returned editor is
        // laid out and showing.
        return Robolectric.buildActivity(SubTitleEditActivity.class, intent).setup().get();
    }

    @Test
    public void subtitleExportEndsAtTheResultWithTheVideo() throws Exception {
        // Membership first. Without it the export ends at the member dialog, as the next test
        // shows.
        Editors.member();
        SubTitleEditActivity editor = subtitleEditor();
        // Editors presses through the export and hands back the file it wrote.
        File out = Editors.exportToResult(editor);
        MediaInfo info = new MediaInfo(out.getPath());
        // prepare() has to succeed before width, video presence or duration can be read.
        assertTrue(info.prepare());
        assertTrue(info.isHaveVideo());
        // The delta of 2 lets the encoded width differ by up to 2 px from the export width the
        // video object asks for.
        assertEquals(editor.getVideoObject().getExportWidth(), info.getWidth(), 2);
        // The duration is in microseconds: 3000000 µs is 3 s, below the clip's 4 s.
        assertTrue(info.getDurationUs() > 3000000);
    }

    @Test
    public void aNonMemberMeetsTheMemberDialogAndNothingIsExported() throws Exception {
        // Signed in, but not a member.
        Editors.signIn();
        SubTitleEditActivity editor = subtitleEditor();
        ShareAndPayTest.click(editor.findViewById(R.id.menu_next));
        // The member dialog is found by its fragment tag. It may only appear after the click
        // returns, so the test polls for up to 5 s.
        assertTrue(Screens.waitUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("dialog_reputation") != null, 5000));
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog_reputation");
        // The dialog's membership button starts MemberActivity.
        ShareAndPayTest.click(dialog.getDialog().findViewById(R.id.btn_jump_vip));
        Intent member = shadowOf(editor).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("1_save_vip", member.getStringExtra("extra_param_key"));
        // getNextStartedActivity removes what it returns from the queue. Null here means nothing
        // was started after the member screen, so no export result screen was opened.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** The video tab of the format conversion with a clip picked (as VideoSelectActivity hands it back), converted to mkv. */
    private static FormatConversionActivity convert(String clip) {
        // The first FormatConversionFragment among the activity's fragments is taken as the video
        // tab. If there is none, video stays null and the click below throws.
        FormatConversionActivity activity = Robolectric.buildActivity(FormatConversionActivity.class).setup().get();
        FormatConversionFragment video = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FormatConversionFragment && video == null) {
                video = (FormatConversionFragment) f;
            }
        }
        // The file button starts the picker for a result.
        ShareAndPayTest.click(video.getView().findViewById(R.id.file_select_btn));
        // The picker is read from the for-result queue. The plain started-activity queue also
        // holds it and is drained on the next line, so that later checks see only what the
        // conversion starts.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picked clip as the picker would return it: id "1", the file's name and path, 4000
        // ms, video/mp4.
        CursorData picked = new CursorData("1", new File(clip).getName(), clip, 4000, "video/mp4", "test", 0, true);
        // Delivers RESULT_OK with the clip to the activity's onActivityResult, matched to the
        // picker's intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result_media", picked));
        RecyclerView formats = video.getView().findViewById(R.id.format_recycler);
        // The format list fills after the pick, so up to 2 s is allowed for its rows.
        assertTrue(Screens.waitUntil(() -> formats.getChildCount() > 0, 2000));
        // Every visible row whose texts include "mkv" is tapped, choosing it as the target format.
        for (int i = 0; i < formats.getChildCount(); i++) {
            View item = formats.getChildAt(i);
            if (Screens.texts(item).contains("mkv")) {
                ShareAndPayTest.click(item);
            }
        }
        ShareAndPayTest.click(video.getView().findViewById(R.id.format_conversion_btn));
        return activity;
    }

    @Test
    public void formatConversionWritesTheTargetFormat() throws Exception {
        Editors.member();
        FormatConversionActivity activity = convert(Editors.video("clip.mp4"));
        // The conversion finishes after the click returns. peekNextStartedActivity leaves the
        // intent queued, so the next line can still take it.
        assertTrue(Screens.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportResultActivity.class.getName(), result.getComponent().getClassName());
        // The written file's path arrives under VIDEO_PATH.
        String path = result.getStringExtra("VIDEO_PATH");
        assertTrue(path.endsWith(".mkv"));
        MediaInfo info = new MediaInfo(path);
        assertTrue(info.prepare());
        // The mkv is read back as a real video with a 320 by 240 frame.
        assertEquals(320, info.getWidth());
        assertEquals(240, info.getHeight());
    }

    @Test
    public void aConversionThatFfmpegRefusesSaysSoAndShowsNoResult() throws Exception {
        Editors.member();
        // A file with an .mp4 name but text content, so the conversion has nothing it can decode.
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        try (FileWriter w = new FileWriter(broken)) {
            w.write("not a video");
        }
        FormatConversionActivity activity = convert(broken.getPath());
        // The failure shows only as a toast, so the test waits up to 30 s for its text.
        assertTrue(Screens.waitUntil(() -> "处理失败!".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // Nothing was started, so no result screen appeared.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
