/*
 * Dagger factory producing an OkHttpClient.Builder by calling HttpModule.provideOkHttpBuilder on
 * each get(); it needs no inputs beyond the module.
 */
package cn.valmevik.sayingwrod.di.module;

import dagger.internal.Factory;

import java.util.Objects;

import okhttp3.OkHttpClient;

public final class HttpModule_ProvideOkHttpBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final HttpModule module;

  public HttpModule_ProvideOkHttpBuilderFactory(HttpModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {
    // A null builder from the module is rejected with NullPointerException rather than injected.
    return Objects.requireNonNull(module.provideOkHttpBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient.Builder> create(HttpModule module) {
    return new HttpModule_ProvideOkHttpBuilderFactory(module);
  }
}
