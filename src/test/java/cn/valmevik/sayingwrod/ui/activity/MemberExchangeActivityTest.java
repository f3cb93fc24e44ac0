/*
 * Signs in, opens the Mine tab through MainMineFragmentTest's helpers, and builds
 * MemberExchangeActivity from the intent that the 会员兑换 entry started. The done button is tapped
 * twice. With an empty field it raises the confirm dialog asking for a code, which is closed with
 * the sure button. With a code entered, the server's refusal shows in a dialog of the same tag.
 * VIP stays false.
 */
package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.fragment.MainMineFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The member exchange from the Mine tab: a code goes to the server, which refuses it; no code is asked for. */
@RunWith(RobolectricTestRunner.class)
public class MemberExchangeActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void aCodeIsSentAndTheServersRefusalIsShown() {
        Editors.signIn();
        MainActivity main = MainMineFragmentTest.mine();
        MainMineFragmentTest.tapItem(main, "会员兑换");
        Intent open = shadowOf(main).getNextStartedActivity();
        MemberExchangeActivity exchange = Robolectric.buildActivity(MemberExchangeActivity.class, open).setup().get();

        // The input is still empty here, so no request is made. The dialog text is read at once,
        // with no wait.
        AboutActivityTest.click(exchange, R.id.exchange_done);
        assertTrue(Screens.texts(AboutActivityTest.dialogView(exchange, "dialog_exchange_confirm")).contains("请输入兑换码"));
        AboutActivityTest.tapItem(AboutActivityTest.dialogView(exchange, "dialog_exchange_confirm"), exchange.getString(R.string.commom_sure));

        ((EditText) exchange.findViewById(R.id.exchange_input)).setText("VIP2024ABCD");
        AboutActivityTest.click(exchange, R.id.exchange_done);
        // Both dialogs use the same tag. If the first were still attached, this wait would pass at
        // once, so it relies on the sure tap having closed it.
        assertTrue(Screens.waitUntil(() -> exchange.getSupportFragmentManager().findFragmentByTag("dialog_exchange_confirm") != null, 10000));
        List<String> texts = Screens.texts(AboutActivityTest.dialogView(exchange, "dialog_exchange_confirm"));
        assertTrue(texts.toString(), texts.containsAll(List.of("兑换失败", "兑换码无效")));
        // A refused code leaves the signed-in user without VIP.
        assertFalse(LoginLogic.isVip());
    }
}
