/*
 * Builds one Retrofit service for the account server on top of an OkHttp client that adds the
 * stored token to each request.
 */
package com.elvitia.network;

import android.os.Handler;
import android.os.Looper;

import com.elvitia.models.LoginResponse;
import com.elvitia.utilities.Constants;
import com.elvitia.utilities.SharedPreferenceHelper;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the account server. The base URL is the system property
 * {@value #BASE_URL_PROPERTY}, else Constants.BASE_URL. Each request carries the stored token as a
 * bearer token, and callbacks run on the main thread.
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "elvitia.base_url";

    private final WebServices webServices;

    public ApiClient(SharedPreferenceHelper sharedPreferenceHelper, Gson gson) {
        // The interceptor reads the profile on every request, so a new login or logout takes
        // effect without rebuilding the client.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    LoginResponse profile = sharedPreferenceHelper.getProfileData();
                    // A null profile, a null token or an empty token leaves the request without an
                    // Authorization header.
                    if (profile != null && profile.getToken() != null && !profile.getToken().isEmpty()) {
                        // header() replaces any Authorization header the request already had.
                        request = request.newBuilder()
                                .header("Authorization", "Bearer " + profile.getToken())
                                .build();
                    }
                    return chain.proceed(request);
                })
                .build();
        // Callbacks from enqueue are posted to the main looper, so they can touch views; execute()
        // stays synchronous on the calling thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit throws IllegalArgumentException if the base URL does not end in a slash,
        // whether it comes from the property or the constant.
        webServices = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, Constants.BASE_URL))
                .client(httpClient)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(WebServices.class);
    }

    public WebServices getWebServices() {
        return webServices;
    }
}
