/*
 * Dagger factory that turns a Retrofit instance into the app's Api. Each get() pulls a Retrofit
 * from its provider and hands it to HttpModule.provideApi.
 */
package cn.valmevik.sayingwrod.di.module;

import cn.valmevik.sayingwrod.http.Api;

import dagger.internal.Factory;

import java.util.Objects;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class HttpModule_ProvideApiFactory implements Factory<Api> {
  private final HttpModule module;

  private final Provider<Retrofit> retrofitProvider;

  public HttpModule_ProvideApiFactory(HttpModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api get() {
    // retrofitProvider is read on every call, not at construction. A null Api from the module
    // throws NullPointerException with the Dagger message.
    return Objects.requireNonNull(module.provideApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Api> create(HttpModule module, Provider<Retrofit> retrofitProvider) {
    return new HttpModule_ProvideApiFactory(module, retrofitProvider);
  }
}
