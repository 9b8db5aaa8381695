/*
 * Supplies a MyUserInfo by calling NetworkModule.provideUserInfo on each get(), and throws
 * NullPointerException on a null result. DaggerNetworkComponent uses it unwrapped, so it yields a
 * new object on each request.
 */
package com.draledex.game.mannger.di;

import com.draledex.game.beans.MyUserInfo;

import com.draledex.game.mannger.di.Factory;
import dagger.internal.Preconditions;

public final class UserInfoProvider implements Factory<MyUserInfo> {
  private final NetworkModule networkModule;

  public UserInfoProvider(NetworkModule networkModule) {
    assert networkModule != null;
    this.networkModule = networkModule;
  }

  @Override
  public MyUserInfo get() {
    return Preconditions.checkNotNull(
        networkModule.provideUserInfo(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MyUserInfo> create(NetworkModule networkModule) {
    return new UserInfoProvider(networkModule);
  }
}
