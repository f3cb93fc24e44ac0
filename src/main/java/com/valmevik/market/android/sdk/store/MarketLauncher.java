/*
 * Base for a single store: a subclass implements launch and uses these helpers. They check intents
 * and packages against the PackageManager of the context given at construction, then report the
 * outcome through the callback. The notify helpers skip a null callback, so a caller may pass
 * none.
 */
package com.valmevik.market.android.sdk.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valmevik.market.android.sdk.callback.MarketCallback;

/**
 * One app store: launch opens the page of packageName in it and says whether it did.
 */
public abstract class MarketLauncher {
    private final Context context;

    public MarketLauncher(Context context) {
        this.context = context;
    }

    public abstract boolean launch(String packageName, MarketCallback marketCallback);

    public Context getContext() {
        return context;
    }

    /** Whether some activity on the phone takes the intent. */
    protected boolean isIntentAvailable(Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which an
        // implicit startActivity requires; an empty list means nothing would open the intent.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    protected boolean isPackageInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra details, because only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void notifyCompleted(MarketCallback marketCallback, int marketPlatform, Uri uri) {
        if (marketCallback != null) {
            marketCallback.onCompleted(marketPlatform, uri);
        }
    }

    protected void notifyError(MarketCallback marketCallback, String error) {
        if (marketCallback != null) {
            marketCallback.onError(error);
        }
    }
}
