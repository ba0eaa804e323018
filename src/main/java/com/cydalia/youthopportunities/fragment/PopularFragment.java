/*
 * Shows a list of trending posts that comes from a local database cache first and is then
 * refreshed, page by page, from a web API. On each resume GetOffLine reads the cached rows;
 * GetList then builds a new TrendingLoader, which fetches pages on a worker thread and keeps
 * adding them to its own list. Each finished load replaces nList, which the adapter reads
 * directly, and rewrites the cache. Scrolling near the end calls forceLoad on the same loader to
 * fetch the next page, and pull-to-refresh, network-available callbacks and bus events start again
 * from the first page.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.cydalia.youthopportunities.MainActivity;
import com.cydalia.youthopportunities.OpportunityDetailsActivity;
import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.YOAplication;
import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.event.LocalEvent;
import com.cydalia.youthopportunities.listener.NetworkDiscoveryListener;
import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.network.NetworkManager;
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

import retrofit2.Response;

public class PopularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
        , LoaderManager.LoaderCallbacks<ArrayList<Post>>, NetworkDiscoveryListener {

    /**
     * Page size sent to the API; shared by every instance because the static loader class reads
     * it.
     */
    private static int postPerPage = 10;
    /**
     * First page number; each new TrendingLoader starts its page token here.
     */
    private static int pageCount = 1;
    /**
     * Loader id used by every LoaderManager call in this fragment, so destroy, init and lookups
     * all refer to the same loader.
     */
    private static final int TRENDING_LOADER = 120;
    /**
     * Backing list for the adapter, which reads this field on every call, so assigning a new list
     * here and notifying the adapter is enough to change what is shown.
     */
    private ArrayList<Post> nList=new ArrayList<>();
    private TrendingListAdapter adapter = new TrendingListAdapter(getActivity());
    private RecyclerView rvTrending;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swContainer;
    private ProgressWheel progress_wheel;
    /**
     * Chooses how GetList shows progress: true shows the full-screen wheel (or the list, when
     * cached posts exist), false leaves the wheel hidden so only the swipe-refresh indicator
     * shows.
     */
    private boolean isLoading = true;
    private YODBAdapter db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popular_fragment_layout, container, false);
        progress_wheel=(ProgressWheel)rootView.findViewById(R.id.progress_wheel);
        swContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swContainer);
        rvTrending = (RecyclerView) rootView.findViewById(R.id.rvTrending);
        swContainer.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreateView because GetOffLine, called from onResume, opens
        // and closes it on every resume.
        db=new YODBAdapter(getActivity());
        isLoading = true;
        nList=new ArrayList<>();
        layoutManager=new LinearLayoutManager(getActivity());
        rvTrending.setLayoutManager(layoutManager);
        rvTrending.setHasFixedSize(true);
        rvTrending.setAdapter(adapter);
        // Triggers infinite scrolling: the next page is requested only when no load is running and
        // the loader still has a page token.
        rvTrending.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();

                if (!isStreamLoading() && streamHasMoreResults()) {
                    // With 10 posts plus the footer (11 items), first visible 5 and 5 visible
                    // gives 10 >= 10, so the next page is requested one row before the footer
                    // comes into view.
                    if (visibleItemCount != 0 && (firstVisibleItemPos + visibleItemCount) >= (totalItemCount - 1)) {
                        loadMoreResults();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the fragment shows the cache again and starts a
        // new network fetch.
        GetOffLine();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so onEvent reloads happen only while the fragment is
        // visible; EventBus throws if the same subscriber registers twice, which the matching
        // unregister in onStop prevents.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Builds Post objects from the cached trending rows by column position, so the column order of
     * getTrendingPost must match these indexes.
     */
    private void GetOffLine() {
        db.open();
        Cursor cursor = db.getTrendingPost();
        // With a cache, posts appear at once and the network refresh follows; without one, the
        // wheel stays up until the first page arrives.
        if (cursor.getCount() > 0) {
            L.d(cursor.getCount()+" ");
            ArrayList<Post> dataList = new ArrayList<>();
            while (cursor.moveToNext()) {
                Post post = new Post();
                post.setId(cursor.getString(0));
                post.setTitle(cursor.getString(1));
                post.setContent(cursor.getString(2));
                post.setBenefits(cursor.getString(3));
                post.setApplicationProcess(cursor.getString(4));
                post.setFurtherQueries(cursor.getString(5));
                post.setEligibilities(cursor.getString(6));
                post.setEligibleRegions(cursor.getString(7));
                post.setApplyLink(cursor.getString(8));
                post.setOfficialLink(cursor.getString(9));
                post.setFundingType(cursor.getString(10));
                post.setDeadline(cursor.getString(11));
                // The cache stores the deadline flag as text, where "1" means the post has a
                // deadline.
                if (cursor.getString(12).equalsIgnoreCase("1")) {
                    post.setHasDeadline(true);
                } else {
                    post.setHasDeadline(false);
                }
                post.setCategoryID(cursor.getString(13));
                post.setCategoryName(cursor.getString(14));
                post.setRegion(cursor.getString(15));
                post.setLocation(cursor.getString(16));
                post.setThubSquare(cursor.getString(17));
                post.setThumbMedium(cursor.getString(18));
                post.setThumbFull(cursor.getString(19));
                post.setLikes(cursor.getString(20));
                post.setStartDate(cursor.getString(22));
                post.setEndDate(cursor.getString(23));

                dataList.add(post);
            }
            nList.clear();
            // Replaces the list the adapter reads; the adapter reads this field directly, so the
            // new list shows after the notify below.
            nList = dataList;
            progress_wheel.setVisibility(View.GONE);
            rvTrending.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            // Show cached posts first, then refresh from the network shortly after
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetList(true);
                }
            },200L);
        } else {
            rvTrending.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.VISIBLE);
            // false keeps the list hidden behind the wheel while the first page loads.
            GetList(false);
        }
        cursor.close();
        db.close();
    }

    /**
     * checkForMore true means cached posts are already visible, so the list stays shown instead of
     * being covered by the wheel.
     */
    private void GetList(boolean checkForMore) {
        if (getActivity() != null && isAdded()) {
            if (NetworkManager.isInternetAvailable(getActivity())) {
                // isLoading is false only after a pull-to-refresh, where the swipe indicator
                // already shows progress.
                if (!isLoading) {
                    progress_wheel.setVisibility(View.GONE);
                } else {
                    if (checkForMore) {
                        progress_wheel.setVisibility(View.GONE);
                        rvTrending.setVisibility(View.VISIBLE);
                    } else {
                        progress_wheel.setVisibility(View.VISIBLE);
                        rvTrending.setVisibility(View.GONE);
                    }
                }
                // Destroying first forces a fresh TrendingLoader, so its page token and
                // accumulated list start over and the result replaces nList rather than extending
                // it; initLoader alone would reuse a loader that still exists.
                getLoaderManager().destroyLoader(TRENDING_LOADER);
                getLoaderManager().initLoader(TRENDING_LOADER, null, this);
            } else {
                // Offline: the cached list, if any, stays shown and the activity shows its network
                // message.
                progress_wheel.setVisibility(View.GONE);
                MainActivity.showNetworkSnackBar(PopularFragment.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        getLoaderManager().destroyLoader(TRENDING_LOADER);
        super.onDestroy();
    }

    /**
     * Reuses the running loader, whose page token has already moved past the pages loaded so far,
     * so forceLoad fetches the next page and deliverResult appends it.
     */
    private void loadMoreResults() {
        Loader<ArrayList<Post>> loader = getLoaderManager().getLoader(TRENDING_LOADER);
        if (loader != null) {
            loader.forceLoad();
        }
    }

    /**
     * Reports true when no loader exists so that scrolling cannot request pages before GetList has
     * created one.
     */
    private boolean isStreamLoading() {
        Loader<ArrayList<Post>> loader = getLoaderManager().getLoader(TRENDING_LOADER);
        if (loader != null) {
            return ((TrendingLoader) loader).isLoading();
        }
        return true;
    }

    /**
     * A token of -1 means the last request failed or returned no posts, which stops further
     * paging.
     */
    private boolean streamHasMoreResults() {
        Loader<ArrayList<Post>> loader = getLoaderManager().getLoader(TRENDING_LOADER);
        if (loader != null) {
            return ((TrendingLoader) loader).hasMoreResults();
        }
        return false;
    }

    /**
     * Used by the adapter to show the footer without its wheel after a failed or empty page.
     */
    public boolean streamHasError() {
        Loader<ArrayList<Post>> loader = getLoaderManager().getLoader(TRENDING_LOADER);
        if (loader != null) {
            return ((TrendingLoader) loader).hasError();
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Resets to the first page without covering the list with the full-screen wheel.
        isLoading = false;
        GetList(false);
    }

    @Override
    public Loader<ArrayList<Post>> onCreateLoader(int id, Bundle args) {
        // Called by initLoader only when no loader with this id exists, which the destroy in
        // GetList ensures.
        return new TrendingLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Post>> loader, ArrayList<Post> parseList) {
        // parseList holds every page loaded so far by this loader, not just the newest one.
        if (parseList != null && parseList.size() > 0) {
            // The cache is rewritten with the whole accumulated list, so after paging it holds all
            // loaded pages.
            LoadToDatabase(parseList);
            progress_wheel.setVisibility(View.GONE);
            rvTrending.setVisibility(View.VISIBLE);
            nList=parseList;
            adapter.notifyDataSetChanged();
        }else{
            // A failed refresh leaves the posts already shown on screen.
            rvTrending.setVisibility(nList.size() > 0 ? View.VISIBLE : View.GONE);
            progress_wheel.setVisibility(nList.size() > 0 ? View.GONE : View.VISIBLE);
            Toasty.error(getActivity(), "no result found.", Toast.LENGTH_SHORT, true).show();
        }
        // Runs on both outcomes so the swipe indicator always stops.
        swContainer.setRefreshing(false);
    }

    /**
     * Replaces the cached trending posts with parseList; the rows are written between
     * startexecution and startcommit, then the database is closed.
     */
    private void LoadToDatabase(ArrayList<Post> parseList) {
        db.open();
        db.deleteTrendingPost();
        db.startexecution();
        for (int i = 0; parseList.size() > i; i++) {
            Post post = parseList.get(i);
            // A post is updated when a trending row with its id already exists and inserted
            // otherwise.
            if (db.isTrendingPostExist(post.getId())) {
                db.updatePost(post, "trending", "trending_post");
            } else {
                db.insertPost(post, "trending", "trending_post");
            }
        }
        db.startcommit();
        db.close();
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Post>> loader) {

    }

    /**
     * Static so it holds no reference to the fragment; it keeps the paging state between forceLoad
     * calls and hands out a copy of all posts loaded so far.
     */
    private static class TrendingLoader extends AsyncTaskLoader<ArrayList<Post>> {
        private Context mContext;
        /**
         * Next page to request; -1 means no more pages should be fetched.
         */
        private int mNextPageToken = -1;
        private boolean mIsLoading;
        private boolean mHasError;
        /**
         * All pages loaded so far; null until the first result arrives and again after reset.
         */
        private List<Post> mList;

        public TrendingLoader(Context context) {
            super(context);
            // Keeps the application context, since the loader can outlive the activity it was
            // created from.
            this.mContext = context.getApplicationContext();
            init();
        }

        private void init() {
            this.mHasError = false;
            this.mNextPageToken = pageCount;
            this.mIsLoading = true;
            this.mList = null;
        }

        @Override
        public ArrayList<Post> loadInBackground() {
            mIsLoading = true;
            ArrayList<Post> parseList = new ArrayList<>();
            String currentcountry = "";
            // The global setting uses the base address; otherwise the country code from
            // preferences is added as a path segment, so a code XX gives the base plus "XX/".
            if (PrefsHelper.getGlobalPrefs(mContext)) {
                currentcountry = "https://www.portal.example/";
            } else {
                currentcountry = "https://www.portal.example/" + PrefsHelper.getCountryCodePrefs(mContext) + "/";
            }

            L.d(mNextPageToken+" ");
            if (YOAplication.getmInstance().isInternetAvailable()) {
                String response = "";
                try {
                    YOApiClient client = ServiceGenerator.createService(YOApiClient.class, currentcountry);
                    // Blocking call, which is allowed here because loadInBackground runs on the
                    // loader's worker thread.
                    Response<String> networkServiceCall = client.getTrending(postPerPage, mNextPageToken).execute();
                    response = networkServiceCall.body();
                    if (response != null && !TextUtils.isEmpty(response)) {
                        mHasError = false;
                        JSONArray jArray = new JSONArray(response);
                        if (jArray.length() > 0) {
                            // The token moves on only when the page has posts, so the next
                            // forceLoad asks for the following page.
                            mNextPageToken += 1;
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonObject = jArray.getJSONObject(i);
                                Post obj = new Post();
                                obj.setId(jsonObject.getString("id"));
                                obj.setGmtDate(" ");
                                obj.setTitle(jsonObject.getString("title"));
                                // A null deadline marks an ongoing post, which bind shows as "On
                                // Going" instead of a day count.
                                if (jsonObject.isNull("deadline")) {
                                    obj.setHasDeadline(false);
                                    obj.setDeadline("On Going");
                                } else {
                                    obj.setHasDeadline(true);
                                    obj.setDeadline(jsonObject.getString("deadline"));
                                }
                                obj.setRegion(jsonObject.getString("region"));
                                JSONObject category = jsonObject.getJSONObject("category");
                                obj.setCategoryID(category.getString("id"));
                                obj.setCategoryName(category.getString("name"));
                                JSONObject thumbnail = jsonObject.getJSONObject("thumbnail");
                                obj.setThubSquare(thumbnail.getString("thumbnail-square"));
                                obj.setThumbMedium(thumbnail.getString("medium"));
                                obj.setThumbFull(thumbnail.getString("full"));
                                parseList.add(obj);
                            }
                        } else {
                            // An empty page also sets the error flag and stops paging, so after
                            // the last page the footer stays with its wheel hidden.
                            mHasError = true;
                            mNextPageToken = -1;
                        }
                    } else {
                        mHasError = true;
                        mNextPageToken = -1;
                    }
                } catch (JSONException ex) {
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d(ex.getMessage()+" ");
                    // Any missing key or request failure drops the whole page; deliverResult then
                    // keeps the earlier pages unchanged.
                    return null;
                } catch (Exception ex) {
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d(ex.getMessage()+" ");
                    return null;
                }

            } else {
                mHasError = true;
                mNextPageToken = -1;
            }
            // Can be empty when offline or when the response was blank; deliverResult still marks
            // loading as finished.
            return parseList;
        }

        @Override
        public void deliverResult(ArrayList<Post> data) {
            // Cleared on the main thread before delivery so the scroll listener may request
            // another page as soon as the list updates.
            mIsLoading = false;
            if (data != null) {
                if (mList == null) {
                    mList = data;
                } else {
                    mList.addAll(data);
                }
            }
            if (isStarted()) {
                // A copy is delivered so the fragment's nList and the loader's mList are separate
                // lists, and later pages added here do not change what the adapter holds until the
                // next delivery.
                super.deliverResult(mList == null ? null : new ArrayList<>(mList));
            }
        }

        @Override
        protected void onStartLoading() {
            // Restarting with loaded data re-delivers the accumulated list without a network call;
            // null input leaves mList unchanged.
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
            // Clearing the flag keeps isStreamLoading from reporting a load that has just been
            // cancelled.
            mIsLoading = false;
            cancelLoad();
        }

        @Override
        protected void onReset() {
            // Drops the accumulated posts so the next start fetches again instead of re-delivering
            // them.
            super.onReset();
            onStopLoading();
            mList = null;
        }

        public boolean isLoading() {
            return mIsLoading;
        }

        public boolean hasMoreResults() {
            // Starts as pageCount (1), so a new loader always reports more results until a page
            // fails or comes back empty.
            return mNextPageToken != -1;
        }

        public boolean hasError() {
            return mHasError;
        }

        /**
         * Clears the accumulated list through onReset, then starts again; with mList null,
         * onStartLoading forces a fresh load.
         */
        public void refresh() {
            reset();
            startLoading();
        }
    }

    /**
     * Inner class because it reads the fragment's nList and loader state; it shows one row per
     * post plus an optional footer row.
     */
    public class TrendingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_OPP = 0;
        private static final int VIEW_TYPE_LOADER = 1;
        private Context context;

        public TrendingListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Positions past the end of the post list are the loading footer.
         */
        @Override
        public int getItemViewType(int position) {
            return (position >= nList.size()) ? VIEW_TYPE_LOADER : VIEW_TYPE_OPP;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            if (viewType == VIEW_TYPE_LOADER) {
                return new ProgressViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.opp_item_progress, viewGroup,
                        false));
            }
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.latest_addition_list_row, viewGroup, false);
            return new LatestAdditionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int viewType = viewHolder.getItemViewType();
            switch (viewType) {
                case VIEW_TYPE_OPP:
                    // The last post hides its divider so no line shows above the footer or at the
                    // end.
                    if (position == nList.size() - 1) {
                        ((LatestAdditionViewHolder) viewHolder).hideDivider();
                    } else {
                        ((LatestAdditionViewHolder) viewHolder).showDivider();
                    }
                    ((LatestAdditionViewHolder) viewHolder).bind(nList.get(position), position);
                    break;
                case VIEW_TYPE_LOADER:
                    ProgressViewHolder viewHolder1 = (ProgressViewHolder) viewHolder;
                    // On error the footer keeps its space but hides the wheel.
                    if (streamHasError()) {
                        viewHolder1.progress.setVisibility(View.GONE);
                        viewHolder1.text1.setText(" ");
                    } else {
                        viewHolder1.progress.setVisibility(View.VISIBLE);
                        viewHolder1.text1.setText(" ");
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One footer row is added while the first page loads on an empty list, while more
            // pages remain, or after an error; for example 10 posts with a page token of 2 gives
            // 11 items.
            return nList.size() + (((isStreamLoading() && nList.size() == 0) || streamHasMoreResults() || streamHasError()) ? 1 : 0);
        }

        @Override
        public long getItemId(int position) {
            // The footer returns -1, and posts use their hash code.
            return getItemViewType(position) == VIEW_TYPE_OPP ? nList.get(position).hashCode() : -1;
        }

        private class LatestAdditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private LinearLayout layoutCliclable, divider;
            private ImageView imgOpp;
            private TextView txtTitle, txtType, txtDuration;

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

            private void bind(Post entity, int position) {
                txtType.setText(entity.getCategoryName());
                // Titles can contain HTML; Android N and later take a mode flag, older versions
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtTitle.setText(Html.fromHtml(entity.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    txtTitle.setText(Html.fromHtml(entity.getTitle()));
                }

                // Posts without a deadline show the region with "On Going"; others show the region
                // with the day count from DisplayUtility.
                if (!entity.isHasDeadline()) {
                    txtDuration.setText(entity.getRegion() + " | On Going");
                } else {
                    txtDuration.setText(entity.getRegion() + " | " + DisplayUtility.getDeadlineDays(entity.getDeadline()));
                }

                // Adding the position keeps names unique per row: id "42" at position 3 gives
                // "423", which the details screen receives for the shared-image transition.
                ViewCompat.setTransitionName(imgOpp, entity.getId() + String.valueOf(position));
                // Loads the square thumbnail at half size first, showing the same placeholder
                // while loading and on failure.
                Glide.with(imgOpp.getContext())
                        .load(Uri.parse(entity.getThubSquare()))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.place_zoom)
                        .error(R.drawable.place_zoom)
                        .into(imgOpp);
            }

            @Override
            public void onClick(View v) {
                // Reads the post at the holder's current adapter position at click time, not the
                // position it was bound at.
                Post post = nList.get(getAdapterPosition());
                Intent intent = new Intent(getActivity(), OpportunityDetailsActivity.class);
                intent.putExtra("post_details", post);
                intent.putExtra("post_image_transition_name", ViewCompat.getTransitionName(imgOpp));
                // Lollipop and later animate the image into the details screen as a shared
                // element; older versions use slide animations.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imgOpp,
                            ViewCompat.getTransitionName(imgOpp));
                    getActivity().startActivity(intent, options.toBundle());
                } else {
                    PopularFragment.this.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }

        private class ProgressViewHolder extends RecyclerView.ViewHolder {
            private ProgressWheel progress;
            private TextView text1;

            public ProgressViewHolder(View itemView) {
                super(itemView);
                progress = (ProgressWheel) itemView.findViewById(R.id.progress);
                text1 = (TextView) itemView.findViewById(R.id.text1);
            }
        }
    }

    @Override
    public void onNetworkAvailable() {
        // A restored connection reloads from the first page with the full-screen wheel.
        isLoading = true;
        GetList(false);
    }

    @Subscribe
    public void onEvent(LocalEvent localEvent) {
        // Any LocalEvent on the default bus triggers the same full reload from the first page.
        isLoading = true;
        GetList(false);
    }
}
