/*
 * Renders a post passed in by the caller and then refines it with PostDetailsLoader. showPost
 * draws from the current post field, and onLoadFinished replaces that field and redraws. Bookmark
 * and like state live in one row per post id: the first toggle inserts the row with flags for that
 * action, and later toggles flip a single column. showStates rereads both flags after each change,
 * and loadDetails is the hook a subclass overrides to skip the fetch.
 */
package com.cydalia.youthopportunities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.loader.PostDetailsLoader;
import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.util.DisplayUtility;
import com.cydalia.youthopportunities.util.PrefsHelper;

import es.dmoral.toasty.Toasty;

/**
 * Shows a post passed as the "post_details" extra, fetches its full details, and keeps its
 * bookmark and like state in the bookmark table.
 */
public class OpportunityDetailsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Post> {

    private static final int DETAILS_LOADER = 501;

    /**
     * Protected so subclasses see the shown post. It is replaced by the loaded copy once the fetch
     * succeeds.
     */
    protected Post post;
    /**
     * Opened and closed around each group of queries.
     */
    private YODBAdapter db;
    private Button btnBookmark;
    private Button btnLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every later step reads this post, so the extra must be present.
        post = getIntent().getParcelableExtra("post_details");
        db = new YODBAdapter(this);

        ImageView imgPost = findViewById(R.id.imgPost);
        // Must match the name the calling screen gave its image, so the shared-element transition
        // can pair the two views.
        ViewCompat.setTransitionName(imgPost, getIntent().getStringExtra("post_image_transition_name"));
        // Prefers the full image and falls back to the square thumb; the placeholder covers both
        // loading and failure.
        Glide.with(this).load(post.getThumbFull() != null ? post.getThumbFull() : post.getThubSquare())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(imgPost);

        btnBookmark = findViewById(R.id.btnBookmark);
        btnLike = findViewById(R.id.btnLike);
        btnBookmark.setOnClickListener(v -> toggleBookmark());
        btnLike.setOnClickListener(v -> toggleLike());
        findViewById(R.id.btnApply).setOnClickListener(v -> openLink(post.getApplyLink()));
        findViewById(R.id.btnOfficial).setOnClickListener(v -> openLink(post.getOfficialLink()));

        showPost();
        showStates();
        // Called last so the views and listeners exist before a result can arrive.
        loadDetails();
    }

    /**
     * Fetches the full post from the API; a subclass showing a saved post fetches nothing.
     */
    protected void loadDetails() {
        LoaderManager.getInstance(this).initLoader(DETAILS_LOADER, null, this).forceLoad();
    }

    private void showPost() {
        ((TextView) findViewById(R.id.txtTitle)).setText(Html.fromHtml(post.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        ((TextView) findViewById(R.id.txtCategory)).setText(post.getCategoryName());
        // Region and location are joined with " | ". For example, region "Asia" with location "0"
        // gives just "Asia". If the region itself has no value, the row is hidden whatever the
        // location.
        String place = hasValue(post.getLocation()) ? post.getRegion() + " | " + post.getLocation() : post.getRegion();
        showText(R.id.txtRegion, hasValue(post.getRegion()) ? place : null);
        // Posts without a deadline show "On Going" in place of the date and day count.
        showText(R.id.txtDeadline, post.isHasDeadline()
                ? DisplayUtility.formateDeadlineDateFull(post.getDeadline()) + " | " + DisplayUtility.getDeadlineDays(post.getDeadline())
                : "On Going");
        showText(R.id.txtDates, hasValue(post.getStartDate())
                ? DisplayUtility.formateDeadlineDate(post.getStartDate(), post.getEndDate()) : null);
        showSection(R.id.txtFunding, "Funding", post.getFundingType());
        showSection(R.id.txtContent, null, post.getContent());
        showSection(R.id.txtBenefits, "Benefits", post.getBenefits());
        showSection(R.id.txtEligibilities, "Eligibilities", post.getEligibilities());
        showSection(R.id.txtEligibleRegions, "Eligible Regions", post.getEligibleRegions());
        showSection(R.id.txtApplicationProcess, "Application Process", post.getApplicationProcess());
        showSection(R.id.txtFurtherQueries, "Further Queries", post.getFurtherQueries());
        // Only null hides this row. Unlike the text sections, a "0" is shown as "0 shares".
        showText(R.id.txtShares, post.getLikes() != null ? post.getLikes() + " shares" : null);
        findViewById(R.id.btnApply).setVisibility(hasValue(post.getApplyLink()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnOfficial).setVisibility(hasValue(post.getOfficialLink()) ? View.VISIBLE : View.GONE);
    }

    /**
     * The loaders mark a missing value with "0".
     */
    private static boolean hasValue(String value) {
        return value != null && !value.equals("0");
    }

    private void showText(int viewId, String text) {
        TextView view = findViewById(viewId);
        // A null text hides the view, and setText(null) still clears any earlier text.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private void showSection(int viewId, String heading, String value) {
        // Shows the view with empty text first, then fills it with HTML. A null heading shows the
        // value without a bold title, as for the main content.
        showText(viewId, hasValue(value) ? "" : null);
        if (hasValue(value)) {
            String html = heading == null ? value : "<b>" + heading + "</b><br>" + value;
            ((TextView) findViewById(viewId)).setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        }
    }

    private void showStates() {
        db.open();
        btnBookmark.setText(db.isBookmark(post.getId()) ? "Bookmarked" : "Bookmark");
        btnLike.setText(db.isLiked(post.getId()) ? "Liked" : "Like");
        db.close();
    }

    /**
     * The first tap on a post with no row inserts it bookmarked (1, 0, 0). After that, only the
     * bookmark column flips and the like is left as is.
     */
    private void toggleBookmark() {
        db.open();
        if (!db.isBookmarkPostExist(post.getId())) {
            db.insertBookmarkPost(post, 1, 0, 0);
        } else {
            db.updateBookmark(post.getId(), db.isBookmark(post.getId()) ? 0 : 1);
        }
        db.close();
        showStates();
    }

    /**
     * Mirrors toggleBookmark, but a new row gets bookmark 0 and the other two flags 1, and later
     * taps flip only the like column.
     */
    private void toggleLike() {
        db.open();
        if (!db.isBookmarkPostExist(post.getId())) {
            db.insertBookmarkPost(post, 0, 1, 1);
        } else {
            db.updateLike(post.getId(), db.isLiked(post.getId()) ? 0 : 1);
        }
        db.close();
        showStates();
    }

    private void openLink(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @NonNull
    @Override
    public Loader<Post> onCreateLoader(int id, @Nullable Bundle args) {
        // The saved country code is appended as a path segment unless the global scope is on.
        String url = "https://www.newsfeed.example/";
        if (!PrefsHelper.getGlobalPrefs(this)) {
            url = url + PrefsHelper.getCountryCodePrefs(this) + "/";
        }
        // The post id is held as a string and must parse as an int here.
        return new PostDetailsLoader(this, url, Integer.parseInt(post.getId()));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Post> loader, Post data) {
        // A failed fetch keeps the passed-in post on screen and only shows a toast.
        if (data == null) {
            Toasty.error(this, "Could not load the details.", Toast.LENGTH_SHORT, true).show();
            return;
        }
        post = data;
        showPost();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Post> loader) {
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
