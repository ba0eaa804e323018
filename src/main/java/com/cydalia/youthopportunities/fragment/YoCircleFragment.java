/*
 * Shows a paged feed of posts fetched as JSON from a remote blog API, with native ad rows placed
 * between groups of posts and a trailing progress row while more pages may follow. Loading starts
 * once the native ad manager reports ads loaded or failed: either outcome calls Load, which
 * recreates the StreamLoader in the activity's LoaderManager. The loader fetches one page per
 * forced load on a worker thread, appends it to its own cached list and hands the fragment a copy,
 * which replaces sList. Scrolling near the end forces the next page, and the adapter computes
 * post, ad and progress positions from sList and the loader's state.
 */
package com.cydalia.youthopportunities.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.cydalia.youthopportunities.MainActivity;
import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.YOAplication;
import com.cydalia.youthopportunities.YOCircleDetailsActivity;
import com.cydalia.youthopportunities.model.YOCircle;
import com.cydalia.youthopportunities.network.ServiceGenerator;
import com.cydalia.youthopportunities.network.YOApiClient;
import com.cydalia.youthopportunities.util.DisplayUtility;
import com.cydalia.youthopportunities.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as its own swipe listener and loader callback, so scroll, refresh and adapter queries all
 * reach the same StreamLoader through the loader id below.
 */
public class YoCircleFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<ArrayList<YOCircle>> {


    /**
     * Id of the single StreamLoader in the activity-scoped LoaderManager; a missing loader reads
     * as still loading, with no more results and no error.
     */
    private static final int CONFERENCES_LOADER = 202;

    private ProgressWheel progress_wheel;
    private SwipeRefreshLayout swContainer;

    private LinearLayoutManager layoutManager;
    private RecyclerView rvYoCircle;

    /**
     * Chooses whether Load shows the centre progress wheel: true for the first load, false after a
     * swipe refresh, where the swipe indicator shows instead.
     */
    private boolean isLoading = true;

    /**
     * Static, so shared by every instance: pageCount is the first page each new or re-initialised
     * loader requests, and postPerPage is the page size sent with each request.
     */
    private static int pageCount = 1;
    private static int postPerPage = 10;

    /**
     * Posts shown by the adapter; onLoadFinished replaces it with a copy of all pages loaded so
     * far rather than appending to it.
     */
    private ArrayList<YOCircle> sList = new ArrayList<>();

    private FragmentActivity activity;
    private NativeAdsManager mNativeAdsManager;
    /**
     * Ads already drawn from the manager, indexed by ad row, so scrolling back to a row rebinds
     * the same ad instead of drawing a new one.
     */
    private ArrayList<NativeAd> mAdItems;

    /**
     * Keeps no list of its own: every row is derived on each call from sList, the ad manager and
     * the loader.
     */
    private YocircleThumbListAdapter adapter = new YocircleThumbListAdapter(getActivity());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.yo_circle_fragment_layout, container, false);

        progress_wheel = view.findViewById(R.id.progress_wheel);
        swContainer = (SwipeRefreshLayout) view.findViewById(R.id.swContainer);
        rvYoCircle = (RecyclerView) view.findViewById(R.id.rvYoCircle);
        swContainer.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.hideBottombar();
        // Reset for each new view so the first load again shows the centre progress wheel.
        isLoading = true;

        layoutManager = new LinearLayoutManager(getActivity());
        rvYoCircle.setLayoutManager(layoutManager);
        rvYoCircle.setAdapter(adapter);
        rvYoCircle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                // One is subtracted from the item count, so the next page is requested once the
                // visible rows reach the row before the last. For example, with 14 rows, first
                // visible 9 and 4 visible: 9 + 4 = 13 >= 13, so a load is forced.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount() - 1;
                int firstVisibleItemPosition =
                        layoutManager.findFirstVisibleItemPosition();

                // isStreamLoading reads true before the loader exists, so no page is forced until
                // Load has created it; a layout with no children never triggers a load.
                if (!isStreamLoading()
                        && streamHasMoreResults()
                        && visibleItemCount != 0
                        && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount) {
                    loadMoreResults();
                }
            }
        });

        mAdItems = new ArrayList<>();
        // Requests up to five native ads with all their media cached; the listener is attached
        // right after loadAds.
        mNativeAdsManager = new NativeAdsManager(activity, "YOUR_NATIVE_AD_PLACEMENT_ID", 5);
        mNativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
        // Posts load only after the ad request settles, so isLoaded is already decided when the
        // first page is laid out. A failed request still loads the posts, just without ad rows.
        mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Load();
            }

            @Override
            public void onAdError(AdError adError) {
                Load();
                L.d(adError.getErrorMessage() + " ");
            }
        });
    }

    /**
     * Shows or hides the centre wheel by isLoading and hides the list until results arrive. It
     * then destroys and recreates the loader, so paging restarts at pageCount with no cached
     * pages; once the new loader starts, its onStartLoading forces the first page.
     */
    private void Load() {

        if (!isLoading)
            progress_wheel.setVisibility(View.GONE);
        else
            progress_wheel.setVisibility(View.VISIBLE);

        rvYoCircle.setVisibility(View.GONE);
        LoaderManager.getInstance(getActivity()).destroyLoader(CONFERENCES_LOADER);
        LoaderManager.getInstance(getActivity()).initLoader(CONFERENCES_LOADER, null, this);
    }

    @Override
    public void onDestroy() {
        // Detaching the listener keeps a late ad callback from calling Load after the fragment is
        // gone; adRows treats a null manager as no ads.
        if (mNativeAdsManager != null) {
            mNativeAdsManager.setListener(null);
            mNativeAdsManager = null;
        }
        // The loader belongs to the activity's LoaderManager, so it is destroyed here rather than
        // left attached to the activity.
        LoaderManager.getInstance(getActivity()).destroyLoader(CONFERENCES_LOADER);
        super.onDestroy();
    }

    /**
     * Restarts paging in place. Unless forced, it does nothing while a page is loading; otherwise
     * it empties the list, re-initialises the existing loader to pageCount and forces the first
     * page. It expects Load to have created the loader already.
     */
    public void refresh(boolean force) {
        if (isStreamLoading() && !force) {
            return;
        }

        if (sList != null) {
            sList.clear();
        }

        adapter.notifyDataSetChanged();
        StreamLoader loader =
                (StreamLoader) (Loader) LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER);
        loader.init();
        loadMoreResults();
    }

    /**
     * Forcing the existing loader fetches the page at its current token; before the loader exists
     * this does nothing.
     */
    private void loadMoreResults() {
        Loader loader =
                LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER);
        if (loader != null) {
            loader.forceLoad();
        }
    }

    /**
     * No loader counts as loading, which holds back the scroll listener and makes getItemCount add
     * the progress row while sList is empty.
     */
    private boolean isStreamLoading() {
        Loader loader =
                LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER);
        if (loader != null) {
            return ((StreamLoader) loader).isLoading();
        } else {
            return true;
        }
    }

    /**
     * False with no loader; otherwise true until a page comes back empty or fails, which sets the
     * token to -1.
     */
    private boolean streamHasMoreResults() {
        Loader loader =
                LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER);
        if (loader != null) {
            return ((StreamLoader) loader).hasMoreResults();
        }
        return false;
    }

    /**
     * Read by the adapter to keep a trailing row, with its wheel hidden, after a failed or empty
     * page.
     */
    public boolean streamHasError() {
        Loader loader =
                LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER);
        if (loader != null) {
            return ((StreamLoader) loader).hasError();
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // A swipe refresh hides the centre wheel and rebuilds the loader through Load, dropping
        // every loaded page and restarting at pageCount.
        isLoading = false;
        Load();
    }

    @Override
    public Loader<ArrayList<YOCircle>> onCreateLoader(int id, Bundle args) {
        return new StreamLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<YOCircle>> loader, ArrayList<YOCircle> sList) {
        // Null or empty results leave the current list and progress wheel as they are. A non-empty
        // result already holds every page loaded so far, so it replaces sList instead of being
        // appended.
        if (sList != null && sList.size() > 0) {
            progress_wheel.setVisibility(View.GONE);
            rvYoCircle.setVisibility(View.VISIBLE);
            this.sList = sList;
            adapter.notifyDataSetChanged();
        }
        // Runs on every delivery, so a swipe refresh always stops its indicator, even when nothing
        // new arrived.
        swContainer.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<YOCircle>> loader) {

    }

    /**
     * Rows are computed from counts: an ad row at every fifth position while ads are held, post
     * rows between them, and one trailing loader row while the stream is loading its first page,
     * can continue, or has failed.
     */
    private class YocircleThumbListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_OPP = 0;
        private static final int VIEW_TYPE_LOADER = 1;
        private static final int AD_TYPE = 2;
        /**
         * Every fifth row is an ad, so each ad row precedes up to four posts.
         */
        private static final int AD_DISPLAY_FREQUENCY = 5;
        private Context context;

        public YocircleThumbListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than the loader and ad types falls through to the post row
            // layout.
            switch (viewType) {
                case VIEW_TYPE_LOADER:
                    View loader = LayoutInflater.from(getActivity()).inflate(R.layout.opp_item_progress, parent, false);
                    return new ProgressViewHolder(loader);
                case AD_TYPE:
                    // Create a native ad layout
                    NativeAdLayout mNativeAdLayout = (NativeAdLayout) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.native_ad_unit, parent, false);
                    return new AdHolder(mNativeAdLayout);
                default:
                case VIEW_TYPE_OPP:
                    View opp = LayoutInflater.from(getActivity()).inflate(R.layout.circle_list_row, parent, false);
                    return new CircleItemViewHolder(opp);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_OPP:
                    // postIndex skips the ad rows above; for example, with 10 posts and ads
                    // loaded, position 6 maps to post 4.
                    YOCircle c = sList.get(postIndex(position));
                    CircleItemViewHolder viewHolder = (CircleItemViewHolder) holder;
                    viewHolder.bind(c, position);

                    break;
                case VIEW_TYPE_LOADER:
                    ProgressViewHolder loaderViewHolder = (ProgressViewHolder) holder;
                    // After a failed or empty page the row stays but its wheel is hidden; both
                    // branches leave the text blank.
                    if (streamHasError()) {
                        loaderViewHolder.progress.setVisibility(View.GONE);
                        loaderViewHolder.text1.setText(" ");
                    } else {
                        loaderViewHolder.progress.setVisibility(View.VISIBLE);
                        loaderViewHolder.text1.setText(" ");
                    }
                    break;
                case AD_TYPE:
                    // Ad index is derived from the position and the display frequency.
                    int adPos = position / AD_DISPLAY_FREQUENCY;
                    NativeAd currentAd;
                    // A slot seen before reuses its cached ad. Otherwise the next ad is drawn from
                    // the manager and cached only if it is usable, so an unusable ad leaves the
                    // slot to be drawn again on the next bind.
                    if (mAdItems.size() > adPos) {
                        currentAd = mAdItems.get(adPos);
                    } else {
                        currentAd = mNativeAdsManager.nextNativeAd();
                        if (null != currentAd && !currentAd.isAdInvalidated()) {
                            mAdItems.add(currentAd);
                        } else {
                            L.d("Ad is invalidated!");
                        }
                    }
                    // Setting the Text.
                    AdHolder adHolder = (AdHolder) holder;
                    // Cleared on every bind so a recycled holder does not pile up ad option views.
                    adHolder.adChoicesContainer.removeAllViews();

                    if (currentAd != null) {
                        // A cached ad can be bound again to a different row, so its earlier
                        // registration, and the holder's earlier ad, are dropped before this
                        // row's views are registered.
                        if (adHolder.boundAd != null) {
                            adHolder.boundAd.unregisterView();
                        }
                        adHolder.boundAd = currentAd;
                        currentAd.unregisterView();
                        adHolder.tvAdTitle.setText(currentAd.getAdvertiserName());
                        adHolder.tvAdBody.setText(currentAd.getAdBodyText());
                        adHolder.tvAdSocialContext.setText(currentAd.getAdSocialContext());
                        adHolder.tvAdSponsoredLabel.setText(R.string.sponsored);

                        adHolder.btnAdCallToAction.setText(currentAd.getAdCallToAction());
                        adHolder.btnAdCallToAction.setVisibility(
                                currentAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                        // A new options view is made for each bind and placed first in the
                        // container emptied above.
                        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), currentAd, adHolder.nativeAdLayout);
                        adHolder.adChoicesContainer.addView(adOptionsView, 0);

                        // Create a list of clickable views
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(adHolder.ivAdIcon);
                        clickableViews.add(adHolder.mvAdMedia);
                        clickableViews.add(adHolder.btnAdCallToAction);

                        // Register the icon, media and CTA button to listen for clicks.
                        currentAd.registerViewForInteraction(adHolder.nativeAdLayout,
                                adHolder.mvAdMedia, adHolder.ivAdIcon, clickableViews);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Posts, plus one trailing row when the first page is still loading, paging can
            // continue, or the last page failed, plus the ad rows. For example, 10 posts with ads
            // loaded and more pages to come give 10 + 1 + 3 = 14 rows.
            return sList.size()
                    + (((isStreamLoading()) && sList.size() == 0)
                    || streamHasMoreResults() || streamHasError() ? 1 : 0)

                    // Add the ad rows held, which sit between the posts
                    + adRows();
        }

        /**
         * Ad rows are inserted before every group of posts, and only while the manager holds ads.
         */
        private int adRows() {
            // (n + 3) / 4 rounds n / 4 up: 10 posts give 3 ad rows at positions 0, 5 and 10, 1
            // post gives 1, and 0 posts give none, so an empty list shows no ad.
            return mNativeAdsManager != null && mNativeAdsManager.isLoaded() ? (sList.size() + AD_DISPLAY_FREQUENCY - 2) / (AD_DISPLAY_FREQUENCY - 1) : 0;
        }

        /**
         * The post shown at a row: its position less the ad rows above it.
         */
        private int postIndex(int position) {
            // The ad rows above position p number p / 5 + 1, capped by adRows once past the last
            // ad. With 10 posts and 3 ad rows, position 4 maps to 3, position 6 to 4, and position
            // 12 to 12 - 3 = 9.
            return position - Math.min(adRows(), position / AD_DISPLAY_FREQUENCY + 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Rows past all posts and ads are the loader row. A multiple of five is an ad only
            // while it is within adRows, so with no ads loaded, position 0 holds a post.
            return
                    (position >= sList.size() + adRows()) ? VIEW_TYPE_LOADER
                            : (position % AD_DISPLAY_FREQUENCY == 0 && position / AD_DISPLAY_FREQUENCY < adRows()) ? AD_TYPE : VIEW_TYPE_OPP;
        }

        /**
         * Only post rows get an id, taken from the post's hashCode; ad and progress rows each
         * report their own negative id from their position.
         */
        @Override
        public long getItemId(int position) {
            // Type 0 is VIEW_TYPE_OPP; for example, the ad row at position 5 reports -6.
            return
                    getItemViewType(position) == 0 ? sList.get(postIndex(position)).hashCode() : -1 - position;
        }

        /**
         * Binds one post and opens its details on click, reading the post from sList by its
         * current adapter position.
         */
        private class CircleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ImageView imgNewsFeed;
            private FrameLayout vImageRoot;
            private TextView txtTitle, txtAuthor, txtEXT;

            public CircleItemViewHolder(View itemView) {
                super(itemView);
                imgNewsFeed = (ImageView) itemView.findViewById(R.id.imgNewsFeed);
                vImageRoot = (FrameLayout) itemView.findViewById(R.id.vImageRoot);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtAuthor = (TextView) itemView.findViewById(R.id.txtAuthor);
                txtEXT = (TextView) itemView.findViewById(R.id.txtEXT);
                itemView.setOnClickListener(this);
            }

            private void bind(YOCircle circle, int position) {
                // Html.fromHtml with flags exists only from API 24; older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtTitle.setText(Html.fromHtml(circle.getTitle(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                } else {
                    txtTitle.setText(Html.fromHtml(circle.getTitle()));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The author line joins the author name and the formatted post date, parsed as
                    // HTML like the other fields.
                    txtAuthor.setText(Html.fromHtml(circle.getAuthor() + ", " + DisplayUtility.formateAuthorDate(circle.getmDate()), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                } else {
                    txtAuthor.setText(Html.fromHtml(circle.getAuthor() + ", " + DisplayUtility.formateAuthorDate(circle.getmDate())));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtEXT.setText(Html.fromHtml(circle.getExcerpt(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                } else {
                    txtEXT.setText(Html.fromHtml(circle.getExcerpt()));
                }

                // The post id becomes the image's transition name, which onClick passes on for the
                // shared-element animation.
                ViewCompat.setTransitionName(imgNewsFeed, circle.getId());
                // Posts without featured media have no image URL, so the image frame is hidden; a
                // recycled row shows it again for a post that has one.
                if (circle.getImgURL() != null) {
                    vImageRoot.setVisibility(View.VISIBLE);
                    // A half-size thumbnail loads first, and the placeholder shows both while
                    // loading and on error.
                    Glide.with(getActivity()).load(Uri.parse(circle.getImgURL())).
                            diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                            thumbnail(0.5f).
                            centerCrop().
                            placeholder(R.drawable.place_holder).
                            error(R.drawable.place_holder).
                            into(imgNewsFeed);
                } else {
                    vImageRoot.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View view) {
                // A row being laid out has no position yet, and opens nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // postIndex maps the clicked row back past the ad rows above it to its post.
                final YOCircle circle = sList.get(postIndex(getAdapterPosition()));
                if (circle != null) {
                    Intent i = new Intent(getActivity(), YOCircleDetailsActivity.class);
                    i.putExtra("circle_details", circle);
                    i.putExtra("circle_image_transition_name", ViewCompat.getTransitionName(imgNewsFeed));
                    // Scene transitions need API 21, and the shared image animates into the
                    // details screen under the same transition name; older devices use slide
                    // animations instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(getActivity(), imgNewsFeed, ViewCompat.getTransitionName(imgNewsFeed));
                        getActivity().startActivity(i, options.toBundle());
                    } else {
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        }

        /**
         * The trailing row: a wheel, which bind hides after a failure, and a text line.
         */
        private class ProgressViewHolder extends RecyclerView.ViewHolder {
            private ProgressWheel progress;
            private TextView text1;

            public ProgressViewHolder(View itemView) {
                super(itemView);
                this.progress = (ProgressWheel) itemView.findViewById(R.id.progress);
                this.text1 = (TextView) itemView.findViewById(R.id.text1);
            }

        }

        /**
         * Holds the views of one native ad row and the ad last registered on them, so the next
         * bind can unregister that ad first.
         */
        private class AdHolder extends RecyclerView.ViewHolder {

            private NativeAdLayout nativeAdLayout;
            private MediaView mvAdMedia;
            private TextView tvAdTitle, tvAdBody, tvAdSocialContext, tvAdSponsoredLabel;
            private Button btnAdCallToAction;
            private MediaView ivAdIcon;
            private LinearLayout adChoicesContainer;
            private NativeAd boundAd;

            AdHolder(NativeAdLayout nativeAdLayout) {
                super(nativeAdLayout);
                this.nativeAdLayout = nativeAdLayout;
                mvAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
                tvAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
                tvAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
                tvAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
                tvAdSponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
                btnAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                ivAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
                adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
            }
        }
    }

    /**
     * Pages through the posts: each forced load fetches the page at mNextPageToken, and
     * deliverResult appends it to mList and hands out a copy. A page that is empty or fails sets
     * the token to -1 and raises mHasError, which ends paging. mIsLoading is set on the main
     * thread in onForceLoad and cleared in deliverResult or onStopLoading.
     */
    private static class StreamLoader extends AsyncTaskLoader<ArrayList<YOCircle>> {

        /**
         * Every page delivered since the last init or reset; null means nothing is cached, so
         * onStartLoading fetches.
         */
        private List<YOCircle> mList;
        /**
         * The next page number to request; -1 means there are no more pages.
         */
        private int mNextPageToken = -1;
        private boolean mIsLoading;
        private boolean mHasError;
        private Context mContext;

        public StreamLoader(Context context) {
            super(context);
            this.mContext = context.getApplicationContext();
            init();
        }

        /**
         * Restarts paging at pageCount with no cached pages. The loader is marked as loading, so
         * the fragment sees a load in progress until the first delivery.
         */
        private void init() {
            mHasError = false;
            mNextPageToken = pageCount;
            mIsLoading = true;
            mList = null;
        }

        @Override
        public ArrayList<YOCircle> loadInBackground() {
            // Set again because this runs on the worker thread; onForceLoad has already set it on
            // the main thread.
            mIsLoading = true;
            ArrayList<YOCircle> sList = new ArrayList<>();

            L.d(mNextPageToken + " ");

            // Without a connection no request is made; the page counts as failed and paging stops.
            if (YOAplication.getmInstance().isInternetAvailable()) {
                // Do network action in this function
                try {
                    String mURL = "https://blog.example/";
                    YOApiClient client = ServiceGenerator.createService(YOApiClient.class, mURL);
                    Response<String> strResponse;
                    // Runs the request synchronously, which is fine because loadInBackground runs
                    // off the main thread; it asks for postPerPage posts of page mNextPageToken.
                    strResponse = client.getCirclePosts(postPerPage, mNextPageToken).execute();
                    String response = strResponse.body();
                    // A null or empty body counts as an error and ends paging.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        mHasError = false;

                        final JSONArray arr = new JSONArray(response);
                        if (arr.length() > 0) {
                            L.d(response);
                            // The token moves on only for a non-empty page, so page 1 is followed
                            // by page 2.
                            mNextPageToken++;
                            for (int i = 0; i < arr.length(); i++) {
                                final JSONObject item = arr.getJSONObject(i);
                                final YOCircle circle = new YOCircle();
                                // Each post needs an id, a date, and the rendered title, content
                                // and excerpt; a missing key throws JSONException and stops
                                // parsing.
                                circle.setId(item.getString("id"));
                                circle.setmDate(item.getString("date"));
                                circle.setTitle(item.getJSONObject("title").getString("rendered"));
                                circle.setContent(item.getJSONObject("content").getString("rendered"));
                                circle.setExcerpt(item.getJSONObject("excerpt").getString("rendered"));

                                // The embedded object and its author, wp:featuredmedia and wp:term
                                // arrays must all exist. For each, only the first entry is used,
                                // and an empty array leaves that field unset.
                                JSONObject embedded = item.getJSONObject("_embedded");


                                JSONArray authJsonArray = embedded.getJSONArray("author");
                                if (authJsonArray.length() > 0) {
                                    JSONObject authorObject = authJsonArray.getJSONObject(0);
                                    circle.setAuthor(authorObject.getString("name"));
                                    circle.setAvatarUrls(authorObject.getJSONObject("avatar_urls").getString("48"));
                                }

                                JSONArray featuredMediaJSON = embedded.getJSONArray("wp:featuredmedia");
                                if (featuredMediaJSON.length() > 0) {
                                    JSONObject fmObject = featuredMediaJSON.getJSONObject(0);
                                    circle.setLink(fmObject.getString("link"));
                                    circle.setImgURL(fmObject.getString("source_url"));
                                }

                                // wp:term is an array of arrays; the name in the first entry of
                                // the first inner array becomes the term.
                                final JSONArray sectionArray = embedded.getJSONArray("wp:term");
                                if (sectionArray.length() > 0) {
                                    JSONArray s = sectionArray.getJSONArray(0);

                                    if (s.length() > 0) {
                                        JSONObject obj = s.getJSONObject(0);
                                        circle.setTerm(obj.getString("name"));
                                    }
                                }
                                sList.add(circle);
                            }
                        } else {
                            // An empty array marks the end of the posts. It is reported as an
                            // error, so the loader row stays with its wheel hidden.
                            mHasError = true;
                            mNextPageToken = -1;
                        }
                    } else {
                        mHasError = true;
                        mNextPageToken = -1;
                    }
                } catch (JSONException jsone) {
                    // Any failure, whether parsing or network, ends paging the same way; posts
                    // parsed before the failure are still returned and delivered.
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d("" + jsone.getMessage());
                } catch (Exception e) {
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d("" + e.getMessage());
                }
            } else {
                mHasError = true;
                mNextPageToken = -1;
            }
            return sList;
        }


        @Override
        public void deliverResult(ArrayList<YOCircle> data) {
            mIsLoading = false;

            // Keep the delivered data and append later pages to it.
            if (data != null) {
                if (mList == null) {
                    mList = data;
                } else {
                    mList.addAll(data);
                }
            }
            if (isStarted()) {
                super.deliverResult(mList == null
                        ? null : new ArrayList<>(mList));
            }
        }

        @Override
        protected void onStartLoading() {
            // A restart with pages cached re-delivers them without fetching; otherwise the first
            // page is fetched.
            if (mList != null) {
                deliverResult(null);
            } else {
                forceLoad();
            }
        }

        /**
         * Marks the load on the main thread, so scroll events that come before the worker starts
         * cannot force a second load that would cancel this one after it moved the page token on.
         */
        @Override
        protected void onForceLoad() {
            mIsLoading = true;
            super.onForceLoad();
        }

        @Override
        protected void onStopLoading() {
            // Cleared before cancelling, since a cancelled load does not reach deliverResult to
            // clear it.
            mIsLoading = false;

            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        @Override
        protected void onReset() {
            // Dropping mList makes the next start fetch again; the token is not reset here, so
            // that fetch uses the current page number.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            if (mList != null) {
                mList = null;
            }
        }

        public boolean isLoading() {
            return mIsLoading;
        }

        public boolean hasMoreResults() {
            return mNextPageToken != -1;
        }

        public boolean hasError() {
            return mHasError;
        }

        public void refresh() {
            // Drops the cached pages and starts again, which fetches through onStartLoading; init
            // is not called, so paging continues from mNextPageToken.
            reset();
            startLoading();
        }
    }

}
