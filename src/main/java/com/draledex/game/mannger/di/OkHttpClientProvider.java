/*
 * Supplies an OkHttpClient by calling NetworkModule.provideOkHttpClient anew on each get(), so
 * without a memoizing wrapper such as DoubleCheck each call yields a separate client and Cache
 * object; a null result throws NullPointerException.
 */
package com.draledex.game.mannger.di;

import com.draledex.game.mannger.di.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements Factory<OkHttpClient> {
  private final NetworkModule networkModule;

  public OkHttpClientProvider(NetworkModule networkModule) {
    assert networkModule != null;
    this.networkModule = networkModule;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        networkModule.provideOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule networkModule) {
    return new OkHttpClientProvider(networkModule);
  }
}
