/*
 * Supplies the ApiManager by calling NetworkModule.provideApiManager again on each get(), and
 * throws NullPointerException if that returns null; it does no caching of its own.
 */
package com.draledex.game.mannger.di;

import com.draledex.game.mannger.converter.ApiManager;

import com.draledex.game.mannger.di.Factory;
import dagger.internal.Preconditions;

public final class ApiManagerProvider implements Factory<ApiManager> {
  private final NetworkModule networkModule;

  public ApiManagerProvider(NetworkModule networkModule) {
    assert networkModule != null;
    this.networkModule = networkModule;
  }

  @Override
  public ApiManager get() {
    return Preconditions.checkNotNull(
        networkModule.provideApiManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiManager> create(NetworkModule networkModule) {
    return new ApiManagerProvider(networkModule);
  }
}
