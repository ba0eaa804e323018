/*
 * Sends the search term through YOApiClient.getSearchPost on the background thread and turns the
 * returned JSON array into a list of summary Posts. Each Post holds the id, title, deadline
 * fields, region, category and thumbnails. Null is returned for a null body, an empty array or any
 * failure, so callers never receive an empty list.
 */
package com.cydalia.youthopportunities.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.network.ServiceGenerator;
import com.cydalia.youthopportunities.network.YOApiClient;
import com.cydalia.youthopportunities.util.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * AsyncTask Loader used to fetch the posts matching a search term.
 * Returns null when nothing is found.
 */

public class SearchListLoader extends AsyncTaskLoader<ArrayList<Post>> {

    private String mURL;
    private String search;

    public SearchListLoader(Context context, String URL, String search) {
        super(context);
        this.mURL = URL;
        this.search = search;
    }

    @Override
    public ArrayList<Post> loadInBackground() {
        try {
            YOApiClient client = ServiceGenerator.createService(YOApiClient.class, mURL);
            // search is passed on as given; a null or empty term is not checked here.
            Response<String> response = client.getSearchPost(search).execute();


            if (response.body() != null) {
                ArrayList<Post> postArrayList = new ArrayList<>();
                // The body must be a top-level JSON array; an object here throws JSONException and
                // yields null.
                JSONArray jsonArray = new JSONArray(response.body());
                Post post;
                JSONObject rootObject;
                JSONObject jsonObject;

                // An empty array skips the loop and falls through to return null, not an empty
                // list.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        rootObject = jsonArray.getJSONObject(i);
                        post = new Post();

                        // id, title, category and thumb are required in every element. One bad
                        // element throws and discards the posts already parsed, so a 10-item array
                        // that fails at index 7 returns null.
                        post.setId(rootObject.getString("id"));

                        jsonObject = rootObject.getJSONObject("title");
                        post.setTitle(jsonObject.getString("rendered"));

                        if (rootObject.isNull("has-deadline") || !rootObject.optBoolean("has-deadline", true)) {
                            // Same rule as in PostDetailsLoader: a missing, null or false
                            // "has-deadline" gives false.
                            post.setHasDeadline(false);
                        } else {
                            post.setHasDeadline(true);
                        }

                        if (rootObject.isNull("deadline")) {
                            post.setDeadline("On Going");
                        } else {
                            post.setDeadline(rootObject.getString("deadline"));
                        }

                        if (rootObject.isNull("region")) {
                            // A missing region becomes "N/A" here, where PostDetailsLoader uses
                            // "0".
                            post.setRegion("N/A");
                        } else {
                            post.setRegion(rootObject.getString("region"));
                        }

                        jsonObject = rootObject.getJSONObject("category");
                        post.setCategoryID(jsonObject.getString("id"));
                        post.setCategoryName(jsonObject.getString("name"));


                        jsonObject = rootObject.getJSONObject("thumb");
                        post.setThubSquare(jsonObject.getString("thumbnail-square"));
                        post.setThumbMedium(jsonObject.getString("medium"));
                        post.setThumbFull(jsonObject.getString("full"));

                        postArrayList.add(post);
                    }


                    return postArrayList;
                }

            }

        } catch (JSONException e) {
            L.d(e.getMessage() + " ");
        } catch (Exception e) {
            L.d(e.getMessage() + " ");
        }
        return null;
    }
}
