/*
 * Dagger members injector that sets the package-private apiService field of a BaseRequest from a
 * Provider, calling get() once per injectMembers call; create is a static factory that does the
 * same as the constructor.
 */
package com.draledex.game.base;

import com.draledex.game.config.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiServiceInjector implements MembersInjector<BaseRequest> {
  private final Provider<ApiService> apiServiceProvider;

  public ApiServiceInjector(Provider<ApiService> apiServiceProvider) {  
    // The assert only runs when JVM assertions are enabled, so otherwise a null provider fails
    // later inside injectMembers.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<BaseRequest> create(Provider<ApiService> apiServiceProvider) {  
      return new ApiServiceInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(BaseRequest instance) {  
    if (instance == null) {
          throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiService = apiServiceProvider.get();
  }      
}
