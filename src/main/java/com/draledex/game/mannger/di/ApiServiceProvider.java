/*
 * Supplies the Retrofit ApiService by pulling a call adapter factory, an ApiManager converter and
 * an OkHttpClient from their providers and passing them to NetworkModule.provideApiService. The
 * dependencies are fetched on each get(), so whether they are shared depends on the providers
 * passed in, and DaggerNetworkComponent passes memoized ones. A null result from the module throws
 * NullPointerException.
 */
package com.draledex.game.mannger.di;

import com.draledex.game.config.ApiService;
import com.draledex.game.mannger.converter.ApiManager;

import com.draledex.game.mannger.di.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class ApiServiceProvider implements Factory<ApiService> {
  private final NetworkModule networkModule;
  private final Provider<RxJavaCallAdapterFactory> callAdapterFactoryProvider;
  private final Provider<ApiManager> converterFactoryProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  /**
   * These asserts check anything only when Java assertions are enabled; otherwise a null provider
   * first fails as a NullPointerException in get().
   */
  public ApiServiceProvider(NetworkModule networkModule,
      Provider<RxJavaCallAdapterFactory> callAdapterFactoryProvider,
      Provider<ApiManager> converterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    assert networkModule != null;
    this.networkModule = networkModule;
    assert callAdapterFactoryProvider != null;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
    assert converterFactoryProvider != null;
    this.converterFactoryProvider = converterFactoryProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ApiService get() {
    // Each call builds a new Retrofit and a new service; the single per-component instance comes
    // from the DoubleCheck wrapper in DaggerNetworkComponent.
    return Preconditions.checkNotNull(
        networkModule.provideApiService(
            callAdapterFactoryProvider.get(),
            converterFactoryProvider.get(),
            okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(NetworkModule networkModule,
      Provider<RxJavaCallAdapterFactory> callAdapterFactoryProvider,
      Provider<ApiManager> converterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiServiceProvider(
        networkModule,
        callAdapterFactoryProvider,
        converterFactoryProvider,
        okHttpClientProvider);
  }
}
