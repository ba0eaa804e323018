/*
 * Shows the trending opportunity posts as an endlessly scrolling list with native ads mixed in,
 * backed by a local database cache. When the view is created, the cached posts are read and shown,
 * and then a fresh TrendingLoader is started from page one. The loader fetches 25 posts per page
 * in the background, keeps every page it has fetched, and delivers the whole accumulated list each
 * time; each delivered list replaces the fragment's list and rewrites the cache. Scrolling near
 * the end makes the same loader fetch the next page, while pull-to-refresh, the network coming
 * back and LocalEvent posts restart it from page one. The inner adapter reads the fragment's list,
 * the loader's state and the ad manager to lay out post, ad and loader rows.
 */
package com.cydalia.youthopportunities.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.cydalia.youthopportunities.MainActivity;
import com.cydalia.youthopportunities.OpportunityDetailsActivity;
import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.YOAplication;
import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.event.LocalEvent;
import com.cydalia.youthopportunities.listener.NetworkDiscoveryListener;
import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.network.ServiceGenerator;
import com.cydalia.youthopportunities.network.YOApiClient;
import com.cydalia.youthopportunities.util.DisplayUtility;
import com.cydalia.youthopportunities.util.L;
import com.cydalia.youthopportunities.util.PrefsHelper;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own refresh listener, loader callback and network listener. The adapter is an inner
 * class because it reads nList, mAdItems, mNativeAdsManager and the loader state of this fragment
 * directly.
 */
public class TrendingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<ArrayList<Post>>, NetworkDiscoveryListener {
    /**
     * Id of the loader in the activity's LoaderManager; every create, lookup and destroy here goes
     * through this id.
     */
    private static final int TRENDING_LOADER = 120;
    /**
     * The posts the adapter shows. It is replaced as a whole by cache reads and by each delivered
     * result rather than edited in place, so the adapter must be notified after every swap.
     */
    private ArrayList<Post> nList = new ArrayList<>();
    private YODBAdapter db;
    private SwipeRefreshLayout swContainer;
    private ProgressWheel progress_wheel;
    private TrendingListAdapter adapter = new TrendingListAdapter(getActivity());
    private RecyclerView rvTrending;
    /**
     * isLoading tells GetList how to treat the spinner: false means a pull-to-refresh, where the
     * swipe indicator already shows progress.
     */
    private boolean isLoading = true, hasLoadedOnce = false;
    private LinearLayoutManager layoutManager;
    /**
     * Every new TrendingLoader starts at pageCount and asks for postPerPage posts per request.
     */
    private static int pageCount = 1;
    private static int postPerPage = 25;
    /**
     * Ads already bound to ad slots, indexed by slot number, so a slot can show the same ad again
     * when its row is rebound.
     */
    private ArrayList<NativeAd> mAdItems;
    private NativeAdsManager mNativeAdsManager;
    private TextView txtHeader;
    private RecyclerViewHeader header;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout and finds the views; all wiring that needs data or the adapter
        // happens in onViewCreated.
        View v = inflater.inflate(R.layout.trending_fragment_layout, container, false);
        progress_wheel = (ProgressWheel) v.findViewById(R.id.progress_wheel);
        swContainer = (SwipeRefreshLayout) v.findViewById(R.id.swContainer);
        rvTrending = (RecyclerView) v.findViewById(R.id.rvTrending);
        swContainer.setOnRefreshListener(this);
        txtHeader = (TextView) v.findViewById(R.id.txtHeader);
        header = (RecyclerViewHeader) v.findViewById(R.id.header);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips all setup if the fragment is no longer attached, since the setup below needs the
        // activity.
        if (!isAdded()) {
            return;
        }
        isLoading = true;
        // Starts each new view with an empty list, so cached posts from an earlier view are not
        // shown before GetOffLine reads them again.
        nList = new ArrayList<>();
        txtHeader.setText("Trending");
        // Stable ids must be set before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        adapter.setHasStableIds(true);
        layoutManager = new LinearLayoutManager(getActivity());
        rvTrending.setLayoutManager(layoutManager);
        rvTrending.setHasFixedSize(false);
        rvTrending.setAdapter(adapter);
        header.attachTo(rvTrending);
        rvTrending.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no children the top is taken as 0, so an empty list still counts as
                // scrolled to the top.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();

                // Pull-to-refresh is allowed only when the first row is fully in view; otherwise a
                // downward swipe would refresh instead of scrolling up.
                swContainer.setEnabled(topRowVerticalPosition >= 0);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Loads the next page once the last visible row reaches the second-to-last item.
                // For example, with 25 posts plus the loader row, 26 items, a first visible
                // position of 20 and 5 visible rows gives 25 >= 25, so the next page is requested.
                if (!isStreamLoading() && streamHasMoreResults() && visibleItemCount != 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
                    loadMoreResults();
                }

            }
        });
        // The ad cache must exist before any ad row binds. GetOffLine runs now, and again when the
        // ads load or fail, so the list is rebuilt once ad rows can be counted.
        mAdItems = new ArrayList<>();
        LoadsNativeAds();
        GetOffLine();
    }


    private void LoadsNativeAds() {
        // Asks the ad network for up to five native ads for one placement; the adapter later draws
        // them one by one.
        mNativeAdsManager = new NativeAdsManager(getActivity(), "YOUR_NATIVE_AD_PLACEMENT_ID", 5);
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(new NativeAdsManager.Listener() {

            @Override
            public void onAdsLoaded() {
                // Once ads are loaded, adRows stops being zero, so the list is read and the loader
                // restarted to lay the rows out with ads.
                GetOffLine();
            }

            @Override
            public void onAdError(AdError adError) {
                L.d(adError.getErrorMessage() + " ");
                // On an ad failure the list is still rebuilt, just without ad rows.
                GetOffLine();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database adapter is made here, before onViewCreated, because GetOffLine opens it
        // right away.
        db = new YODBAdapter(getActivity());
    }

    /**
     * Reads the cached trending posts. If any exist, they are shown at once and a network reload
     * follows; otherwise the spinner is shown while the network load runs. The database is opened
     * and closed around each read.
     */
    private void GetOffLine() {
        db.open();
        Cursor c = db.getTrendingPost();
        // A non-empty cache decides the path: show it now and refresh quietly, or wait on the
        // spinner for the first network page.
        if (c.getCount() > 0) {
            L.d(c.getCount() + " ");
            ArrayList<Post> arrPost = new ArrayList<>();
            while (c.moveToNext()) {
                Post n = new Post();
                // Columns are read by index, so these indexes must follow the column order of the
                // cursor returned by getTrendingPost.
                n.setId(c.getString(0));
                n.setTitle(c.getString(1));
                n.setContent(c.getString(2));
                n.setBenefits(c.getString(3));
                n.setApplicationProcess(c.getString(4));
                n.setFurtherQueries(c.getString(5));
                n.setEligibilities(c.getString(6));
                n.setEligibleRegions(c.getString(7));
                n.setApplyLink(c.getString(8));
                n.setOfficialLink(c.getString(9));
                n.setFundingType(c.getString(10));
                n.setDeadline(c.getString(11));
                // The deadline flag is stored as text; only "1", in any case, means the post has a
                // deadline.
                if (c.getString(12).equalsIgnoreCase("1")) {
                    n.setHasDeadline(true);
                } else {
                    n.setHasDeadline(false);
                }
                n.setCategoryID(c.getString(13));
                n.setCategoryName(c.getString(14));
                n.setRegion(c.getString(15));
                n.setLocation(c.getString(16));
                n.setThubSquare(c.getString(17));
                n.setThumbMedium(c.getString(18));
                n.setThumbFull(c.getString(19));
                n.setLikes(c.getString(20));
                n.setStartDate(c.getString(22));
                n.setEndDate(c.getString(23));
                arrPost.add(n);
            }
            // Swapping in the new list and then notifying is what the adapter sees; the old list
            // object is cleared first.
            nList.clear();
            nList = arrPost;
            progress_wheel.setVisibility(View.GONE);
            rvTrending.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

            // The network reload waits 500 ms on the main thread, so the cached list is drawn
            // first; passing true keeps the spinner hidden during that reload.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetList(true);
                }
            }, 500);
        } else {
            // With nothing cached, the list is hidden and the spinner shown until the first
            // network result arrives.
            rvTrending.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.VISIBLE);
            GetList(false);
        }
        // The cursor and database are closed on both paths, after the branch has read what it
        // needs.
        c.close();
        db.close();
    }

    private void GetList(boolean hasCacheData) {
        // Does nothing once the fragment is detached, since the loader and views need the
        // activity.
        if (getActivity() != null && isAdded()) {
            if (YOAplication.getmInstance().isInternetAvailable()) {
                // Spinner rules: hidden for a pull-to-refresh, hidden over cached data, shown over
                // an empty list.
                if (!isLoading) {
                    progress_wheel.setVisibility(View.GONE);
                } else {
                    if (hasCacheData) {
                        progress_wheel.setVisibility(View.GONE);
                        rvTrending.setVisibility(View.VISIBLE);
                    } else {
                        progress_wheel.setVisibility(View.VISIBLE);
                        rvTrending.setVisibility(View.GONE);
                    }
                }
                // Destroying before init makes initLoader build a new TrendingLoader at the first
                // page. With only initLoader, an existing loader would be reused and would just
                // redeliver the pages it already holds.
                LoaderManager.getInstance(getActivity()).destroyLoader(TRENDING_LOADER);
                LoaderManager.getInstance(getActivity()).initLoader(TRENDING_LOADER, null, this);
            } else {
                // Offline, no load is started; the spinner is hidden and the activity shows its
                // network snackbar for this fragment.
                progress_wheel.setVisibility(View.GONE);
                MainActivity.showNetworkSnackBar(TrendingFragment.this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, matching onStop, so onEvent runs only while the fragment
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Clearing the ad listener stops a late ad callback from running GetOffLine on a destroyed
        // fragment.
        if (mNativeAdsManager != null) {
            mNativeAdsManager.setListener(null);
            mNativeAdsManager = null;
        }
        // Ends the loader along with the fragment, so a running fetch is not delivered back to it.
        LoaderManager.getInstance(getActivity()).destroyLoader(TRENDING_LOADER);
        super.onDestroy();
    }

    private void loadMoreResults() {
        // Makes the existing loader fetch the page at its current token; its deliverResult appends
        // that page to the pages it holds. With no loader, nothing happens.
        Loader loader = LoaderManager.getInstance(getActivity()).getLoader(TRENDING_LOADER);
        if (loader != null) {
            loader.forceLoad();
        }
    }

    /**
     * Reports true when no loader exists, so scrolling cannot start a load before GetList has
     * created one. An IllegalStateException from the lookup is read as not loading.
     */
    private boolean isStreamLoading() {
        try {
            Loader<ArrayList<Post>> loader = LoaderManager.getInstance(getActivity()).getLoader(TRENDING_LOADER);
            if (loader != null) {
                return ((TrendingLoader) loader).isLoading();
            }
        } catch (IllegalStateException e) {
            return false;
        }
        return true;
    }

    /**
     * More pages remain while the loader's page token is not -1; with no loader there are none.
     */
    private boolean streamHasMoreResults() {
        Loader<ArrayList<Post>> loader = LoaderManager.getInstance(getActivity()).getLoader(TRENDING_LOADER);
        if (loader != null) {
            return ((TrendingLoader) loader).hasMoreResults();
        }
        return false;
    }

    /**
     * Read by the adapter to size and draw the loader row.
     */
    public boolean streamHasError() {
        Loader<ArrayList<Post>> loader = LoaderManager.getInstance(getActivity()).getLoader(TRENDING_LOADER);
        if (loader != null) {
            return ((TrendingLoader) loader).hasError();
        }
        return false;
    }


    @Override
    public void onRefresh() {
        // Marks this as a pull-to-refresh so GetList keeps the spinner hidden, then restarts the
        // loader from page one.
        isLoading = false;
        GetList(false);
    }

    @NonNull
    @Override
    public Loader<ArrayList<Post>> onCreateLoader(int id, @Nullable Bundle args) {
        // Each call builds a loader at the first page, because init sets the token from pageCount.
        return new TrendingLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<Post>> loader, ArrayList<Post> data) {
        // An empty or null result keeps the cache untouched and shows an error toast, with the
        // spinner only when no posts are shown. The refresh indicator is stopped in both cases.
        if (data != null && data.size() > 0) {
            // The delivered list holds every page fetched so far, so the whole cache is rewritten
            // with all of them, not just with the newest page.
            LoadToDatabase(data);
            progress_wheel.setVisibility(View.GONE);
            rvTrending.setVisibility(View.VISIBLE);
            // The loader sends a copy, so growing its own list later cannot change what the
            // adapter is showing.
            nList = data;
            adapter.notifyDataSetChanged();
        } else {
            // A failed refresh leaves the posts already shown on screen.
            rvTrending.setVisibility(nList.size() > 0 ? View.VISIBLE : View.GONE);
            progress_wheel.setVisibility(nList.size() > 0 ? View.GONE : View.VISIBLE);
            Toasty.error(getActivity(), "no result found.", Toast.LENGTH_SHORT, true).show();
        }
        swContainer.setRefreshing(false);
    }

    /**
     * Replaces the cached trending posts with the given list. It deletes the old rows, then
     * updates or inserts each post between startexecution and startcommit, and closes the database
     * at the end.
     */
    private void LoadToDatabase(ArrayList<Post> data) {
        db.open();
        // The delete runs before the loop, so the cache ends up holding only this list.
        db.deleteTrendingPost();
        db.startexecution();
        for (int i = 0; data.size() > i; i++) {
            Post n = data.get(i);
            if (db.isTrendingPostExist(n.getId())) {
                // Both calls tag the post with "trending" and "trending_post", which mark it as
                // part of this cache.
                db.updatePost(n, "trending", "trending_post");
            } else {
                db.insertPost(n, "trending", "trending_post");
            }
        }
        db.startcommit();
        db.close();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<Post>> loader) {
    }

    /**
     * When the network returns, the list is reloaded from page one with the normal spinner rules.
     */
    @Override
    public void onNetworkAvailable() {
        isLoading = true;
        GetList(false);
    }

    @Subscribe
    public void onEvent(LocalEvent event) {
        isLoading = true;
        GetList(false);
    }

    /**
     * Fetches trending posts page by page and keeps every page it has fetched. mIsLoading,
     * mNextPageToken and mHasError are what the fragment and adapter read to decide on paging and
     * on the loader row.
     */
    private static class TrendingLoader extends AsyncTaskLoader<ArrayList<Post>> {
        private boolean mIsLoading, mHasError;
        /**
         * The page to fetch next; -1 means stop, and hasMoreResults then returns false.
         */
        private int mNextPageToken = -1;
        private List<Post> mList;
        private Context mContext;

        public TrendingLoader(@NonNull Context context) {
            super(context);
            // Holds the application context, because this static loader can outlive the activity
            // that created it.
            this.mContext = context.getApplicationContext();
            init();
        }

        /**
         * Sets up the first load: page pageCount, no error, no pages yet, and loading already
         * marked so that scrolling waits.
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
            // Runs on a worker thread. Every failure path below sets the token to -1 and the error
            // flag, which ends paging.
            mIsLoading = true;
            ArrayList<Post> lst = new ArrayList<>();
            // Global mode uses the base address; otherwise the stored country code is added as an
            // extra path segment.
            boolean isGlobal = PrefsHelper.getGlobalPrefs(mContext);
            String BaseURL = "https://www.portal.example/";
            if (!isGlobal) {
                String countryCode = PrefsHelper.getCountryCodePrefs(mContext);
                BaseURL = "https://www.portal.example/" + countryCode + "/";
            }
            L.d(mNextPageToken + " ");
            if (YOAplication.getmInstance().isInternetAvailable()) {
                try {
                    YOApiClient apiClient = ServiceGenerator.createService(YOApiClient.class, BaseURL);
                    // Asks the API for postPerPage posts of page mNextPageToken, and runs the call
                    // synchronously on this worker thread.
                    Call<String> request = apiClient.getTrending(postPerPage, mNextPageToken);
                    Response<String> response = request.execute();
                    String json = response.body();
                    // A null or empty body counts as an error and ends paging.
                    if (json != null && !TextUtils.isEmpty(json)) {
                        mHasError = false;
                        JSONArray postArray = new JSONArray(json);
                        if (postArray.length() > 0) {
                            // A non-empty page fetched with a token of 1 or more advances it by
                            // one; a token below 1 becomes -1, which hasMoreResults reads as no
                            // further pages.
                            if (mNextPageToken >= 1) {
                                mNextPageToken += 1;
                            } else {
                                mNextPageToken = -1;
                                mHasError = true;
                            }
                            // Every field below is required except deadline; a missing one throws
                            // JSONException, and the whole page is dropped.
                            for (int i = 0; i < postArray.length(); i++) {
                                JSONObject dataObj = postArray.getJSONObject(i);

                                Post n = new Post();
                                n.setId(dataObj.getString("id"));
                                // The GMT date is not part of this response, so a single space is
                                // stored.
                                n.setGmtDate(" ");
                                n.setTitle(dataObj.getString("title"));
                                // A null deadline marks the post as ongoing, and bind shows "On
                                // Going" for it.
                                if (dataObj.isNull("deadline")) {
                                    n.setHasDeadline(false);
                                    n.setDeadline("On Going");
                                } else {
                                    n.setHasDeadline(true);
                                    n.setDeadline(dataObj.getString("deadline"));
                                }
                                n.setRegion(dataObj.getString("region"));
                                JSONObject catOB = dataObj.getJSONObject("category");
                                n.setCategoryID(catOB.getString("id"));
                                n.setCategoryName(catOB.getString("name"));

                                JSONObject thumbOB = dataObj.getJSONObject("thumbnail");
                                n.setThubSquare(thumbOB.getString("thumbnail-square"));
                                n.setThumbMedium(thumbOB.getString("medium"));
                                n.setThumbFull(thumbOB.getString("full"));

                                lst.add(n);
                            }
                        } else {
                            // An empty array means the pages are used up. It is flagged like an
                            // error, so the loader row stays with its spinner hidden.
                            mHasError = true;
                            mNextPageToken = -1;
                        }
                    } else {
                        mHasError = true;
                        mNextPageToken = -1;
                    }

                } catch (JSONException ex) {
                    // A parse or call failure returns null. deliverResult then adds nothing and
                    // resends the pages already held.
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d(ex.getMessage() + " ");
                    return null;
                } catch (Exception ex) {
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d(ex.getMessage() + " ");
                    return null;
                }
            } else {
                // Offline, an empty list is returned, so nothing is added and the pages held are
                // resent.
                mHasError = true;
                mNextPageToken = -1;
            }
            return lst;
        }

        @Override
        public void deliverResult(@Nullable ArrayList<Post> data) {
            // Runs on the main thread. Clearing the flag here lets the scroll listener request the
            // next page.
            mIsLoading = false;
            if (data != null) {
                if (mList == null) {
                    mList = data;
                } else {
                    mList.addAll(data);
                }
            }
            if (isStarted()) {
                // Sends a copy of all pages so far, and only while started; otherwise the pages
                // wait in mList for onStartLoading.
                super.deliverResult(mList == null ? null : new ArrayList<Post>(mList));
            }
        }

        @Override
        protected void onStartLoading() {
            // A loader that already holds pages redelivers them instead of fetching again;
            // deliverResult(null) adds nothing.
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
            // Cancels any fetch in flight and clears the flag so paging can start again later.
            mIsLoading = false;
            cancelLoad();
        }

        @Override
        protected void onReset() {
            // Drops the held pages, so the next start fetches again through forceLoad.
            super.onReset();
            onStopLoading();
            mList = null;
        }

        public boolean isLoading() {
            return mIsLoading;
        }

        public boolean hasMoreResults() {
            // Only -1 stops paging; it is set on every failure and when an empty page is returned.
            return mNextPageToken != -1;
        }

        public boolean hasError() {
            return mHasError;
        }

        public void refresh() {
            // reset empties mList through onReset, so startLoading forces a fetch at the current
            // page token.
            reset();
            startLoading();
        }
    }


    /**
     * Lays out three row kinds: posts from nList, native ads between them, and one trailing loader
     * row.
     */
    public class TrendingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Ad rows fall on every fifth position, starting at position 5.
         */
        private static final int AD_DISPLAY_FREQUENCY = 5;
        private static final int VIEW_TYPE_OPP = 0;
        private static final int VIEW_TYPE_LOADER = 1;
        private static final int AD_TYPE = 2;

        private Context context;

        public TrendingListAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type gets its own layout; any type other than loader and ad falls back to
            // the post row.
            switch (viewType) {
                case VIEW_TYPE_LOADER: {
                    View progress_view = LayoutInflater.from(getActivity()).inflate(R.layout.opp_item_progress, parent, false);
                    return new ProgressViewHolder(progress_view);
                }
                case AD_TYPE: {
                    NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_unit, parent, false);
                    return new AdHolder(nativeAdLayout);
                }
                default: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_addition_list_row, parent, false);
                    return new LatestAdditionViewHolder(v);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_OPP: {
                    // The last post row hides its divider. Post indexes are compared against
                    // nList, so a trailing loader row does not count.
                    if (postIndex(position) == (nList.size() - 1)) {
                        ((LatestAdditionViewHolder) holder).hideDivider();
                    } else {
                        ((LatestAdditionViewHolder) holder).showDivider();
                    }
                    ((LatestAdditionViewHolder) holder).bind(nList.get(postIndex(position)), position);
                    break;
                }
                case VIEW_TYPE_LOADER: {

                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    // The loader row hides its spinner after an error or once the pages are used
                    // up, and shows it while more pages are expected.
                    if (streamHasError()) {
                        progressViewHolder.progress.setVisibility(View.GONE);
                        progressViewHolder.text1.setText(" ");
                    } else {
                        progressViewHolder.progress.setVisibility(View.VISIBLE);
                        progressViewHolder.text1.setText(" ");
                    }
                    break;
                }

                case AD_TYPE: {
                    // The ad slot is picked by integer division. For example, positions 5, 10 and
                    // 15 map to ad indexes 0, 1 and 2.
                    int adIndex = position / AD_DISPLAY_FREQUENCY - 1;
                    NativeAd ad;
                    // A slot whose index is already in mAdItems reuses the cached ad; otherwise
                    // the manager's next ad is drawn and, if valid, appended.
                    if (mAdItems.size() > adIndex) {
                        ad = mAdItems.get(adIndex);
                    } else {
                        ad = mNativeAdsManager.nextNativeAd();
                        // Only cache ads that are still valid.
                        if (ad != null && !ad.isAdInvalidated()) {
                            mAdItems.add(ad);
                        } else {
                            L.d("Ad is invalidated!");
                        }
                    }
                    AdHolder adHolder = (AdHolder) holder;
                    // The choices view is rebuilt on every bind, so a recycled holder never shows
                    // two of them.
                    adHolder.adChoicesContainer.removeAllViews();
                    // With no ad available, the row keeps the texts it showed before, with the
                    // choices view removed.
                    if (ad != null) {
                        // The holder's previous ad and the new ad are both unregistered first,
                        // because a recycled holder or a cached ad can still be tied to other
                        // views.
                        if (adHolder.boundAd != null) {
                            adHolder.boundAd.unregisterView();
                        }
                        adHolder.boundAd = ad;
                        ad.unregisterView();
                        adHolder.tvAdTitle.setText(ad.getAdvertiserName());
                        adHolder.tvAdBody.setText(ad.getAdBodyText());
                        adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                        adHolder.tvAdSponsoredLabel.setText(R.string.sponsored);
                        adHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                        adHolder.btnAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        // Builds the ad-choices control for this ad and layout and places it first
                        // in its container.
                        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), ad, adHolder.nativeAdLayout);
                        adHolder.adChoicesContainer.addView(adOptionsView, 0);

                        // Only the icon, the media view and the call-to-action button respond to
                        // taps on the ad.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(adHolder.ivAdIcon);
                        clickableViews.add(adHolder.mvAdMedia);
                        clickableViews.add(adHolder.btnAdCallToAction);

                        ad.registerViewForInteraction(
                                adHolder.nativeAdLayout,
                                adHolder.mvAdMedia,
                                adHolder.ivAdIcon,
                                clickableViews);


                    }
                }
            }
        }

        /**
         * One extra row (the loader row) is added while the first load runs, while more pages
         * remain, or after an error. The ad rows held are added between the posts.
         */
        @Override
        public int getItemCount() {
            int additionalContent = 0;

            // For example, 25 posts with ads loaded and more pages remaining give 25 + 5 + 1 = 31
            // rows. After the last page the error flag is set, so the extra row stays.
            if ((isStreamLoading() && nList.size() == 0) || streamHasMoreResults() || streamHasError()) {
                additionalContent = 1;
            } else {
                additionalContent = 0;
            }
            return nList.size() + adRows() + additionalContent;
        }

        /**
         * Ad rows are inserted between the posts, and only while the manager holds ads.
         */
        private int adRows() {
            // For example, 25 posts give (25 - 2) / 4 = 5 ad rows, and 6 posts give 1. Five or
            // fewer posts give 0, since Java division truncates toward zero even for the negative
            // values at 0 or 1 post.
            return mNativeAdsManager != null && mNativeAdsManager.isLoaded() ? (nList.size() - 2) / (AD_DISPLAY_FREQUENCY - 1) : 0;
        }

        /**
         * The post shown at a row: its position less the ad rows above it.
         */
        private int postIndex(int position) {
            // For example, position 6 gives 6 - min(1, 1) = 5, the post after the first ad.
            // Position 0 gives (0 - 1) / 5 = 0 in Java, so it stays at post 0. With 25 posts and 5
            // ads, position 29 maps to post 24.
            return position - Math.min(adRows(), (position - 1) / AD_DISPLAY_FREQUENCY);
        }

        /**
         * Any position past the posts and ads is the loader row. While ads are held, every fifth
         * position except 0 is an ad, inserted between the posts.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= nList.size() + adRows()) {
                return VIEW_TYPE_LOADER;
            }
            // For example, with 25 posts and 5 ad rows, positions 5, 10, 15, 20 and 25 are ads,
            // and position 30 is the loader row. With 9 posts there is one ad row, so position 5
            // is an ad and position 10 is the loader row.
            if (position % AD_DISPLAY_FREQUENCY == 0 && (position != 0) && position / AD_DISPLAY_FREQUENCY <= adRows()) {
                return AD_TYPE;
            }

            return VIEW_TYPE_OPP;
        }

        /**
         * Stable ids are enabled, so posts use their hash. Loader and ad rows each get their own
         * negative id from their position.
         */
        @Override
        public long getItemId(int position) {
            // Post rows go through postIndex, so the id follows the post itself and not its row
            // position.
            if (getItemViewType(position) == VIEW_TYPE_OPP) {
                return nList.get(postIndex(position)).hashCode();
            }
            // For example, the ad at position 5 gets -6 and a loader row at position 30 gets -31.
            return -1 - position;
        }

        /**
         * The trailing loader row: a spinner and a text line, both set in onBindViewHolder.
         */
        private class ProgressViewHolder extends RecyclerView.ViewHolder {
            private ProgressWheel progress;
            private TextView text1;

            public ProgressViewHolder(View itemView) {
                super(itemView);
                progress = (ProgressWheel) itemView.findViewById(R.id.progress);
                text1 = (TextView) itemView.findViewById(R.id.text1);
            }
        }

        /**
         * A post row. Taps on its clickable layout open the details screen for the post under it.
         */
        private class LatestAdditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private LinearLayout layoutCliclable;
            private ImageView imgOpp;
            private TextView txtType, txtTitle, txtDuration;
            private LinearLayout divider;

            public LatestAdditionViewHolder(View itemView) {
                super(itemView);
                layoutCliclable = (LinearLayout) itemView.findViewById(R.id.layoutCliclable);
                imgOpp = (ImageView) itemView.findViewById(R.id.imgOpp);
                txtType = (TextView) itemView.findViewById(R.id.txtType);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
                layoutCliclable.setOnClickListener(this);
                divider = (LinearLayout) itemView.findViewById(R.id.divider);
            }

            public void hideDivider() {
                divider.setVisibility(View.GONE);
            }

            public void showDivider() {
                divider.setVisibility(View.VISIBLE);
            }

            /**
             * Fills the row from the post. The thumbnail's transition name is the post id, which
             * onClick passes on for the shared-element animation.
             */
            private void bind(Post n, int pos) {
                txtType.setText(n.getCategoryName());
                // Titles may hold HTML, so they are parsed; from Android N the compact mode is
                // used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtTitle.setText(Html.fromHtml(n.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    txtTitle.setText(Html.fromHtml(n.getTitle()));
                }
                // The second line is the region followed by "On Going" or by the remaining
                // deadline days from DisplayUtility.
                if (!n.isHasDeadline()) {
                    txtDuration.setText(n.getRegion() + " | On Going");
                } else {
                    txtDuration.setText(n.getRegion() + " | " + DisplayUtility.getDeadlineDays(n.getDeadline()));
                }
                ViewCompat.setTransitionName(imgOpp, n.getId());
                // Loads the square thumbnail with a half-size preview first, and the same
                // placeholder drawable while loading or on failure.
                Glide.with(imgOpp.getContext())
                        .load(Uri.parse(n.getThubSquare()))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.place_zoom)
                        .error(R.drawable.place_zoom)
                        .into(imgOpp);
            }

            @Override
            public void onClick(View view) {
                try {
                    // getAdapterPosition can be NO_POSITION (-1) during layout changes; such a tap
                    // opens nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The row position includes the ad rows, so postIndex maps it back to the
                    // right post in nList.
                    Post n = nList.get(postIndex(getAdapterPosition()));

                    Intent intent = new Intent(getActivity(), OpportunityDetailsActivity.class);
                    // The details screen gets the post and the thumbnail's transition name, so it
                    // can match the shared image.
                    intent.putExtra("post_details", n);
                    intent.putExtra("post_image_transition_name", ViewCompat.getTransitionName(imgOpp));
                    // From Lollipop the thumbnail animates into the details screen; older versions
                    // use a slide animation instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imgOpp, ViewCompat.getTransitionName(imgOpp));
                        getActivity().startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    L.d(ex.getMessage() + " ");
                }
            }
        }

        /**
         * Holds the views of one native ad row, and the ad currently registered with them.
         */
        private class AdHolder extends RecyclerView.ViewHolder {

            private NativeAdLayout nativeAdLayout;
            private MediaView mvAdMedia;
            private TextView tvAdTitle;
            private TextView tvAdBody;
            private TextView tvAdSocialContext;
            private TextView tvAdSponsoredLabel;
            private Button btnAdCallToAction;
            private MediaView ivAdIcon;
            private LinearLayout adChoicesContainer;
            /**
             * The ad last registered with this holder's views. It is unregistered before another
             * ad is bound.
             */
            private NativeAd boundAd;

            AdHolder(@NonNull NativeAdLayout itemView) {
                super(itemView);
                this.nativeAdLayout = itemView;
                mvAdMedia = (MediaView) itemView.findViewById(R.id.native_ad_media);
                tvAdTitle = (TextView) itemView.findViewById(R.id.native_ad_title);
                tvAdBody = (TextView) itemView.findViewById(R.id.native_ad_body);
                tvAdSocialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
                tvAdSponsoredLabel = (TextView) itemView.findViewById(R.id.native_ad_sponsored_label);
                btnAdCallToAction = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
                ivAdIcon = (MediaView) itemView.findViewById(R.id.native_ad_icon);
                adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            }
        }
    }
}
