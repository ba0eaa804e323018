package com.cydalia.youthopportunities.network;

import com.cydalia.youthopportunities.util.L;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain blocking HTTP calls over the shared OkHttp client; call them off the main thread.
 */
public class EzzeNetworkHelpher {

    /**
     * Returns the body of a successful GET, or null on any failure.
     */
    public static String okGet(RequestPackage requestPackage) {
        // Always a GET; the method held in RequestPackage is not read here.
        Request request = new Request.Builder().url(requestPackage.getUri()).get().build();
        // try-with-resources closes the response and its body on every path, including the null
        // return.
        try (Response response = ServiceGenerator.client().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            // The failure is logged and swallowed, so callers see only null.
            L.d(e.getMessage() + " ");
            return null;
        }
    }
}
