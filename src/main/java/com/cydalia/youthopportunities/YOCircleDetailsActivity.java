/*
 * Displays one Circle post from the intent. The title and content are rendered from HTML, and the
 * author line appends a formatted date. An optional image takes part in a shared-element
 * transition from the calling list.
 */
package com.cydalia.youthopportunities;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydalia.youthopportunities.model.YOCircle;
import com.cydalia.youthopportunities.util.DisplayUtility;

/**
 * Shows one Circle post passed as the "circle_details" extra.
 */
public class YOCircleDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every view below is filled from this parcelled post.
        YOCircle circle = getIntent().getParcelableExtra("circle_details");
        ((TextView) findViewById(R.id.txtTitle)).setText(Html.fromHtml(circle.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        ((TextView) findViewById(R.id.txtAuthor)).setText(circle.getAuthor() + ", " + DisplayUtility.formateAuthorDate(circle.getmDate()));
        ((TextView) findViewById(R.id.txtContent)).setText(Html.fromHtml(circle.getContent(), Html.FROM_HTML_MODE_COMPACT));

        ImageView imgCircle = findViewById(R.id.imgCircle);
        // The name is set before loading so the transition can pair this view with the source
        // view.
        ViewCompat.setTransitionName(imgCircle, getIntent().getStringExtra("circle_image_transition_name"));
        // Without an image url the view is hidden rather than showing the placeholder.
        if (circle.getImgURL() != null) {
            // Center-crop fills the view, and the placeholder covers both loading and failed
            // loads.
            Glide.with(this).load(Uri.parse(circle.getImgURL())).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(imgCircle);
        } else {
            imgCircle.setVisibility(View.GONE);
        }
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
