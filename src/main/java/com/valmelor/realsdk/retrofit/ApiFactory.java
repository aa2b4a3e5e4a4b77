/*
 * Both the HTTP client and the service are built lazily, once, under the class lock, and then
 * shared. create returns a new ApiFactory every time, but all five getters on it return the same
 * shared service. The class argument never changes which service is built.
 */
package com.valmelor.realsdk.retrofit;

import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.service.AccountServiceCall;
import com.valmelor.realsdk.http.ServerUrl;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The older SDK's one HTTP client and its one AccountServiceCall; the service is reached through
 * create(AccountService.class) under any of the names its callers use. The client sends each
 * request to the sdk.server setting when it is set.
 */
public class ApiFactory {
    private static OkHttpClient client;
    private static AccountServiceCall service;

    public static synchronized OkHttpClient client() {
        if (client == null) {
            // The full URL of every request passes through ServerUrl.of. The property can
            // therefore redirect calls built against AccountService.baseUrl; when it is unset,
            // requests go out unchanged.
            client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(ServerUrl.of(chain.request().url().toString())).build())).build();
        }
        return client;
    }

    public static synchronized ApiFactory create(Class<?> serviceClass) {
        if (service == null) {
            // A '/' is appended because Retrofit requires base URLs to end in one.
            service = new Retrofit.Builder().baseUrl(AccountService.baseUrl + "/").client(client())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build().create(AccountServiceCall.class);
        }
        // Returns a new, stateless wrapper whatever serviceClass is.
        return new ApiFactory();
    }

    public AccountServiceCall build() {
        return service;
    }

    public AccountServiceCall get() {
        return service;
    }

    public AccountServiceCall getService() {
        return service;
    }

    public AccountServiceCall service() {
        return service;
    }

    public AccountServiceCall createCall() {
        return service;
    }
}
