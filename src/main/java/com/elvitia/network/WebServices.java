/*
 * Declares the account server's endpoints as Retrofit calls, each with a Gson-converted request
 * body or response.
 */
package com.elvitia.network;

import com.elvitia.models.AuthModel;
import com.elvitia.models.ContactUsModel;
import com.elvitia.models.ContactUsResponse;
import com.elvitia.models.LoginResponse;
import com.elvitia.models.LogoutModel;
import com.elvitia.models.RegisterModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The account server's API.
 */
public interface WebServices {
    /**
     * The paths have no leading slash, so they resolve under the base URL's path rather than at
     * the host root.
     */
    @POST("api/login")
    Call<LoginResponse> login(@Body AuthModel authModel);

    @POST("api/register")
    Call<LoginResponse> register(@Body RegisterModel registerModel);

    @POST("api/logout")
    Call<LoginResponse> logout(@Body LogoutModel logoutModel);

    /**
     * Sends no body; the server identifies the user only through the bearer header the interceptor
     * adds.
     */
    @GET("api/me")
    Call<LoginResponse> getMe();

    /**
     * Void means any response body is discarded; only the status matters.
     */
    @POST("api/devices")
    Call<Void> registerDevice(@Body Map<String, String> device);

    @POST("api/contact")
    Call<ContactUsResponse> contactUs(@Body ContactUsModel contactUsModel);
}
