/*
 * Fetches one post by id through YOApiClient.getPostDetails on the loader's background thread and
 * maps the returned JSON object onto a new Post. The keys id, link, title, content, category and
 * thumb are required: if any is absent, the JSONException aborts the mapping and the loader
 * delivers null. Every other field falls back to a fixed placeholder when its key is missing or
 * JSON null, so a partial record still yields a Post.
 */
package com.cydalia.youthopportunities.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.network.ServiceGenerator;
import com.cydalia.youthopportunities.network.YOApiClient;
import com.cydalia.youthopportunities.util.L;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * AsyncTask Loader used to fetch Post details
 */

public class PostDetailsLoader extends AsyncTaskLoader<Post> {

    private String mURL;
    private int postId;

    public PostDetailsLoader(Context context, String URL, int postId) {
        super(context);
        this.mURL = URL;
        this.postId = postId;
    }

    @Override
    public Post loadInBackground() {
        try {
            YOApiClient client = ServiceGenerator.createService(YOApiClient.class, mURL);
            // execute() is synchronous and throws IOException on network failure; the generic
            // catch at the end handles that.
            Response<String> response = client.getPostDetails(postId).execute();


            // Retrofit gives a null body for non-2xx responses, and that case returns null instead
            // of a Post.
            if (response.body() != null) {
                JSONObject rootObject = new JSONObject(response.body());

                Post post = new Post();
                JSONObject jsonObject;


                // getString turns a numeric id into its text, so 42 becomes "42".
                post.setId(rootObject.getString("id"));
                post.setLink(rootObject.getString("link"));

                // title and content are nested objects, and only their "rendered" string is kept.
                jsonObject = rootObject.getJSONObject("title");
                post.setTitle(jsonObject.getString("rendered"));

                jsonObject = rootObject.getJSONObject("content");
                post.setContent(jsonObject.getString("rendered"));


                //json object can be null
                if (rootObject.isNull("has-deadline") || !rootObject.optBoolean("has-deadline", true)) {
                    // Reached when "has-deadline" is missing, JSON null, false or "false". Because
                    // optBoolean defaults to true, any other non-boolean value, such as 1, goes to
                    // the else branch as true.
                    post.setHasDeadline(false);
                } else {
                    post.setHasDeadline(true);
                }

                if (rootObject.isNull("deadline")) {
                    // A missing or null deadline becomes "On Going". This is set apart from
                    // hasDeadline, so a post can have hasDeadline true and deadline "On Going".
                    post.setDeadline("On Going");
                } else {
                    post.setDeadline(rootObject.getString("deadline"));
                }


                // From here on, the string "0" replaces each missing or null optional field, so
                // these getters return "0" rather than null.
                if (rootObject.isNull("benefits")) {
                    post.setBenefits("0");
                } else {
                    post.setBenefits(rootObject.getString("benefits"));
                }

                if (rootObject.isNull("application-process")) {
                    post.setApplicationProcess("0");
                } else {
                    post.setApplicationProcess(rootObject.getString("application-process"));
                }

                if (rootObject.isNull("further_queries")) {
                    post.setFurtherQueries("0");
                } else {
                    post.setFurtherQueries(rootObject.getString("further_queries"));
                }

                if (rootObject.isNull("eligibilities")) {
                    post.setEligibilities("0");
                } else {
                    post.setEligibilities(rootObject.getString("eligibilities"));
                }

                if (rootObject.isNull("eligible_regions")) {
                    post.setEligibleRegions("0");
                } else {
                    post.setEligibleRegions(rootObject.getString("eligible_regions"));
                }

                if (rootObject.isNull("apply-link")) {
                    post.setApplyLink("0");
                } else {
                    post.setApplyLink(rootObject.getString("apply-link"));
                }

                if (rootObject.isNull("official-link")) {
                    post.setOfficialLink("0");
                } else {
                    post.setOfficialLink(rootObject.getString("official-link"));
                }

                if (rootObject.isNull("start_date")) {
                    post.setStartDate("0");
                } else {
                    post.setStartDate(rootObject.getString("start_date"));
                }

                if (rootObject.isNull("end_date")) {
                    post.setEndDate("0");
                } else {
                    post.setEndDate(rootObject.getString("end_date"));
                }

                if (rootObject.isNull("funding-type")) {
                    post.setFundingType("0");
                } else {
                    post.setFundingType(rootObject.getString("funding-type"));
                }


                // category is required. A missing category, or a missing id or name inside it,
                // throws, and the loader returns null.
                jsonObject = rootObject.getJSONObject("category");
                post.setCategoryID(jsonObject.getString("id"));
                post.setCategoryName(jsonObject.getString("name"));

                if (rootObject.isNull("region")) {
                    post.setRegion("0");
                } else {
                    post.setRegion(rootObject.getString("region"));
                }

                if (rootObject.isNull("location")) {
                    post.setLocation("0");
                } else {
                    post.setLocation(rootObject.getString("location"));
                }


                // thumb must carry all three sizes. The square one is stored through
                // setThubSquare.
                jsonObject = rootObject.getJSONObject("thumb");
                post.setThubSquare(jsonObject.getString("thumbnail-square"));
                post.setThumbMedium(jsonObject.getString("medium"));
                post.setThumbFull(jsonObject.getString("full"));


                if (rootObject.isNull("mashsb_shares")) {
                    // The share count from "mashsb_shares" is stored as likes, as text.
                    post.setLikes("0");
                } else {
                    post.setLikes(rootObject.getString("mashsb_shares"));
                }


                return post;
            } else {
                return null;
            }

        } catch (JSONException e) {
            L.d(e.getMessage() + " ");
        } catch (Exception e) {
            // Catches the IOException from execute() and any runtime exception. As in the JSON
            // case, the message goes to L.d and null is returned below.
            L.d(e.getMessage() + " ");
        }
        return null;
    }
}
