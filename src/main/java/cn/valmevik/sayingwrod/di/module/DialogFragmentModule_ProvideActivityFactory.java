/*
 * Dagger factory that yields the Activity held by a DialogFragmentModule, calling the module's
 * provideActivity on every get() with no caching.
 */
package cn.valmevik.sayingwrod.di.module;

import android.app.Activity;

import dagger.internal.Factory;

import java.util.Objects;

public final class DialogFragmentModule_ProvideActivityFactory implements Factory<Activity> {
  private final DialogFragmentModule module;

  public DialogFragmentModule_ProvideActivityFactory(DialogFragmentModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    // A null from the module becomes a NullPointerException here instead of being injected.
    return Objects.requireNonNull(module.provideActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Activity> create(DialogFragmentModule module) {
    return new DialogFragmentModule_ProvideActivityFactory(module);
  }
}
