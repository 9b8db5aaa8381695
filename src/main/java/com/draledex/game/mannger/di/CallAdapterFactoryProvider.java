/*
 * Supplies the RxJava call adapter factory by calling NetworkModule.provideCallAdapterFactory on
 * each get(), and rejects a null result with NullPointerException; it does no caching itself.
 */
package com.draledex.game.mannger.di;

import com.draledex.game.mannger.di.Factory;
import dagger.internal.Preconditions;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class CallAdapterFactoryProvider implements Factory<RxJavaCallAdapterFactory> {
  private final NetworkModule networkModule;

  public CallAdapterFactoryProvider(NetworkModule networkModule) {
    // This assert checks only when Java assertions are enabled, so otherwise a null module fails
    // first in get().
    assert networkModule != null;
    this.networkModule = networkModule;
  }

  @Override
  public RxJavaCallAdapterFactory get() {
    return Preconditions.checkNotNull(
        networkModule.provideCallAdapterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxJavaCallAdapterFactory> create(NetworkModule networkModule) {
    return new CallAdapterFactoryProvider(networkModule);
  }
}
