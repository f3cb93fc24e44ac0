/*
 * Opens an app's page in a store app: start reduces its argument to a package name, picks a store
 * launcher by matching the device's maker and brand text, and tries that launcher before
 * FallbackMarketLauncher. The optional callback first receives a line naming the chosen launcher
 * class and the package, then is passed to each launcher tried. Instances come only from of(), and
 * setMarketCallback returns the helper so the calls can be chained.
 */
package com.valmevik.market.android.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.valmevik.market.android.sdk.callback.MarketCallback;
import com.valmevik.market.android.sdk.store.DefaultMarketLauncher;
import com.valmevik.market.android.sdk.store.FallbackMarketLauncher;
import com.valmevik.market.android.sdk.store.HuaweiMarketLauncher;
import com.valmevik.market.android.sdk.store.LenovoMarketLauncher;
import com.valmevik.market.android.sdk.store.MarketLauncher;
import com.valmevik.market.android.sdk.store.MeizuMarketLauncher;
import com.valmevik.market.android.sdk.store.NubiaMarketLauncher;
import com.valmevik.market.android.sdk.store.OppoMarketLauncher;
import com.valmevik.market.android.sdk.store.QihooMarketLauncher;
import com.valmevik.market.android.sdk.store.SamsungMarketLauncher;
import com.valmevik.market.android.sdk.store.XiaomiMarketLauncher;

import java.util.Locale;

/**
 * Opens an app's page in the phone's own store: the launcher matching the maker, and the fallback
 * launcher when that one cannot.
 */
public final class AppMarketHelper {
    private final Context context;
    private MarketCallback marketCallback;

    private AppMarketHelper(Context context) {
        this.context = context;
    }

    public static AppMarketHelper of(Context context) {
        return new AppMarketHelper(context);
    }

    public AppMarketHelper setMarketCallback(MarketCallback marketCallback) {
        this.marketCallback = marketCallback;
        return this;
    }

    /**
     * url names the app: its "id" query value, a bare package name, or, when empty, this app.
     */
    public boolean start(String url) {
        String packageName = packageOf(url);
        // Joining manufacturer and brand lets a key found in either one choose the launcher.
        MarketLauncher launcher = launcherFor(Build.MANUFACTURER + " " + Build.BRAND);
        if (marketCallback != null) {
            marketCallback.onExtraInformation(launcher.getClass().getSimpleName() + " " + packageName);
        }
        // The fallback runs only when the matched launcher returns false; its result then becomes
        // the answer.
        return launcher.launch(packageName, marketCallback)
                || new FallbackMarketLauncher(context).launch(packageName, marketCallback);
    }

    private String packageOf(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Text with neither "://" nor "?" is taken as a bare package name, trimmed of
            // surrounding spaces.
            if (!url.contains("://") && !url.contains("?")) {
                return url.trim();
            }
            // Otherwise the package is read from the id query parameter of the parsed text.
            String id = Uri.parse(url.trim()).getQueryParameter("id");
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        // Null or empty input, or input without a usable id, falls back to this app's own package.
        return context.getPackageName();
    }

    private MarketLauncher launcherFor(String device) {
        // Lower-casing with Locale.ROOT keeps the matching the same whatever the device's default
        // locale is.
        String d = device.toLowerCase(Locale.ROOT);
        // The first branch that matches wins, so the order decides when the text contains several
        // keys; with no match, the default launcher is used.
        if (d.contains("huawei") || d.contains("honor")) {
            return new HuaweiMarketLauncher(context);
        } else if (d.contains("xiaomi") || d.contains("redmi")) {
            return new XiaomiMarketLauncher(context);
        } else if (d.contains("oppo") || d.contains("realme") || d.contains("oneplus")) {
            return new OppoMarketLauncher(context);
        } else if (d.contains("meizu")) {
            return new MeizuMarketLauncher(context);
        } else if (d.contains("samsung")) {
            return new SamsungMarketLauncher(context);
        } else if (d.contains("lenovo")) {
            return new LenovoMarketLauncher(context);
        } else if (d.contains("nubia")) {
            return new NubiaMarketLauncher(context);
        } else if (d.contains("360") || d.contains("qiku")) {
            return new QihooMarketLauncher(context);
        }
        return new DefaultMarketLauncher(context);
    }
}
