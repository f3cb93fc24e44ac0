/*
 * Drives the cover ratio and grid screen under Robolectric against the local test server. One test
 * opens it with a cover object carrying a 360x480 picture and checks its two panels. It then picks
 * a grid through the screen's listener, taps next, and reads the finishing result intent for the
 * grid and ratio extras.
 */
package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cover ratio and grid screen, opened here with the triptych cover object under its key, as
 * TriptychCoverActivity hands it on: it hands back the chosen grid and ratio as the editor reads
 * them (no export, no SaveLogic).
 */
@RunWith(RobolectricTestRunner.class)
public class TriptychCoverFramesEditActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void showsRatioAndGridPanelsAndHandsBackTheChoice() throws Exception {
        Editors.signIn();
        TriptychCoverObject cover = new TriptychCoverObject();
        // The picture is 360 wide by 480 high, a 3:4 shape; no ratio is picked later, so the
        // ratio_3_4 asserted below is what the screen hands back for this cover on its own.
        cover.setFilePath(Editors.media("cover.png", "color=c=0x806040:s=360x480"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriptychCoverFramesEditActivity.class)
                .putExtra(TriptychCoverFramesEditActivity.EXTRA_KEY, cover);
        TriptychCoverFramesEditActivity editor = Editors.open(TriptychCoverFramesEditActivity.class, intent);

        assertEquals("[FramesRatiosFragment, FramesGongGeFragment]", Editors.panels(editor).toString());
        // Calls the grid listener directly instead of tapping a grid cell, so the choice does not
        // depend on the grid panel's layout.
        editor.onFramesGongGeChange(FramesGongGeEnum.gongge_2);
        Editors.click(editor, R.id.menu_next);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(FramesGongGeEnum.gongge_2, result.getSerializableExtra(TriptychCoverEditNewActivity.RESULT_GONGGE));
        // getFloatExtra falls back to 0 when the extra is missing, which fails against the ratio;
        // the 0.001 delta absorbs float rounding.
        assertEquals(FramesRatioEnum.ratio_3_4.getRatio(), result.getFloatExtra(TriptychCoverEditNewActivity.RESULT_RATIO, 0), 0.001f);
    }
}
