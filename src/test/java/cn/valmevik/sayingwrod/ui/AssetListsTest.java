/*
 * Reads each JSON list under the app's assets the way the app's readers do. It parses each list
 * with Gson into the bean that reads it, resolves each entry's resource name to a colour or
 * picture id, and checks the fields each list feeds: enum constants, class names, colours,
 * translations and decoded pictures. Every list read is recorded in a set, and the test ends by
 * requiring that set to equal the JSON array assets found in the asset root.
 */
package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.FluorBean;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.JadeTextColor;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * The lists in src/main/assets that the code opens by name: each entry read as its readers read it
 * (resource names, colours, enum constants, class names), pictures decoded as they are drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetListsTest {

    private final TreeSet<String> read = new TreeSet<>();

    @Test
    public void everyEntryReadsAsItsCodeReadsIt() throws Exception {
        for (ConfigAdapterBean b : configs("bg_pure.json")) {
            if (!b.isClear()) {
                // The colour of the enum constant named by extra must equal the colour parsed from
                // the entry's resource name.
                assertEquals(b.getShowName(), PureBackgroundEnum.valueOf(b.getExtra()).getColor(), Color.parseColor(b.getResName()));
            }
        }
        for (ConfigAdapterBean b : configs("bg_mohu.json")) {
            assertTrue(b.getShowName(), b.isClear() || PureBackgroundEnum.valueOf(b.getExtra()).isBlur());
        }
        List<Bitmap> masks = new ArrayList<>();
        for (ConfigAdapterBean b : configs("bg_dissovle.json")) {
            DissovleEnum e = DissovleEnum.valueOf(b.getExtra());
            // An entry is clear exactly when its dissolve constant is disabled.
            assertEquals(b.getShowName(), b.isClear(), !e.isEnable());
        }
        for (DissovleEnum e : DissovleEnum.values()) {
            if (e.isEnable()) {
                Bitmap mask = picture(e.getResId(), masks);
                // The top bit-shift keeps the alpha channel: the mask must be fully transparent at
                // (0, 0) and fully opaque at (12, 12).
                assertTrue(e + " hides and shows", mask.getPixel(0, 0) >>> 24 == 0 && mask.getPixel(12, 12) >>> 24 == 0xff);
            }
        }
        for (ConfigAdapterBean b : configs("bg_effect.json")) {
            // Extra names a class that must build with a no-argument constructor and be a
            // LayerAnimAction.
            assertTrue(b.getShowName(), b.isClear() || Class.forName(b.getExtra()).newInstance() instanceof LayerAnimAction);
        }
        for (ConfigAdapterBean b : configs("sub_effect.json")) {
            // In this list the show name, not extra, is the class name.
            assertTrue(b.getShowName(), Class.forName(b.getShowName()).newInstance() instanceof BaseSubTextTouchBehaviorNew);
        }
        for (ConfigAdapterBean b : configs("sub_trans.json")) {
            // Storing a translation under the entry's extra must succeed and must be found again
            // afterwards.
            assertTrue(b.getShowName(), b.isClear() || TranslateCache.getInstance().putValue("字幕", b.getExtra(), "subtitle")
                    && TranslateCache.getInstance().hasValue("字幕", b.getExtra()));
        }
        for (String colours : new String[]{"sub_mask.json", "sub_note_color.json", "sub_underline_colors.json"}) {
            for (ConfigAdapterBean b : configs(colours)) {
                // parseColor throws on a string it cannot parse, and a colour that parses to 0
                // also fails.
                assertTrue(b.getShowName(), b.isClear() || Color.parseColor(b.getExtra()) != 0);
            }
        }
        List<Bitmap> hands = new ArrayList<>();
        for (ConfigAdapterBean b : configs("sub_freehand_style.json")) {
            // Each freehand style picture must decode and must differ from the styles before it.
            picture(b.getResID(), hands);
        }
        // This list is only parsed and its resource names checked, which still records it as read.
        configs("sub_freehand_animation.json");
        for (FluorBean b : list("sub_fluore.json", new TypeToken<List<FluorBean>>() {}.getType(), FluorBean::getResName)) {
            assertNotEquals(b.getShowName(), FluorBean.COLOR_DISABLE, b.getItemColorValue());
        }
        for (JadeSubtitleBean b : this.<JadeSubtitleBean>list("sub_effect_jade.json", new TypeToken<List<JadeSubtitleBean>>() {}.getType(), null)) {
            assertTrue(b.getShowName(), b.getTextSize() > 0 && b.getThreeDQuality() > 0 && b.getInnerRadius() > 0);
            // The colour data must give exactly two colours.
            assertEquals(b.getShowName(), 2, new JadeTextColor(b.getColorData()).getColors().length);
        }
        for (KaraokeColorBean b : this.<KaraokeColorBean>list("sub_karoke_color.json", new TypeToken<List<KaraokeColorBean>>() {}.getType(), null)) {
            colours(b.getKarokeColor());
        }
        for (DazzlingSubtitleBean b : this.<DazzlingSubtitleBean>list("sub_dazzlings.json", new TypeToken<List<DazzlingSubtitleBean>>() {}.getType(), null)) {
            colours(b.getColors());
        }
        for (ColorfulBean b : this.<ColorfulBean>list("sub_colorfuls.json", new TypeToken<List<ColorfulBean>>() {}.getType(), null)) {
            colours(new String[]{b.getColor1(), b.getColor2(), b.getColor3(), b.getColor4(), b.getColor5()});
        }

        TreeSet<String> lists = new TreeSet<>();
        for (String name : App.instance.getAssets().list("")) {
            // Only JSON assets whose text starts with '[' count as lists.
            if (name.endsWith(".json") && text(name).trim().startsWith("[")) {
                lists.add(name);
            }
        }
        // A new list asset that is not checked here, or a checked name that is not a list asset,
        // makes the sets differ.
        assertEquals("every list is read here", lists, read);
    }

    /** A list of config entries, its pictures resolved as ConfigAdapterPresenter resolves them. */
    private List<ConfigAdapterBean> configs(String name) throws Exception {
        return list(name, new TypeToken<List<ConfigAdapterBean>>() {}.getType(), ConfigAdapterBean::getResName);
    }

    /**
     * Gives the resource name of an entry of type T.
     */
    private interface Res<T> {
        String of(T entry);
    }

    /** The list as Gson reads it into the readers' bean; each entry's resource name (if given) must name a colour or an existing picture. */
    private <T> List<T> list(String name, Type type, Res<T> res) throws Exception {
        read.add(name);
        List<T> entries = new Gson().fromJson(text(name), type);
        assertFalse(name, entries.isEmpty());
        for (T entry : entries) {
            if (res != null) {
                String resName = res.of(entry);
                // A hex string is read as a colour; for example "#ff0000" parses to a non-zero
                // colour. Any other name is looked up in drawable when it ends in "_gif", and in
                // mipmap otherwise.
                int id = Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})$", resName) ? Color.parseColor(resName)
                        : App.instance.getResources().getIdentifier(resName, resName.endsWith("_gif") ? "drawable" : "mipmap", App.instance.getPackageName());
                // An id of 0 means no such resource was found.
                assertNotEquals(name + " " + resName, 0, id);
                if (entry instanceof ConfigAdapterBean) {
                    ((ConfigAdapterBean) entry).setResID(id);
                }
            }
        }
        return entries;
    }

    private static String text(String asset) throws Exception {
        try (InputStreamReader in = new InputStreamReader(App.instance.getAssets().open(asset))) {
            StringBuilder out = new StringBuilder();
            char[] buf = new char[4096];
            // Reading goes on until read returns 0 or less, which marks the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.append(buf, 0, n);
            }
            return out.toString();
        }
    }

    private static void colours(String[] colours) {
        // An empty colour array fails, and each colour must parse or parseColor throws.
        assertTrue(colours.length > 0);
        for (String c : colours) {
            Color.parseColor(c);
        }
    }

    /** Decodes the picture as the drawing does; it must differ from every picture before it in the same choice list. */
    private static Bitmap picture(int res, List<Bitmap> others) {
        Bitmap b = BitmapFactory.decodeResource(App.instance.getResources(), res);
        assertNotNull(b);
        for (Bitmap other : others) {
            // Pixels are compared over b's width and height, read from both pictures.
            int[] p = new int[b.getWidth() * b.getHeight()];
            int[] q = new int[p.length];
            b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            other.getPixels(q, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            assertFalse(App.instance.getResources().getResourceEntryName(res) + " is drawn like another choice", Arrays.equals(p, q));
        }
        // The picture is added to the list so that later entries of the same list are compared
        // with it.
        others.add(b);
        return b;
    }
}
