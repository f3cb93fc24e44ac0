package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.AboutActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogExport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * On a phone (w360dp-h640dp), the dialogs whose window is clear and dims the screen behind draw their own panel: 设置's
 * 导出分辨率 and the member dialog a non-member meets at 水印; 魔法3D's back question and its export's progress. Each
 * shown word has the panel drawn, opaque, over its whole box and reads at 3:1 or more against it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DialogsPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** 我的 → 设置: 导出分辨率's 720P, 540P, 1080P and 关闭; 水印, touched by a non-member, the member dialog. */
    @Test
    public void settingsRatioAndMemberDialogs() throws Exception {
        Editors.signIn();
        MainActivity main = Tools.home();
        Screens.touch(main.findViewById(R.id.br_mine));
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.iv_setting) != null && main.findViewById(R.id.iv_setting).isShown(), 5000));
        Screens.touch(main.findViewById(R.id.iv_setting));
        AboutActivity about = Editors.open(AboutActivity.class, Flow.last(main));
        Screens.touch(about.findViewById(R.id.ll_resolution));
        Dialog ratios = panel(about, "dialog_export_ratio", "ratio", "720P", "540P", "1080P", "关闭");
        Screens.touch(ratios.findViewById(R.id.ratio_select_close));
        assertFalse(ratios.isShowing());
        Screens.touch(about.findViewById(R.id.tv_add_watermark));
        Dialog member = panel(about, "dialog_reputation", "member", "会员", "关闭");
        Screens.touch(member.findViewById(R.id.dialog_export_vip_close));
        assertFalse(member.isShowing());
    }

    /** 魔法3D with a picture: the toolbar's back arrow asks whether to leave (取消 stays); a member's 保存 shows the progress until the result page. */
    @Test
    public void editorBackQuestionAndExportProgress() throws Exception {
        Editors.signIn();
        Magic3DActivity editor = ConstellationAndMagic3DTest.open(Editors.media("dialogs.png", "color=c=red:s=360x640"));
        EditorsPhoneTest.guideAway(editor);
        Toolbar bar = editor.findViewById(R.id.toolbar);
        View back = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            back = bar.getChildAt(i) instanceof ImageButton && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon() ? bar.getChildAt(i) : back;
        }
        Screens.touch(back);
        Dialog question = panel(editor, "dialog_videoeditor_confirm", "back", editor.getString(R.string.abandon_edit_hint), "取消", "确定");
        Screens.touch(Tools.text(question.getWindow().getDecorView(), "取消"));
        assertFalse(question.isShowing());
        assertFalse(editor.isFinishing());

        Editors.member(); // the main screen read the account back from the server, which answers "not a member"
        Screens.touch(editor.findViewById(R.id.menu_next));
        panel(editor, "dialog_export_text", "export", DialogExport.msgList[0]);
        assertTrue(Editors.shown(editor), Screens.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 90000));
        assertEquals(ExportResultActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The dialog shown under this tag, once it shows these words, drawn: each word it shows lies on opaque pixels (its panel,
     * not the clear window) and reads at 3:1 or more against what is drawn behind it.
     */
    private static Dialog panel(FragmentActivity screen, String tag, String name, String... words) throws Exception {
        Dialog[] found = new Dialog[1];
        assertTrue(tag + " " + Editors.shown(screen), Screens.waitInTime(() -> {
            DialogFragment shown = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
            found[0] = shown == null || shown.getDialog() == null || !shown.getDialog().isShowing() ? null : shown.getDialog();
            return found[0] != null && Screens.texts(found[0].getWindow().getDecorView()).containsAll(List.of(words));
        }, 10000));
        View window = found[0].getWindow().getDecorView();
        Screens.drawPng(window, "target/dialogs-" + name + ".png");
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        for (String text : Screens.texts(window)) {
            TextView word = Tools.text(window, text);
            int[] at = new int[2];
            word.getLocationInWindow(at);
            assertTrue(text + " has room", word.getWidth() > 0 && word.getHeight() > 0);
            for (int y = Math.max(0, at[1]); y < Math.min(drawn.getHeight(), at[1] + word.getHeight()); y++) {
                for (int x = Math.max(0, at[0]); x < Math.min(drawn.getWidth(), at[0] + word.getWidth()); x++) {
                    assertEquals(text + " on the panel at " + x + "," + y, 255, Color.alpha(drawn.getPixel(x, y)));
                }
            }
            assertTrue(text + " reads", Screens.contrast(word) >= 3);
        }
        return found[0];
    }
}
