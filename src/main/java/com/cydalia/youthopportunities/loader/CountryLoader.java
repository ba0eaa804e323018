/*
 * Runs on the loader's background thread. It builds a YOApiClient from the stored URL, calls
 * getCountryCode synchronously and returns the "countryCode" string from the JSON object in the
 * body. A null body, an IOException or a JSONException all give null.
 */
package com.cydalia.youthopportunities.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.cydalia.youthopportunities.network.ServiceGenerator;
import com.cydalia.youthopportunities.network.YOApiClient;
import com.cydalia.youthopportunities.util.L;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Loads the country code reported by the service at the given URL.
 */

public class CountryLoader extends AsyncTaskLoader<String> {

    private String mURL;

    public CountryLoader(Context context, String URL) {
        super(context);
        this.mURL = URL;
    }

    @Override
    public String loadInBackground() {
        try {
            YOApiClient  client = ServiceGenerator.createService(YOApiClient.class, mURL);
            // execute() blocks, which works here because loadInBackground runs off the main
            // thread; it throws IOException on network failure.
            Response<String> response = client.getCountryCode().execute();


            // Retrofit leaves body() null for non-2xx responses, so an HTTP error returns null
            // without any parsing.
            if (response.body() != null) {
                JSONObject rootObject = new JSONObject(response.body());
                // getString throws JSONException if the key is absent, which sends control to the
                // catch below.
                return rootObject.getString("countryCode");
            } else {
                return null;
            }


        } catch (IOException e) {
            L.d(e.getMessage() + " ");
        } catch (JSONException e) {
            L.d(e.getMessage() + " ");
        }

        return null;
    }
}
