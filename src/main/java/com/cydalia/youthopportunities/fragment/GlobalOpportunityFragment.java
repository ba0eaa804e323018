/*
 * Shows one category's opportunity posts as a paged, pull-to-refresh list with native ads mixed in
 * between the rows. After the ad request succeeds or fails, Load() rebuilds the StreamLoader. The
 * loader fetches pages over Retrofit on a worker thread, parses the JSON into Post objects, keeps
 * every page so far and delivers a copy that replaces sList. Scrolling near the end forces the
 * same loader to fetch the next page, while a swipe or a LocalEvent starts over from the first
 * page. OpportunityThumbListAdapter works out whether each row is an ad, a post or a footer from
 * sList's size and the ads the manager holds.
 */
package com.cydalia.youthopportunities.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.cydalia.youthopportunities.OpportunityDetailsActivity;
import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.YOAplication;
import com.cydalia.youthopportunities.event.LocalEvent;
import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.network.ServiceGenerator;
import com.cydalia.youthopportunities.network.YOApiClient;
import com.cydalia.youthopportunities.util.DisplayUtility;
import com.cydalia.youthopportunities.util.L;
import com.cydalia.youthopportunities.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as both the swipe listener and the loader callbacks, so the loader it creates reports its
 * pages straight back here.
 */
public class GlobalOpportunityFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<ArrayList<Post>> {


    /**
     * Fixed id under which the activity's LoaderManager keeps the StreamLoader; every loader
     * lookup in this class goes through it.
     */
    private static final int CONFERENCES_LOADER = 202;
    /**
     * First page number; StreamLoader.init copies it into the page token, so each new or
     * re-initialised loader begins at this page.
     */
    private static int pageCount = 1;
    private static int postPerPage = 10;
    /**
     * Static so the static StreamLoader can read it; it is shared by every instance of this
     * fragment and read at each page fetch.
     */
    private static int catId;
    private NativeAdsManager mNativeAdsManager;
    private RecyclerView rvConferences;
    private SwipeRefreshLayout swContainer;
    private FragmentActivity activity;
    private ProgressWheel progress_wheel;
    /**
     * Decides whether Load shows the progress wheel: true for the first load and for events, false
     * for a swipe, where the swipe spinner already shows.
     */
    private boolean isLoading = true;
    private LinearLayoutManager layoutManager;
    /**
     * Rows the adapter reads; onLoadFinished swaps in each loader delivery, which is a fresh copy
     * of all pages fetched so far.
     */
    private ArrayList<Post> sList = new ArrayList<>();
    private OpportunityThumbListAdapter adapter = new OpportunityThumbListAdapter(getActivity());
    /**
     * Ads already shown, indexed by ad slot (row position / 5), so rebinding an ad row reuses the
     * same ad.
     */
    private ArrayList<NativeAd> mAdItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.global_opp_fragment_layout, container, false);
        progress_wheel = view.findViewById(R.id.progress_wheel);
        swContainer = view.findViewById(R.id.swContainer);
        rvConferences = view.findViewById(R.id.rvConferences);
        swContainer.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A freshly created view starts with the progress wheel rather than the swipe spinner.
        isLoading = true;

        layoutManager = new LinearLayoutManager(getActivity());
        rvConferences.setLayoutManager(layoutManager);
        rvConferences.setAdapter(adapter);
        rvConferences.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Pull-to-refresh only when the list is scrolled to the very top
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swContainer.setEnabled(topRowVerticalPosition >= 0);


                // The next page is requested once the last or second-to-last row is on screen:
                // with 12 rows, the first visible at 8 and 3 visible, 8 + 3 = 11 >= 11 and a load
                // is forced. A child count of zero, before layout, never triggers it, and a load
                // already running or a loader with no pages left blocks it.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isStreamLoading() && streamHasMoreResults()) {
                    if (visibleItemCount != 0 && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount - 1) {
                        loadMoreResults();
                    }
                }
            }
        });

        mAdItems = new ArrayList<>();
        // Asks for up to five ads with all their media cached. The listener calls Load on success
        // and on failure alike, so the post list starts loading only once the ad request has
        // settled. adRows() then counts ad rows only if the manager reports isLoaded().
        mNativeAdsManager = new NativeAdsManager(activity, "YOUR_PLACEMENT_ID", 5);
        mNativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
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
     * Writes the static catId, which the loader reads at each fetch; changing it does not reload
     * the list by itself.
     */
    public void setCategoryId(int categoryID) {
        catId = categoryID;
    }


    private void Load() {

        // A swipe refresh leaves isLoading false, so the wheel is hidden and only the swipe
        // spinner shows.
        if (!isLoading) {
            progress_wheel.setVisibility(View.GONE);
        } else {
            progress_wheel.setVisibility(View.VISIBLE);
        }

        // The list stays hidden until onLoadFinished receives a non-empty delivery.
        rvConferences.setVisibility(View.GONE);
        // Destroying first makes initLoader build a new StreamLoader, whose init() resets the page
        // token and drops the kept pages; initLoader on an id that still exists would reuse the
        // old loader and its state.
        LoaderManager.getInstance(getActivity()).destroyLoader(CONFERENCES_LOADER);
        LoaderManager.getInstance(getActivity()).initLoader(CONFERENCES_LOADER, null, this);

    }




    @Override
    public void onStart() {
        super.onStart();
        // Registration follows the started state, so LocalEvents posted while the fragment is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEvent(LocalEvent localEvent) {


        // Each LocalEvent reloads from the first page with the progress wheel showing.
        isLoading = true;
        Load();

    }

    @Override
    public void onDestroy() {
        // The ad listener is detached so a late ad callback cannot call Load() on a detached
        // fragment, and the loader is removed so it does not go on delivering to this instance.
        if (mNativeAdsManager != null) {
            mNativeAdsManager.setListener(null);
        }
        LoaderManager.getInstance(getActivity()).destroyLoader(CONFERENCES_LOADER);
        super.onDestroy();
    }


    /**
     * Clears the rows at once, then re-initialises the existing loader so its token returns to the
     * first page and its kept pages are dropped, and forces a load. Unless clearData is set it
     * does nothing while a load is running. It expects the loader to exist already.
     */
    public void refresh(boolean clearData) {
        if (!isStreamLoading() || clearData) {
            if (sList != null) {
                sList.clear();
            }
            adapter.notifyDataSetChanged();

            StreamLoader loader = ((StreamLoader) (Loader) LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER));
            loader.init();

            loadMoreResults();
        }
    }


    /**
     * Forces the current loader to fetch the page at its token; deliverResult appends that page to
     * the pages it keeps. With no loader it does nothing.
     */
    private void loadMoreResults() {
        Loader loader = LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER);
        if (loader != null) {
            loader.forceLoad();
        }
    }

    /**
     * Reports busy when there is no loader, so the scroll listener asks for no page and the footer
     * stays counted while nothing has loaded.
     */
    private boolean isStreamLoading() {
        Loader loader = LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER);
        if (loader != null) {
            return ((StreamLoader)loader).isLoading();
        }
        return true;
    }

    /**
     * With no loader there is nothing more to fetch.
     */
    private boolean streamHasMoreResults() {
        Loader loader = LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER);
        if (loader != null) {
            return ((StreamLoader)loader).hasMoreResults();
        }
        return false;
    }

    /**
     * Read by the footer row to hide its wheel once the loader has hit an error.
     */
    public boolean streamHasError() {
        Loader loader = LoaderManager.getInstance(getActivity()).getLoader(CONFERENCES_LOADER);
        if (loader != null) {
            return ((StreamLoader)loader).hasError();
        }
        return false;
    }


    @Override
    public void onRefresh() {
        // Clears isLoading so Load hides the wheel during a swipe; onLoadFinished stops the
        // spinner when the first page arrives.
        isLoading = false;
        Load();
    }

    @NonNull
    @Override
    public Loader<ArrayList<Post>> onCreateLoader(int id, @Nullable Bundle args) {
        // StreamLoader keeps only the application context taken from this activity.
        return new StreamLoader(activity);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<Post>> loader, ArrayList<Post> data) {

        // A null or empty delivery, such as after a failed first page, leaves sList, the hidden
        // list and the wheel as they were; only the swipe spinner is stopped. Later pages always
        // arrive as the non-empty total of all pages so far.
        if (data != null && data.size() > 0) {
            progress_wheel.setVisibility(View.GONE);
            rvConferences.setVisibility(View.VISIBLE);
            sList = data;
            adapter.notifyDataSetChanged();
        }
        swContainer.setRefreshing(false);

    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<Post>> loader) {

    }


    /**
     * Static, so it holds no reference to the fragment. It reads the static catId and postPerPage,
     * and the fragment reaches its state only through LoaderManager lookups.
     */
    private static class StreamLoader extends AsyncTaskLoader<ArrayList<Post>> {

        private Context mContext;
        private boolean mIsLoading;
        private boolean mHasError;
        /**
         * Next page to request; -1 marks that no further page will be fetched, set after an empty
         * page, an empty body, a parse or network failure, or when there is no connection.
         */
        private int mNextPageToken = -1;
        /**
         * All pages delivered so far; null until the first delivery and again after init or reset.
         */
        private List<Post> mList;

        public StreamLoader(Context context) {
            super(context);
            mContext = context.getApplicationContext();
            init();
        }

        /**
         * Also called from the fragment's refresh. Setting mIsLoading here makes isStreamLoading
         * block scroll-triggered loads until the first delivery.
         */
        private void init() {
            mHasError = false;
            mNextPageToken = pageCount;
            mIsLoading = true;
            mList = null;
        }

        @Nullable
        @Override
        public ArrayList<Post> loadInBackground() {
            // Runs on a worker thread. Each successful non-empty page moves the token on by one,
            // so page 1 is followed by page 2; the list returned holds only this page's posts, and
            // deliverResult appends it.
            mIsLoading = true;
            ArrayList<Post> list = new ArrayList<>();
            // Country-specific feeds live under a country code path segment
            String url = (PrefsHelper.getGlobalPrefs(mContext)) ? "https://www.portal.example/" : "https://www.portal.example/" + PrefsHelper.getCountryCodePrefs(mContext) + "/";
            L.d(mNextPageToken + " ");

            // Without a connection nothing is requested; an empty list comes back and the token
            // becomes -1, which ends paging and puts the footer into its error state.
            if (YOAplication.getmInstance().isInternetAvailable()) {

                try {
                    YOApiClient client = ServiceGenerator.createService(YOApiClient.class, url);
                    Call<String> call = client.getCategoryPost(catId, postPerPage, mNextPageToken);

                    retrofit2.Response<String> response = call.execute();

                    // A null or empty body counts as an error and ends paging.
                    if (response.body() != null && !TextUtils.isEmpty(response.body())) {
                        mHasError = false;

                        JSONArray jsonArray = new JSONArray(response.body());
                        if (jsonArray.length() > 0) {
                            // The token moves on before parsing; if a later item fails to parse,
                            // the catch sets it to -1 anyway and the posts parsed so far are still
                            // returned.
                            mNextPageToken = mNextPageToken + 1;
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                Post info = new Post();

                                info.setId(jsonObject.getString("id"));
                                info.setGmtDate(" ");
                                info.setTitle(jsonObject.getString("title"));
                                // A JSON null deadline is marked as having none and shown with the
                                // text On Going.
                                if (jsonObject.isNull("deadline")) {
                                    info.setHasDeadline(false);
                                    info.setDeadline("On Going");
                                } else {
                                    info.setHasDeadline(true);
                                    info.setDeadline(jsonObject.getString("deadline"));
                                }

                                // Every post from this loader gets N/A, which the row binder
                                // treats as having no funding badge.
                                info.setFundingType("N/A");
                                info.setRegion(jsonObject.getString("region"));

                                // category and thumbnail must be objects with these keys; a
                                // missing key throws JSONException and ends the page as an error.
                                JSONObject category = jsonObject.getJSONObject("category");
                                info.setCategoryID(category.getString("id"));
                                info.setCategoryName(category.getString("name"));

                                JSONObject thumbs = jsonObject.getJSONObject("thumbnail");
                                info.setThubSquare(thumbs.getString("thumbnail-square"));
                                info.setThumbMedium(thumbs.getString("medium"));
                                info.setThumbFull(thumbs.getString("full"));


                                list.add(info);
                            }
                        } else {

                            mHasError = true;
                            mNextPageToken = -1;
                        }
                    } else {
                        mHasError = true;
                        mNextPageToken = -1;
                    }

                } catch (JSONException e) {

                    mHasError = true;
                    mNextPageToken = -1;

                    L.d(e.getMessage() + "");
                } catch (Exception e) {
                    mHasError = true;
                    mNextPageToken = -1;

                    L.d(e.getMessage() + "");
                }


            } else {
                mHasError = true;
                mNextPageToken = -1;
            }


            return list;
        }


        @Override
        public void deliverResult(@Nullable ArrayList<Post> data) {
            // Runs on the main thread. The first page's list becomes mList itself and later pages
            // are appended, so with 10 posts a page the second delivery hands over 20. A null
            // argument, as sent by onStartLoading, appends nothing and only re-delivers what is
            // kept.
            mIsLoading = false;

            if (data != null) {
                if (mList == null) {
                    mList = data;
                } else {
                    mList.addAll(data);
                }
            }

            // Only a started loader delivers; otherwise the pages stay in mList and onStartLoading
            // hands them over later. A new list is sent, so later appends to mList do not change
            // the fragment's sList under the adapter.
            if (isStarted()) {
                super.deliverResult((mList == null) ? null : new ArrayList<>(mList));
            }

        }

        @Override
        protected void onStartLoading() {
            // When the loader starts again, pages it already holds are re-delivered without a
            // fetch; if it holds none, a fetch starts.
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
            // Clearing the flag on cancel lets a later scroll start a load again.
            mIsLoading = false;
            cancelLoad();
        }

        @Override
        protected void onReset() {
            // Drops the kept pages but leaves the page token as it is, so only init() brings
            // paging back to the first page.
            super.onReset();
            onStopLoading();
            mList = null;
        }


        public boolean isLoading() {
            return mIsLoading;
        }

        public boolean hasMoreResults() {
            return (mNextPageToken != -1);
        }

        public boolean hasError() {
            return mHasError;
        }

        /**
         * reset drops the kept pages, and since mList is then null, startLoading forces a fetch at
         * the current token.
         */
        public void refresh() {
            reset();
            startLoading();
        }


    }


    /**
     * As an inner class it reads the fragment's sList, mAdItems and mNativeAdsManager directly;
     * every count and position it computes follows from sList's size and adRows().
     */
    private class OpportunityThumbListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_OPP = 0;
        private static final int VIEW_TYPE_LOADER = VIEW_TYPE_OPP + 1;
        private static final int AD_TYPE = VIEW_TYPE_LOADER + 1;
        /**
         * With ads present, positions 0, 5, 10 and so on are ads, with four posts between each
         * pair.
         */
        private static final int AD_DISPLAY_FREQUENCY = 5;
        private Context context;

        public OpportunityThumbListAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


            switch (viewType) {
                case  VIEW_TYPE_LOADER: {
                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.opp_item_progress, parent, false);
                    return new ProgressViewHolder(itemView);
                }
                case AD_TYPE:
                    NativeAdLayout adLayout = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_unit, parent, false);
                    return new AdHolder(adLayout);
                default: {
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.opportinuity_thumb_row, parent, false);
                    return new GlobalOpportunityFragment.OpportunityThumbListAdapter.OppItemViewHolder(v);

                }
            }


        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case VIEW_TYPE_OPP: {

                    OpportunityThumbListAdapter.OppItemViewHolder oppItemViewHolder = (OpportunityThumbListAdapter.OppItemViewHolder) holder;
                    // postIndex subtracts the ad rows above this position to find the post in
                    // sList.
                    Post item = sList.get(postIndex(position));
                    oppItemViewHolder.bind(item, position);
                    break;
                }
                case VIEW_TYPE_LOADER: {

                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    // After an error the footer's wheel is hidden; otherwise it spins while the
                    // next page is awaited.
                    if (streamHasError()) {
                        progressViewHolder.progress.setVisibility(View.GONE);
                        progressViewHolder.text1.setText(" ");
                    } else {
                        progressViewHolder.progress.setVisibility(View.VISIBLE);
                        progressViewHolder.text1.setText(" ");
                    }
                    break;
                }
                case AD_TYPE:
                    // Slot k = position / 5 reuses the k-th kept ad; a slot beyond them takes the
                    // manager's next ad, which is kept only if it is not invalidated. Row 10 is
                    // slot 2, so it reuses mAdItems[2] once three ads are kept.
                    int adListSize = mAdItems.size();
                    NativeAd nativeAd = null;
                    if (adListSize > position / AD_DISPLAY_FREQUENCY) {
                        nativeAd = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
                    } else {
                        nativeAd = mNativeAdsManager.nextNativeAd();
                        if (nativeAd != null && !nativeAd.isAdInvalidated()) {
                            mAdItems.add(nativeAd);
                        } else {
                            L.d("Ad is invalidated!");
                        }
                    }


                    AdHolder adHolder = (AdHolder) holder;
                    // Cleared before the null check, so a recycled holder never shows the options
                    // view of an ad it no longer carries.
                    adHolder.adChoicesContainer.removeAllViews();

                    if (nativeAd == null) {
                        break;
                    }
                    // The holder's earlier ad, and this ad's earlier view, are unregistered before
                    // this ad is registered with this holder's layout.
                    if (adHolder.boundAd != null) {
                        adHolder.boundAd.unregisterView();
                    }
                    adHolder.boundAd = nativeAd;
                    nativeAd.unregisterView();
                    adHolder.tvAdTitle.setText(nativeAd.getAdvertiserName());
                    adHolder.tvAdBody.setText(nativeAd.getAdBodyText());
                    adHolder.tvAdSocialContext.setText(nativeAd.getAdSocialContext());
                    adHolder.tvAdSponsoredLabel.setText(R.string.sponsored);
                    adHolder.btnAdCallToAction.setText(nativeAd.getAdCallToAction());
                    adHolder.btnAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    // The options view is built for this ad and layout and placed first in the
                    // container.
                    AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd, adHolder.nativeAdLayout);
                    adHolder.adChoicesContainer.addView(adOptionsView, 0);

                    // Only the icon, the media and the button respond to taps; registration ties
                    // the ad's impression and click handling to this layout.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adHolder.ivAdIcon);
                    clickableViews.add(adHolder.mvAdMedia);
                    clickableViews.add(adHolder.btnAdCallToAction);
                    nativeAd.registerViewForInteraction(
                            adHolder.nativeAdLayout,
                            adHolder.mvAdMedia,
                            adHolder.ivAdIcon,
                            clickableViews);

                    break;
            }


        }

        @Override
        public int getItemCount() {
            // One extra row is added for the footer while the first page loads, while more pages
            // remain, or after an error. The ad rows held are added between the posts.
            return  (isStreamLoading() && sList.size() == 0) || streamHasMoreResults() || streamHasError() ? sList.size() + adRows() + 1 : sList.size() + adRows() + (0);

        }

        /**
         * Ad rows are inserted before every group of posts, and only while the manager holds ads.
         */
        private int adRows() {
            // With 10 posts: (10 + 3) / 4 = 3 ad rows; 1 to 4 posts give 1 ad row, 5 to 8 give 2,
            // and no posts give 0.
            return mNativeAdsManager != null && mNativeAdsManager.isLoaded() ? (sList.size() + AD_DISPLAY_FREQUENCY - 2) / (AD_DISPLAY_FREQUENCY - 1) : 0;
        }

        /**
         * The post shown at a row: its position less the ad rows above it.
         */
        private int postIndex(int position) {
            // With 10 posts and 3 ad rows, position 6 gives 6 - min(3, 2) = 4 and position 11
            // gives 11 - min(3, 3) = 8. The min stops counting slots past the last ad row, so
            // position 12 gives 12 - 3 = 9.
            return position - Math.min(adRows(), position / AD_DISPLAY_FREQUENCY + 1);
        }


        // Rows past the data show the loader; every fifth row shows an ad
        @Override
        public int getItemViewType(int position) {
            // Rows past the posts and ads are the footer. While ads are held, positions 0, 5, 10
            // and so on are ads, inserted between the posts.
            return position >= sList.size() + adRows() ? VIEW_TYPE_LOADER : position % AD_DISPLAY_FREQUENCY == 0 && position / AD_DISPLAY_FREQUENCY < adRows() ?  AD_TYPE: VIEW_TYPE_OPP;

        }

        @Override
        public long getItemId(int position) {
            // Only post rows get a stable id from the post's hash; footer and ad rows each get
            // their own negative id from their position.
            return (getItemViewType(position) == VIEW_TYPE_OPP) ? sList.get(postIndex(position)).hashCode() : -1 - position;
        }


        private class ProgressViewHolder extends RecyclerView.ViewHolder {


            private ProgressWheel progress;
            private TextView text1;

            public ProgressViewHolder(View itemView) {
                super(itemView);

                progress = itemView.findViewById(R.id.progress);
                text1 = itemView.findViewById(R.id.text1);

            }
        }


        /**
         * The whole row is clickable; onClick finds its post from the adapter position rather than
         * from the post that was bound.
         */
        private class OppItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView imgNewsFeed;
            private FrameLayout vImageRoot;
            private TextView txtTitle;
            private TextView txtLocation;
            private ImageView heart_button;
            private TextView txtLikes;
            private TextView txtDayLeft;
            private TextView txtStatus;

            public OppItemViewHolder(View view) {
                super(view);
                imgNewsFeed = (ImageView) view.findViewById(R.id.imgNewsFeed);
                vImageRoot = (FrameLayout) view.findViewById(R.id.vImageRoot);
                txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                txtLocation = (TextView) view.findViewById(R.id.txtLocation);
                heart_button = (ImageView) view.findViewById(R.id.heart_button);
                txtLikes = (TextView) view.findViewById(R.id.txtLikes);
                txtDayLeft = (TextView) view.findViewById(R.id.txtDayLeft);
                txtStatus = (TextView) view.findViewById(R.id.txtStatus);

                view.setOnClickListener(this);
            }

            private void bind(Post post, int position) {
                // FROM_HTML_MODE_COMPACT exists from API 24; older devices use the one-argument
                // form. Titles are parsed as HTML, so markup and entities in them display as
                // formatted text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtTitle.setText(Html.fromHtml(post.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    txtTitle.setText(Html.fromHtml(post.getTitle()));
                }

                txtLocation.setText(post.getCategoryName() + " in " + post.getRegion());

                txtDayLeft.setText(DisplayUtility.getDeadlineDays(post.getDeadline()));
                txtLikes.setText(post.getLikes() + " shares");


                // N/A hides the badge, and because the loader sets N/A on every post, rows here
                // never show it. Any other value picks one of two backgrounds: one for Fully
                // Funded and one for everything else.
                if (post.getFundingType().equalsIgnoreCase("N/A")) {
                    txtStatus.setVisibility(View.GONE);
                } else {
                    txtStatus.setVisibility(View.VISIBLE);
                    if (post.getFundingType().equalsIgnoreCase("Fully Funded")) {
                        txtStatus.setBackgroundColor(Color.parseColor("#ccb90a07"));
                    } else {
                        txtStatus.setBackgroundColor(Color.parseColor("#cc434e5e"));
                    }
                    txtStatus.setText(post.getFundingType());
                }


                // The post id becomes the shared-element transition name, which is passed to the
                // details screen together with the image.
                ViewCompat.setTransitionName(imgNewsFeed, post.getId());

                // A thumbnail value of "false" hides the image frame. Any other value is loaded as
                // a URI, with a half-size thumbnail requested first and the placeholder shown
                // while loading and on failure.
                if (!post.getThumbMedium().equalsIgnoreCase("false")) {
                    vImageRoot.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(Uri.parse(post.getThumbMedium())).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.5f).centerCrop().placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(imgNewsFeed);
                } else {
                    vImageRoot.setVisibility(View.GONE);
                }

            }

            @Override
            public void onClick(View view) {

                // A click between a data change and the next layout has NO_POSITION and is
                // ignored.
                if (sList != null && sList.size() > 0 && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The adapter position indexes sList past the ad rows, the same way bind does.
                    Post result = sList.get(postIndex(getAdapterPosition()));
                    if (result != null) {
                        Intent i = new Intent(getActivity(), OpportunityDetailsActivity.class);
                        i.putExtra("post_details", result);
                        i.putExtra("post_image_transition_name", ViewCompat.getTransitionName(imgNewsFeed));
                        // Scene transitions are used from API 21; earlier devices fall back to the
                        // slide animation pair.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imgNewsFeed, ViewCompat.getTransitionName(imgNewsFeed));

                            getActivity().startActivity(i, options.toBundle());
                        } else {
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }

                }



            }
        }

        /**
         * boundAd records which ad is registered to this layout, so binding a different ad can
         * unregister the earlier one first.
         */
        private class AdHolder extends RecyclerView.ViewHolder {


            private NativeAdLayout nativeAdLayout;
            private MediaView mvAdMedia;
            private TextView tvAdTitle, tvAdBody, tvAdSocialContext, tvAdSponsoredLabel;
            private Button btnAdCallToAction;
            private MediaView ivAdIcon;
            private LinearLayout adChoicesContainer;
            private NativeAd boundAd;


            AdHolder(NativeAdLayout itemView) {
                super(itemView);
                this.nativeAdLayout = (NativeAdLayout) itemView;
                mvAdMedia =
                        nativeAdLayout.findViewById(R.id.native_ad_media);
                tvAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
                tvAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
                tvAdSocialContext =
                        nativeAdLayout.findViewById(R.id.native_ad_social_context);
                tvAdSponsoredLabel =
                        nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
                btnAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                ivAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);

                adChoicesContainer =
                        nativeAdLayout.findViewById(R.id.ad_choices_container);
            }
        }

    }
}
