package cn.valmevik.sayingwrod;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.SplashActivity;
import cn.valmevik.sayingwrod.ui.adapter.MainCreateFunctionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The start (README): App and the launcher activity in the Robolectric host, with the local server
 * stand-in. The signature check refuses under the host; the start goes on behind it at the main
 * screen, prints the texts it shows and draws it to target/start.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = App.class) // the manifest's App, as the README says: its one test needs no TestApp
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("local server: " + TestServer.start());
        Tools.providers(); // the host's step at the process start: the manifest's providers
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.waitUntil(splash::isFinishing, 2000);
        System.out.println("SplashActivity: " + (splash.isFinishing() ? "finished" : "still open")
                + (ShadowToast.getTextOfLatestToast() != null ? ", said: " + ShadowToast.getTextOfLatestToast() : ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The hot grid starts with built-in items; the recommend grids have none, and the server's
        // answer fills them and the hot grid at once: wait for it, and for the hot grid to show it.
        RecyclerView recommend = main.findViewById(R.id.main_recommand_items2);
        RecyclerView hot = main.findViewById(R.id.rv_content);
        Screens.waitUntil(() -> recommend.getAdapter() != null && recommend.getAdapter().getItemCount() > 0
                && Screens.texts(root).contains(((MainCreateFunctionAdapter) hot.getAdapter()).getItem(0).getName()), 15000);
        // The cards' pictures come from the local server too: wait for them before drawing.
        int[] cards = {R.id.main_recommand_items, R.id.main_recommand_items2, R.id.main_recommand_items3};
        Screens.waitUntil(() -> Arrays.stream(cards).mapToObj(id -> (RecyclerView) main.findViewById(id)).allMatch(list -> IntStream.range(0, list.getChildCount())
                .allMatch(i -> ((ImageView) list.getChildAt(i).findViewById(R.id.iv_content)).getDrawable() != null)), 15000);
        List<String> texts = Screens.texts(root);
        System.out.println("MainActivity shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        String png = System.getProperty("start.png", "target/start.png");
        Screens.drawPng(main, png);
        System.out.println("screen drawn to " + png);
    }
}
