/*
 * Builds Retrofit clients that convert JSON bodies with Gson against a base URL fixed at class
 * load.
 */
package com.gardetec.callback;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {


   /**
    * Read once from the videolist.url system property, otherwise the default; Retrofit requires a
    * trailing slash.
    */
   public static final String BASE_URL = System.getProperty("videolist.url", "https://statusvideos.example/");

    private static Retrofit retrofit = null;


    /**
     * Builds a fresh instance on every call and overwrites the static field.
     */
    public static Retrofit getClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }
}
