/*
 * Dagger factory producing the OkHttpClient. Each get() obtains an OkHttpClient.Builder from
 * builderProvider and passes it to HttpModule.providerOkHttpClient.
 */
package cn.valmevik.sayingwrod.di.module;

import dagger.internal.Factory;

import java.util.Objects;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpModule_ProviderOkHttpClientFactory implements Factory<OkHttpClient> {
  private final HttpModule module;

  /**
   * Held as a provider and read only inside get(), so the builder is created when the client is
   * requested.
   */
  private final Provider<OkHttpClient.Builder> builderProvider;

  public HttpModule_ProviderOkHttpClientFactory(
      HttpModule module,
      Provider<OkHttpClient.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public OkHttpClient get() {
    // The builder is fetched first and then handed to the module. A null client throws
    // NullPointerException with the Dagger message.
    return Objects.requireNonNull(module.providerOkHttpClient(builderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(HttpModule module,
      Provider<OkHttpClient.Builder> builderProvider) {
    return new HttpModule_ProviderOkHttpClientFactory(module, builderProvider);
  }
}
