/*
 * Dagger factory producing a Retrofit.Builder by calling HttpModule.provideRetrofitBuilder on each
 * get(); it needs no inputs beyond the module.
 */
package cn.valmevik.sayingwrod.di.module;

import dagger.internal.Factory;

import java.util.Objects;

import retrofit2.Retrofit;

public final class HttpModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final HttpModule module;

  public HttpModule_ProvideRetrofitBuilderFactory(HttpModule module) {
    this.module = module;
  }

  @Override
  public Retrofit.Builder get() {
    // A null builder from the module is rejected with NullPointerException rather than injected.
    return Objects.requireNonNull(module.provideRetrofitBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(HttpModule module) {
    return new HttpModule_ProvideRetrofitBuilderFactory(module);
  }
}
