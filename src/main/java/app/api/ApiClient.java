package app.api;

import retrofit2.Retrofit;
import app.api.converter.a_2;

public class ApiClient {

    private static Retrofit client = null;

    public static Retrofit getApiClient() {
        ApiConfig apiConfig = new ApiConfig();

        //local instance to build retrofit
        if (client == null) {
            Retrofit.Builder client2 = new Retrofit.Builder();

            client2.baseUrl(apiConfig.getBaseUrl());
            client2.addConverterFactory(a_2.f());
            client = client2.build();
        }

        return client;
    }


}
