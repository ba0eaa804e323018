/*
 * Loader that stores a URL like the other loaders, but its loadInBackground always returns null,
 * so its callback receives null on every load.
 */
package com.cydalia.youthopportunities.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.cydalia.youthopportunities.model.Post;

import java.util.ArrayList;

public class LatestAdditionLoader extends AsyncTaskLoader<ArrayList<Post>> {

    private String mURL;

    public LatestAdditionLoader(Context context, String URL) {
        super(context);
        this.mURL = URL;
    }

    @Override
    public ArrayList<Post> loadInBackground() {
        return null;
    }
}
