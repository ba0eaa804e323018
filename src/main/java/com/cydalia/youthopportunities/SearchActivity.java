/*
 * Runs a title search against the feed API. The button calls search, which passes the trimmed
 * query to SearchListLoader through the loader args, and onLoadFinished fills or clears the list.
 * The adapter holds the current result posts, and a tap opens OpportunityDetailsActivity with that
 * post and a shared image transition.
 */
package com.cydalia.youthopportunities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.youthopportunities.adapter.SearchListAdapter;
import com.cydalia.youthopportunities.loader.SearchListLoader;
import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.util.DisplayUtility;
import com.cydalia.youthopportunities.util.PrefsHelper;
import com.cydalia.youthopportunities.util.Validation;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * Searches the posts by title and lists the matches; a tap opens the details screen.
 */
public class SearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<Post>>,
        SearchListAdapter.SerchItemViewHolder.OpportunityClickListener {

    private static final int SEARCH_LOADER = 601;

    private EditText etSearch;
    private SearchListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etSearch = findViewById(R.id.etSearch);
        RecyclerView rvSearch = findViewById(R.id.rvSearch);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchListAdapter(new ArrayList<>(), this);
        rvSearch.setAdapter(adapter);
        findViewById(R.id.btnSearch).setOnClickListener(v -> search());
    }

    private void search() {
        // Empty input does nothing; Validation decides what counts as text.
        if (!Validation.hasText(etSearch)) {
            return;
        }
        DisplayUtility.hideKeyboard(this, etSearch);
        Bundle args = new Bundle();
        args.putString("query", etSearch.getText().toString().trim());
        // restartLoader is used rather than initLoader, so each search discards the previous
        // loader and builds one with the new query. forceLoad starts it at once.
        LoaderManager.getInstance(this).restartLoader(SEARCH_LOADER, args, this).forceLoad();
    }

    @NonNull
    @Override
    public Loader<ArrayList<Post>> onCreateLoader(int id, @Nullable Bundle args) {
        // The global scope uses the base url. Otherwise the saved country code is appended as a
        // path segment.
        String url = "https://www.newsfeed.example/";
        if (!PrefsHelper.getGlobalPrefs(this)) {
            url = url + PrefsHelper.getCountryCodePrefs(this) + "/";
        }
        // args is always the bundle built in search, since that is the only place this loader
        // starts.
        return new SearchListLoader(this, url, args.getString("query"));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<Post>> loader, ArrayList<Post> data) {
        // A null result empties the list and shows a toast; any other result is handed to addOpp.
        if (data == null) {
            adapter.removeList();
            Toasty.error(this, "no result found.", Toast.LENGTH_SHORT, true).show();
        } else {
            adapter.addOpp(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<Post>> loader) {
    }

    @Override
    public void onOpportunityClick(int position, ImageView rvLogo, String transitionName) {
        Intent intent = new Intent(this, OpportunityDetailsActivity.class);
        // The position indexes the adapter's current results, which change with the next search.
        intent.putExtra("post_details", adapter.getOpportunities().get(position));
        intent.putExtra("post_image_transition_name", transitionName);
        // The same transition name goes in the extra so the details screen can give its image the
        // matching name.
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, rvLogo, transitionName).toBundle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
