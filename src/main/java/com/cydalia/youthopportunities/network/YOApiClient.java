/*
 * Declares the Retrofit endpoints, each as a Call of unparsed String. The relative paths resolve
 * against the base URL given to ServiceGenerator.createService.
 */
package com.cydalia.youthopportunities.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The web API calls; every answer is handed back as raw JSON text and parsed by the caller.
 */
public interface YOApiClient {

    @GET("json")
    Call<String> getCountryCode();

    @GET("wp-json/wp/v2/posts/{id}")
    Call<String> getPostDetails(@Path("id") int id);

    @GET("wp-json/wp/v2/posts")
    Call<String> getSearchPost(@Query("search") String search);

    /**
     * Paged lists take per_page and page as query parameters: getLatestPost(10, 2) asks for
     * wp-json/yo/v1/latest?per_page=10&page=2.
     */
    @GET("wp-json/yo/v1/latest")
    Call<String> getLatestPost(@Query("per_page") int perPage, @Query("page") int page);

    @GET("wp-json/yo/v1/trending")
    Call<String> getTrending(@Query("per_page") int perPage, @Query("page") int page);

    @GET("wp-json/yo/v1/deadline")
    Call<String> getDeadlineApproaching(@Query("per_page") int perPage, @Query("page") int page);

    @GET("wp-json/yo/v1/category/{id}")
    Call<String> getCategoryPost(@Path("id") int categoryId, @Query("per_page") int perPage, @Query("page") int page);

    /**
     * The path already holds the _embed query, so Retrofit appends the paging values after it, as
     * in posts?_embed&per_page=10&page=1.
     */
    @GET("wp-json/wp/v2/posts?_embed")
    Call<String> getCirclePosts(@Query("per_page") int perPage, @Query("page") int page);
}
