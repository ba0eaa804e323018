package com.cydalia.youthopportunities.network;

import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services over one shared OkHttp client.
 */
public class ServiceGenerator {

    private static OkHttpClient client;
    private static String clientRedirect;

    /**
     * With the system property api.redirect (for example http://127.0.0.1:8080) every request goes
     * to that address with the same path and query, the original host in its Host header. Unset,
     * requests go where they are addressed.
     */
    static synchronized OkHttpClient client() {
        String redirect = System.getProperty("api.redirect");
        // Builds one client and reuses it. A change in the property between calls rebuilds the
        // client, so it can be switched on and off at run time.
        if (client == null || !Objects.equals(redirect, clientRedirect)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (redirect != null) {
                // HttpUrl.get throws on a malformed address, so a bad property fails here, before
                // any request is made.
                HttpUrl target = HttpUrl.get(redirect);
                builder.addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    // Host keeps the addressed name, so the server at the redirect address can
                    // still tell which site was asked for.
                    return chain.proceed(request.newBuilder().url(url)
                            .header("Host", request.url().host()).build());
                });
            }
            client = builder.build();
            clientRedirect = redirect;
        }
        return client;
    }

    /**
     * Each call builds a new Retrofit that shares the current client. Relative paths such as
     * "json" need baseUrl to end in a slash, or Retrofit refuses it.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client())
                .build();
        return retrofit.create(serviceClass);
    }
}
