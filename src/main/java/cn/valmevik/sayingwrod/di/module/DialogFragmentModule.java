package cn.valmevik.sayingwrod.di.module;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

/**
 * Provides the activity of the dialog fragment it was made for.
 */
public class DialogFragmentModule {

    private final DialogFragment fragment;

    public DialogFragmentModule(DialogFragment fragment) {
        this.fragment = fragment;
    }

    public Activity provideActivity() {
        return fragment.getActivity();
    }
}
