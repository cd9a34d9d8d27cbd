package app.api;

import o.u;
import app.api.converter.a_2;

public class ApiClient {

    private static u client = null;

    public static u getApiClient() {
        ApiConfig apiConfig = new ApiConfig();

        //local instance to build retrofit
        if (client == null) {
            u.b_2 client2 = new u.b_2();

            client2.b(apiConfig.getBaseUrl());
            client2.a(a_2.f());
            client = client2.d();
        }

        return client;
    }


}
