/*
 * Builds one Retrofit client on first request and returns that same instance afterwards. It takes
 * the base URL from ApiConfig and decodes replies with Gson.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import app.api.converter.GsonConverterFactory;

public class ApiClient {

    /**
     * Null until the first getApiClient call; every later call reuses it, so ApiConfig's URL is
     * read only once.
     */
    private static Retrofit client = null;

    public static Retrofit getApiClient() {
        ApiConfig apiConfig = new ApiConfig();

        //local instance to build retrofit
        if (client == null) {
            Retrofit.Builder builder = new Retrofit.Builder();

            builder.baseUrl(apiConfig.getBaseUrl());
            builder.addConverterFactory(GsonConverterFactory.create());
            // replies reach the screens on the main thread, wherever Retrofit runs
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            client = builder.build();
        }

        return client;
    }


}
