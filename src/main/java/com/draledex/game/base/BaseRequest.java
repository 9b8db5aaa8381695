/*
 * Base for network requests: the constructor passes itself to the application component's inject,
 * request() subscribes to the subclass's Observable on an IO scheduler and observes on the Android
 * main thread, and the subscriber routes each outcome to an overridable hook. Subclasses must
 * supply createObservable, onServerError and onEmpty; onSuccess, onTimeout, onError2 and
 * onCompleted2 do nothing unless overridden. getUserInfo and saveUserInfo go through InfoDao, and
 * getParams through the application's params map. The latest Subscription and tag are kept in
 * fields, so each request() overwrites them.
 */
package com.draledex.game.base;

import android.content.Context;

import okhttp3.RequestBody;

import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.ApiService;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.LogUtil;

import java.net.SocketTimeoutException;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseRequest {
    /**
     * Package-private so ApiServiceInjector in this package can assign it; getApiService exposes
     * it to subclasses in other packages.
     */
    ApiService apiService;
    Subscription subscription;

    /**
     * Replaced by the tag of each request() call that passes the null check.
     */
    public String requestTag = "FRIST_f";

    public MyUserInfo getUserInfo(Context context) {
        return InfoDao.getInstance(context).query();
    }

    public void saveUserInfo(Context context, MyUserInfo myUserInfo) {
        InfoDao.getInstance(context).save(myUserInfo);
    }

    /**
     * Injection runs in the base constructor, so apiService is already set when a subclass
     * constructor body runs.
     */
    public BaseRequest() {
        BaseApplication.getComponent().inject(BaseRequest.this);
    }

    public Map<String, String> getParams(String messageName) {
        return BaseApplication.getInstance().getRequestParamsMap(messageName);
    }

    public void request(RequestBody params, final String tag) {
        // A null Observable throws IllegalArgumentException before requestTag or subscription
        // change.
        if (createObservable(params, tag) == null) {
            throw new IllegalArgumentException("no Observable");
        }
        requestTag = tag;
        subscription = createObservable(params, tag)                // 得到被观察者
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                          @Override
                          public void onCompleted() {
                              onCompleted2();
                          }

                          // Each callback uses the tag captured for this call rather than
                          // requestTag, so overlapping requests keep their own tags.
                          @Override
                          public void onError(Throwable error) {
                              LogUtil.debug("yzs", "http-error-->" + error.getLocalizedMessage());
                              // ApiException goes to onServerError and SocketTimeoutException to
                              // onTimeout; any other error reaches onError2.
                              if (error instanceof ApiException) {
                                  onServerError((ApiException) error, tag);
                              } else if (error instanceof SocketTimeoutException) {
                                  onTimeout((SocketTimeoutException) error, tag);
                              } else {
                                  onError2(error, tag);
                              }
                          }

                          @Override
                          public void onNext(Object o) {
                              // A null emission goes to onEmpty, which gets no tag.
                              if (o != null) {
                                  onSuccess(o, tag);
                              } else {
                                  onEmpty();
                              }
                          }
                      }
                );
    }

    protected void onTimeout(SocketTimeoutException error, String tag) {

    }


    /**
     * 服务器处理数据正确
     */
    protected void onSuccess(Object o, String tag) {

    }

    /**
     * Must return non-null, or request() throws.
     */
    protected abstract Observable createObservable(RequestBody params, String tag);


    /**
     * 服务器返回了不正确的数据
     */

    protected abstract void onServerError(ApiException error, String tag);

    /**
     * 服务器处理数据错误
     */
    protected void onError2(Throwable error, String tag) {

    }

    /**
     * 服务器返回了空的数据
     */
    protected abstract void onEmpty();

    /**
     * 来到了onCompleted状态
     */
    protected void onCompleted2() {
    }

    protected ApiService getApiService() {
        return apiService;
    }


}
