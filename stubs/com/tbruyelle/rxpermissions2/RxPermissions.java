// Stand-in for RxPermissions 0.10 (not served here): request(...) answers, when subscribed, whether
// every permission asked for is granted, from the real permission state
// (ContextCompat.checkSelfPermission: the device's grants, or Robolectric's).
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class RxPermissions {

    private final Callable<Context> mContext;

    public RxPermissions(FragmentActivity activity) {
        mContext = () -> activity;
    }

    public RxPermissions(Fragment fragment) {
        mContext = fragment::requireContext;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            Context context = mContext.call();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
