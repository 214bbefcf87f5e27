/*
 * Holds one shared Retrofit-generated HttpPostService for the app. getSrevice builds it on first
 * use through requsetHttp, which combines an OkHttp client from creatBuilder with RxJava2 call
 * adapting, Gson conversion and a base URL from the retrofit_base_url string resource. The holder
 * and the service both live in static fields, so every subclass and caller shares them.
 */
package com.easemob.alading.rx.network2;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.easemob.alading.PublicApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit {
    /**
     * Set by requsetHttp and then returned by every later getSrevice call.
     */
    public static HttpPostService INSTENCESERVICE;

    public static Retrofit INSTENCE;

    public static Retrofit getInstence(){
        if(INSTENCE == null){
            INSTENCE = new Retrofit();
        }
        return INSTENCE;
    }

    public OkHttpClient.Builder creatBuilder(){
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // The unit is milliseconds, so this allows 5 s to connect.
        okHttpClientBuilder.connectTimeout(5000, TimeUnit.MILLISECONDS);

        // With no application instance the client gets no interceptor, and requests keep their
        // default User-Agent.
        final Context app = PublicApplication.getApplicationInstens();
        if (app != null) {
            final StringBuilder b = new StringBuilder();
            b.append("xxddAndroid_V");
            try {
                final PackageInfo pinfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                b.append(pinfo.versionName);
            } catch (Exception e) { }
            b.append(" ").append(System.getProperty("http.agent"));

            okHttpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("User-Agent", b.toString())
                            .method(original.method(), original.body());
                    // header() replaces any User-Agent already present, and the method and body
                    // are carried over unchanged.
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
        }

        return okHttpClientBuilder;
    }

    public HttpPostService getSrevice(){
        if(INSTENCESERVICE==null){
            requsetHttp();
        }
        return INSTENCESERVICE;
    }

    public void requsetHttp(){

        // Calls getString on the application instance, so requsetHttp needs it to be non-null,
        // unlike creatBuilder, which checks for null.
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(creatBuilder().build())
                .baseUrl(PublicApplication.getApplicationInstens().getString(com.easemob.alading.R.string.retrofit_base_url))
                .build();
        INSTENCESERVICE = retrofit.create(HttpPostService.class);

    }

}
