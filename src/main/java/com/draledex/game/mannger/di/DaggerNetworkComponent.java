/*
 * Wires the network object graph from one NetworkModule. The call adapter factory, ApiManager
 * converter and OkHttpClient providers are each wrapped in DoubleCheck, so each object is built on
 * first use and then reused. The ApiService provider, also memoized, combines them. inject() hands
 * a BaseRequest to a members injector built on that ApiService provider, and a component can be
 * made only through Builder, which requires a module.
 */
package com.draledex.game.mannger.di;

import com.draledex.game.base.ApiServiceInjector;
import com.draledex.game.base.BasePopup;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.UserInfoInjector;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.ApiService;
import com.draledex.game.mannger.converter.ApiManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class DaggerNetworkComponent implements NetworkComponent {
  private Provider<RxJavaCallAdapterFactory> callAdapterFactoryProvider;

  private Provider<ApiManager> converterFactoryProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<ApiService> apiServiceProvider;

  private MembersInjector<BaseRequest> baseRequestInjector;

  private Provider<MyUserInfo> userInfoProvider;

  private MembersInjector<BasePopup> basePopupInjector;

  private DaggerNetworkComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters: the three dependency providers must be assigned before
   * ApiServiceProvider.create receives them, because it stores the references passed in, and a
   * null field at that point would fail its assert or its later get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.callAdapterFactoryProvider =
        DoubleCheck.provider(CallAdapterFactoryProvider.create(builder.networkModule));

    this.converterFactoryProvider =
        DoubleCheck.provider(ApiManagerProvider.create(builder.networkModule));

    this.okHttpClientProvider =
        DoubleCheck.provider(OkHttpClientProvider.create(builder.networkModule));

    this.apiServiceProvider =
        DoubleCheck.provider(
            ApiServiceProvider.create(
                builder.networkModule,
                callAdapterFactoryProvider,
                converterFactoryProvider,
                okHttpClientProvider));

    // The injector is given the memoized apiServiceProvider, so any ApiService it pulls is the
    // single cached instance for this component.
    this.baseRequestInjector =
        ApiServiceInjector.create(apiServiceProvider);

    // Unlike the providers above, this one is not passed through DoubleCheck.provider, and UserInfoProvider
    // returns a new MyUserInfo on every get().
    this.userInfoProvider =
        UserInfoProvider.create(builder.networkModule);

    this.basePopupInjector =
        UserInfoInjector.create(userInfoProvider);
  }

  @Override
  public void inject(BaseRequest request) {
    baseRequestInjector.injectMembers(request);
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private Builder() {}

    public NetworkComponent build() {
      // Calling build() without a module throws IllegalStateException naming NetworkModule. A null
      // module is rejected earlier by networkModule() with NullPointerException.
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerNetworkComponent(this);
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
