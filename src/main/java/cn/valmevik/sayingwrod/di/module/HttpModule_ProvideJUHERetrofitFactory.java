/*
 * Dagger factory for the Retrofit instance. On each get() it asks its two providers for a
 * Retrofit.Builder and an OkHttpClient, and passes both to HttpModule.provideJUHERetrofit. Both
 * inputs arrive as providers, so neither is resolved until get() runs.
 */
package cn.valmevik.sayingwrod.di.module;

import dagger.internal.Factory;

import java.util.Objects;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class HttpModule_ProvideJUHERetrofitFactory implements Factory<Retrofit> {
  private final HttpModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<OkHttpClient> clientProvider;

  public HttpModule_ProvideJUHERetrofitFactory(
      HttpModule module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // The builder provider is resolved before the client provider, as Java evaluates arguments
    // left to right. A null Retrofit from the module throws NullPointerException.
    return Objects.requireNonNull(module.provideJUHERetrofit(builderProvider.get(), clientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(HttpModule module,
      Provider<Retrofit.Builder> builderProvider, Provider<OkHttpClient> clientProvider) {
    return new HttpModule_ProvideJUHERetrofitFactory(module, builderProvider, clientProvider);
  }
}
