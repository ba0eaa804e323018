/*
 * Shows a paged list of opportunity posts with approaching deadlines, with native ad rows mixed in
 * among them. When the view is created it first shows the posts cached in the local database, then
 * starts a background loader that fetches pages from the web API. Each delivery replaces dList, is
 * written back to the database and redraws the adapter. Scrolling near the end makes the same
 * loader fetch the next page, while swipe-to-refresh, a network-available callback and any
 * LocalEvent on the EventBus rebuild the loader and start again from the first page. The adapter
 * maps list positions to posts, ad slots and a trailing loader row using dList's size and the ad
 * manager's state.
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

/**
 * Acts as its own refresh, loader and network listener, so callbacks from the swipe layout, the
 * LoaderManager and connectivity all land here and lead into GetList.
 */
public class DeadlineFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<ArrayList<Post>>,
        NetworkDiscoveryListener
{
    private SwipeRefreshLayout swContainer;
    private RecyclerViewHeader header;
    private ProgressWheel progress_wheel;
    /**
     * Posts the adapter draws. Each cache read or loader delivery replaces the whole list, and the
     * adapter's row mapping reads its size to decide the row count.
     */
    private ArrayList<Post> dList = new ArrayList<>();
    private DeadlineApproachingListAdapter adapter = new DeadlineApproachingListAdapter(getActivity());
    private RecyclerView rvDeadline;
    private LinearLayoutManager layoutManager;
    /**
     * When true, GetList shows the full-screen wheel during a load; a swipe refresh sets it false
     * so only the swipe spinner shows.
     */
    private boolean isLoading = true;
    private TextView txtHeader;
    /**
     * Opened and closed around each cache read or write rather than held open.
     */
    private YODBAdapter db;


    /**
     * Set in LoadsNativeAds and nulled in onDestroy; while it is null or not loaded, the adapter
     * lays out no ad rows.
     */
    private NativeAdsManager mNativeAdsManager;
    /**
     * Ads already bound, kept in the order they were first fetched, so a slot shows the same ad
     * when it is rebound.
     */
    private ArrayList<NativeAd> mAdItems;
    /**
     * Loader id shared by every lookup here; all of them go through the activity's LoaderManager,
     * not the fragment's.
     */
    private static final int DEADLINE_LOADER = 140;

    //loader
    private static int pageCount = 1;
    /**
     * Page number the loader starts from and the number of posts asked for per page; both go into
     * the API call.
     */
    private static int postPerPage = 25;
    private boolean hasLoadedOnce = false;

    public DeadlineFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.deadline_approching_fragment_layout, container, false);

        progress_wheel = rootView.findViewById(R.id.progress_wheel);
        swContainer = rootView.findViewById(R.id.swContainer);
        rvDeadline = rootView.findViewById(R.id.rvDeadline);
        swContainer.setOnRefreshListener(this);
        txtHeader = rootView.findViewById(R.id.txtHeader);
        header = rootView.findViewById(R.id.header);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Nothing is set up unless the fragment is attached to an activity, since getActivity() is
        // used below.
        if (!isAdded()) return;

        // A new view starts with the full-screen wheel and an empty list until the cache or the
        // network fills it.
        isLoading = true;
        dList = new ArrayList<>();
        txtHeader.setText("Deadline Approaching");
        // Stable ids must be set before the adapter is attached below, because RecyclerView
        // refuses the change once the adapter has observers; the ids come from getItemId.
        adapter.setHasStableIds(true);

        layoutManager = new LinearLayoutManager(getActivity());
        rvDeadline.setLayoutManager(layoutManager);
        rvDeadline.setHasFixedSize(false);
        rvDeadline.setAdapter(adapter);
        // Attaching the header makes it scroll with the list.
        header.attachTo(rvDeadline);
        rvDeadline.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleListItemPosition;
                int top;
                int visibleItemCount;

                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    top = 0;
                } else {
                    top = recyclerView.getChildAt(0).getTop();
                }
                // pull-to-refresh only when the list is scrolled to the top
                swContainer.setEnabled(top >= 0);

                visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                firstVisibleListItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Loads the next page only when the loader is idle and has a next page, and the
                // last visible row reaches the second-to-last item. Example: 27 items, first
                // visible 20, 6 visible gives 26 >= 26, so the next page is fetched.
                if (!isStreamLoading() && streamHasMoreResults() && visibleItemCount != 0 && (firstVisibleListItemPosition + visibleItemCount) >= (totalItemCount - 1)) {
                    loadMoreResults();
                }
            }
        });

        mAdItems = new ArrayList<NativeAd>();

        // Ads and the cache read start together. The cache read does not wait for ads; the
        // ads-loaded callback repeats it so ad rows can be laid out.
        LoadsNativeAds();
        GetOffLine();
    }

    private void LoadsNativeAds() {
        // Asks for up to 5 ads for the ad rows; the listener decides what happens once they arrive
        // or fail.
        mNativeAdsManager = new NativeAdsManager(getActivity(), "YOUR_PLACEMENT_ID", 5);
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Re-reads the cache and restarts the network load, so the list is redrawn now
                // that adRows can be above zero.
                GetOffLine();
            }

            @Override
            public void onAdError(AdError adError) {
                // Ad errors are only logged, and the list then simply has no ad rows.
                L.d(adError.getErrorMessage() + " ");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database adapter is built once per fragment; each reader or writer opens and closes
        // it itself.
        db = new YODBAdapter(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows cached posts at once when there are any and then refreshes from the network; with an
     * empty cache it shows the wheel and fetches directly.
     */
    private void GetOffLine() {

        db.open();

        Cursor cursor = db.getDeadlinePost();
        if (cursor != null && cursor.getCount() > 0) {
            L.d(cursor.getCount() + " ");
            ArrayList<Post> postArrayList = new ArrayList<>();
            while (cursor.moveToNext()) {
                Post post = new Post();


                // Columns are read by index, so this order must match the column order of the
                // cursor that db.getDeadlinePost returns.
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

                // Column 12 holds the has-deadline flag as text, and only "1" counts as true.
                if (cursor.getString(12).equalsIgnoreCase("1")){
                    post.setHasDeadline(true);
                }else {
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
                //Date
                post.setStartDate(cursor.getString(22));
                post.setEndDate(cursor.getString(23));

                postArrayList.add(post);
            }

            // The new list takes the old one's place; the adapter reads dList at bind time, so
            // notifyDataSetChanged redraws from it.
            dList.clear();
            dList = postArrayList;
            progress_wheel.setVisibility(View.GONE);
            rvDeadline.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

            // After half a second the network refresh starts with clear set, so the cached rows
            // stay visible instead of the wheel. The no-argument Handler posts on the calling
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetList(true);
                }
            },500);
        }else {
            // With no cached posts, the wheel stands in for the list until the first page arrives.
            rvDeadline.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.VISIBLE);
            GetList(false);
        }
        cursor.close();
        db.close();
    }

    /**
     * Restarts the network load from the first page; clear means cached rows are on screen and
     * should stay visible.
     */
    private void GetList(final boolean clear) {
        // This can run from the delayed runnable after the fragment has detached, so it returns
        // without touching views or the LoaderManager.
        if (getActivity()==null || !isAdded()) return;

        if (YOAplication.getmInstance().isInternetAvailable()){

            // There are three display cases: a swipe refresh hides the wheel because the swipe
            // spinner shows; a refresh over cached rows keeps the list; otherwise the wheel
            // replaces the list.
            if (!isLoading){

                progress_wheel.setVisibility(View.GONE);
            }else if (clear){
                progress_wheel.setVisibility(View.GONE);
                rvDeadline.setVisibility(View.VISIBLE);
            }else {
                progress_wheel.setVisibility(View.VISIBLE);
                rvDeadline.setVisibility(View.GONE);
            }

            // Destroying first makes initLoader build a new loader through onCreateLoader, so
            // paging restarts at pageCount with nothing accumulated. initLoader alone would reuse
            // the existing loader and redeliver what it already holds.
            LoaderManager.getInstance(getActivity()).destroyLoader(DEADLINE_LOADER);
            LoaderManager.getInstance(getActivity()).initLoader(DEADLINE_LOADER,null,this);
        }else {
            // When offline, no load starts; the wheel is hidden and MainActivity shows the network
            // snackbar for this fragment.
            progress_wheel.setVisibility(View.GONE);
            MainActivity.showNetworkSnackBar(this);
        }


    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a LocalEvent reloads the list only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {

        // Clearing the ad listener keeps onAdsLoaded from calling GetOffLine after the fragment is
        // gone; nulling the manager also makes adRows return 0.
        if(mNativeAdsManager != null) {
            mNativeAdsManager.setListener(null);
            mNativeAdsManager = null;
        }
        // The loader lives in the activity's LoaderManager, so it is destroyed here explicitly
        // rather than going away with the fragment.
        LoaderManager.getInstance(getActivity()).destroyLoader(DEADLINE_LOADER);
        super.onDestroy();
    }

    /**
     * With no loader yet this reports loading, so the scroll listener asks for nothing more and
     * getItemCount shows the loader row over an empty list. If the lookup throws
     * IllegalStateException, it reports not loading.
     */
    private boolean isStreamLoading() {
        try {
            Loader<ArrayList<Post>> loader = LoaderManager.getInstance(getActivity()).getLoader(DEADLINE_LOADER);
            if (loader != null) {
                return ((DeadlineApproachingLoader) loader).isLoading();
            }
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }
    /**
     * No loader means no more results; otherwise the loader answers by its page token being other
     * than -1.
     */
    private boolean streamHasMoreResults() {
        try {
            Loader<ArrayList<Post>> loader = LoaderManager.getInstance(getActivity()).getLoader(DEADLINE_LOADER);
            return loader != null && ((DeadlineApproachingLoader) loader).hasMoreResults();
        } catch (IllegalStateException e) {
            L.d(e.getMessage() + " ");
            return false;
        }
    }

    /**
     * forceLoad on the existing loader fetches the page its token points at, and deliverResult
     * appends that page to the pages already held.
     */
    private void loadMoreResults() {
        Loader<ArrayList<Post>> loader = LoaderManager.getInstance(getActivity()).getLoader(DEADLINE_LOADER);
        if (loader != null)
            loader.forceLoad();
    }

    /**
     * Read by the loader row, which hides its wheel once a load has failed or paging has ended.
     */
    public boolean streamHasError(){
        Loader<ArrayList<Post>> loader = LoaderManager.getInstance(getActivity()).getLoader(DEADLINE_LOADER);
        if (loader != null){
            return ((DeadlineApproachingLoader) loader).hasError();
        }
        return false;
    }


    @Override
    public void onRefresh() {
        isLoading = false;
        GetList(false);
    }

    @NonNull
    @Override
    public Loader<ArrayList<Post>> onCreateLoader(int id, @Nullable Bundle args) {
        // Called when initLoader finds no loader under DEADLINE_LOADER, which GetList guarantees
        // by destroying it first.
        return new DeadlineApproachingLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<Post>> loader, ArrayList<Post> data) {
        // The loader delivers every page fetched so far as one copied list, so a non-empty
        // delivery replaces dList and rewrites the whole cache instead of adding to it.
        if (data != null && data.size() > 0){
            LoadToDatabase(data);
            progress_wheel.setVisibility(View.GONE);
            rvDeadline.setVisibility(View.VISIBLE);
            dList = data;
            adapter.notifyDataSetChanged();
        }else {
            // A failed refresh leaves the posts already shown on screen.
            rvDeadline.setVisibility(dList.size() > 0 ? View.VISIBLE : View.GONE);
            progress_wheel.setVisibility(dList.size() > 0 ? View.GONE : View.VISIBLE);
            Toasty.error(getActivity(),"no result found.", Toast.LENGTH_SHORT,true).show();
        }
        // Stops the swipe spinner on success and failure alike.
        swContainer.setRefreshing(false);
    }

    /**
     * Replaces the cached deadline posts with list inside one batch, opened by startexecution and
     * finished by startcommit.
     */
    private void LoadToDatabase(ArrayList<Post> list){

        db.open();
        // Old cached posts are deleted first, so posts missing from the new list do not stay in
        // the cache.
        db.deleteDeadlinePost();
        db.startexecution();

        for (int i = 0; list.size() > i; i++) {
            Post post = list.get(i);
            // An id already stored, such as one repeated within list, goes to updatePost instead
            // of a second insert.
            if (!db.isDeadlinePostExist(post.getId())) {
                db.insertPost(post, "deadline", "deadline_post");
            } else{
                db.updatePost(post, "deadline", "deadline_post");
            }

        }
        db.startcommit();
        db.close();
    }

    /**
     * Reads the cached deadline posts into a new list using the same column order and flag rule as
     * GetOffLine; an empty table gives an empty list.
     */
    private ArrayList<Post> GetDBPost() {
        ArrayList<Post> dbPostList = new ArrayList<>();
        db.open();
        Cursor mCursor = db.getDeadlinePost();
        if (mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                Post post = new Post();
                post.setId(mCursor.getString(0));
                post.setTitle(mCursor.getString(1));
                post.setContent(mCursor.getString(2));
                post.setBenefits(mCursor.getString(3));
                post.setApplicationProcess(mCursor.getString(4));
                post.setFurtherQueries(mCursor.getString(5));
                post.setEligibilities(mCursor.getString(6));
                post.setEligibleRegions(mCursor.getString(7));
                post.setApplyLink(mCursor.getString(8));
                post.setOfficialLink(mCursor.getString(9));
                post.setFundingType(mCursor.getString(10));
                post.setDeadline(mCursor.getString(11));

                if (mCursor.getString(12).equalsIgnoreCase("1")){
                    post.setHasDeadline(true);
                }else {
                    post.setHasDeadline(false);
                }
                post.setCategoryID(mCursor.getString(13));
                post.setCategoryName(mCursor.getString(14));
                post.setRegion(mCursor.getString(15));
                post.setLocation(mCursor.getString(16));
                post.setThubSquare(mCursor.getString(17));
                post.setThumbMedium(mCursor.getString(18));
                post.setThumbFull(mCursor.getString(19));
                post.setLikes(mCursor.getString(20));
                //Date
                post.setStartDate(mCursor.getString(22));
                post.setEndDate(mCursor.getString(23));

                dbPostList.add(post);
            }
        }
        mCursor.close();
        db.close();
        return dbPostList;
    }

    @Override
    public void onNetworkAvailable() {
        // Connectivity came back, so the list reloads from the first page with the full-screen
        // wheel.
        isLoading = true;
        GetList(false);
    }

    @Subscribe
    public void onEvent(LocalEvent localEvent){
        // Any LocalEvent, whatever its content, reloads the list from the first page.
        isLoading = true;
        GetList(false);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<Post>> loader) {

    }

    /**
     * Maps adapter positions onto three row kinds: post rows from dList, ad rows at every fifth
     * position while ads are loaded, and one trailing loader row that shows the paging state.
     */
    public class DeadlineApproachingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_OPP = 0;
        private static final int VIEW_TYPE_LOADER = 1;
        private static final int AD_TYPE = 2;
        /**
         * One ad per five positions, at positions 5, 10, 15 and so on.
         */
        private static final int  AD_DISPLAY_FREQUENCY = 5;

        private Context context;
        public DeadlineApproachingListAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            switch (viewType){
                case VIEW_TYPE_LOADER :
                    viewHolder = new ProgressViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.opp_item_progress,parent,false));
                    break;
                case AD_TYPE :
                    NativeAdLayout view = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_unit, parent, false);
                    viewHolder = new AdHolder(view);
                    break;
                default:
                    View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_addition_list_row, parent,false);
                    viewHolder = new LatestAdditionViewHolder(view1);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Switches on the holder's type, which getItemViewType chose for this position.
            switch (holder.getItemViewType()){
                case VIEW_TYPE_LOADER :
                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    // After an error or the end of paging, the loader row keeps its slot but hides
                    // its wheel.
                    if (streamHasError()) {
                        progressViewHolder.progress.setVisibility(View.GONE);
                        progressViewHolder.text1.setText(" ");
                    } else {
                        progressViewHolder.progress.setVisibility(View.VISIBLE);
                        progressViewHolder.text1.setText(" ");
                    }

                    break;
                case AD_TYPE :

                    int adsSize = mAdItems.size();
                    // The slot number of this ad: position 5 gives 0, position 10 gives 1. A slot
                    // already filled reuses its ad; otherwise the next ad is pulled from the
                    // manager and kept only if it is still valid.
                    int adIndex = (position / AD_DISPLAY_FREQUENCY) - 1;
                    NativeAd nativeAd;
                    if (adsSize > adIndex) {
                        nativeAd = mAdItems.get(adIndex);
                    } else {
                        nativeAd = mNativeAdsManager.nextNativeAd();

                        if (nativeAd != null && !nativeAd.isAdInvalidated()) {
                            mAdItems.add(nativeAd);
                        } else {
                            L.d("Ad is invalidated!");
                        }
                    }

                    final AdHolder adHolder = (AdHolder) holder;
                    // Emptied on every bind, so a recycled holder never shows two options views.
                    adHolder.adChoicesContainer.removeAllViews();
                    if (nativeAd != null) {
                        // A recycled holder may still carry an earlier ad, so that ad is
                        // unregistered before the new one is bound, as is this ad's earlier view.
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
                        // INVISIBLE rather than GONE keeps the button's space, so the row layout
                        // does not shift.
                        adHolder.btnAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                        final AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd, adHolder.nativeAdLayout);
                        adHolder.adChoicesContainer.addView(adOptionsView, 0);

                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(adHolder.ivAdIcon);
                        clickableViews.add(adHolder.mvAdMedia);
                        clickableViews.add(adHolder.btnAdCallToAction);

                        // Only the icon, the media view and the call-to-action button respond to
                        // taps; the title and body are not in the clickable list.
                        nativeAd.registerViewForInteraction(adHolder.nativeAdLayout, adHolder.mvAdMedia, adHolder.ivAdIcon, clickableViews);
                    }
                    break;
                default :
                    // The last post hides its divider; postIndex first turns the row position into
                    // the dList index.
                    if (postIndex(position) == dList.size() - 1){
                        ((LatestAdditionViewHolder) holder).hideDivider();
                    }else {
                        ((LatestAdditionViewHolder) holder).showDivider();
                    }

                    ((LatestAdditionViewHolder) holder).bind(dList.get(postIndex(position)), position);
                    break;
            }

        }


        @Override
        public int getItemCount() {
            // The ad rows sit between the posts. One extra slot, the loader row, is added while the
            // first page is loading, while more pages remain, or after an error. Example: 10
            // posts with ads held, no more pages, no error gives 12.
            return dList.size() + adRows() + ((isStreamLoading() && dList.size() == 0)
                    || streamHasMoreResults() || streamHasError() ? 1 : 0);
        }

        /**
         * Ad rows are inserted between the posts, and only while the manager holds ads.
         */
        private int adRows() {
            // Example: 10 posts give (10 - 2) / 4 = 2 ad rows, 5 posts give 0 and 6 give 1; fewer
            // than 2 posts give 0 because integer division rounds toward zero.
            return mNativeAdsManager != null && mNativeAdsManager.isLoaded() ? (dList.size() - 2) / (AD_DISPLAY_FREQUENCY - 1) : 0;
        }

        /**
         * The post shown at a row: its position less the ad rows above it.
         */
        private int postIndex(int position) {
            // Example with 10 posts and 2 ad rows: position 4 gives 4 - 0 = 4, position 6 gives 6
            // - 1 = 5 and position 11 gives 11 - 2 = 9; the min keeps the shift from exceeding the
            // number of ad rows.
            return position - Math.min(adRows(), (position - 1) / AD_DISPLAY_FREQUENCY);
        }

        @Override
        public int getItemViewType(int position) {

            // Positions past the posts and ads are the loader row. While ads are held, every fifth
            // position except 0 (5, 10, 15 and so on) shows an ad between the posts.
            if (position >= dList.size() + adRows())
                return VIEW_TYPE_LOADER;
            else {
                // Example: 6 posts give 1 ad row, so position 5 is an ad (5 / 5 = 1 <= 1) and
                // position 7 is already the loader row.
                if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0 && position / AD_DISPLAY_FREQUENCY <= adRows())
                    return AD_TYPE;
                else
                    return VIEW_TYPE_OPP;
            }
        }
        @Override
        public long getItemId(int position) {
            // Stable ids come from the post's hashCode. Loader and ad rows each get their own
            // negative id from their position.
            return getItemViewType(position) == VIEW_TYPE_OPP ? dList.get(postIndex(position)).hashCode() : -1 - position;
        }

        /**
         * Holder for a post row; a tap opens the post details screen with a shared image
         * transition.
         */
        private class LatestAdditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private LinearLayout layoutCliclable;
            private ImageView imgOpp;
            private TextView txtType,txtTitle,txtDuration;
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

            public void hideDivider(){
                divider.setVisibility(View.GONE);
            }
            public void showDivider(){
                divider.setVisibility(View.VISIBLE);
            }

            /**
             * Titles are HTML and are parsed before display; API 24 and later take the compact
             * mode flag that the older call does not accept.
             */
            private void bind(Post post,int position){

                txtType.setText(post.getCategoryName());

                if (Build.VERSION.SDK_INT >= 24) {
                    txtTitle.setText(Html.fromHtml(post.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    txtTitle.setText(Html.fromHtml(post.getTitle()));
                }

                // Posts without a deadline show "On Going"; the others show what
                // DisplayUtility.getDeadlineDays makes of the deadline text.
                if (!post.isHasDeadline()){
                    txtDuration.setText(post.getRegion() + " | On Going");
                }else {
                    txtDuration.setText(post.getRegion() + " | "+DisplayUtility.getDeadlineDays(post.getDeadline()));
                }
                // The post id becomes the image's transition name, which onClick passes on so the
                // details screen can match the shared image.
                ViewCompat.setTransitionName(imgOpp, post.getId());

                // Loads the square thumbnail, with the same placeholder image shown while loading
                // and on failure.
                Glide.with(imgOpp.getContext()).load(Uri.parse(post.getThubSquare())).
                        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.place_zoom)
                        .error(R.drawable.place_zoom)
                        .into(imgOpp);
            }

            @Override
            public void onClick(View view) {
                // The adapter position maps into dList past the ad rows above it, so a tap on a
                // post row opens that post. A row being laid out has no position yet.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Post post = dList.get(postIndex(getAdapterPosition()));
                Intent intent = new Intent(getActivity(), OpportunityDetailsActivity.class);
                // The post goes into the intent under post_details, with its transition name
                // beside it.
                intent.putExtra("post_details", post);
                intent.putExtra("post_image_transition_name", ViewCompat.getTransitionName(imgOpp));
                // Lollipop and later animate the image as a shared element; older versions use the
                // slide animations instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            imgOpp, ViewCompat.getTransitionName(imgOpp));
                    getActivity().startActivity(intent, optionsCompat.toBundle());
                } else {
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
        /**
         * Holder for the loader row: a wheel and one text line.
         */
        private class ProgressViewHolder extends RecyclerView.ViewHolder{
            private ProgressWheel progress;
            private TextView text1;

            public ProgressViewHolder(View itemView){
                super(itemView);
                progress = (ProgressWheel) itemView.findViewById(R.id.progress);
                text1 = (TextView) itemView.findViewById(R.id.text1);
            }
        }
        /**
         * Holds the ad views plus boundAd, the ad last registered to this holder, so the next bind
         * can unregister it.
         */
        private class AdHolder extends RecyclerView.ViewHolder{
            private NativeAdLayout nativeAdLayout;
            private MediaView mvAdMedia,ivAdIcon;
            private TextView tvAdTitle,tvAdBody,tvAdSocialContext,tvAdSponsoredLabel;
            private Button btnAdCallToAction;
            private LinearLayout adChoicesContainer;
            private NativeAd boundAd;

            AdHolder(NativeAdLayout itemView) {
                super(itemView);

                nativeAdLayout = itemView;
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

    /**
     * Static, so it keeps no reference to the fragment. It pages through the deadline endpoint,
     * keeps every page fetched so far in mList, and tracks the next page token and the loading and
     * error flags that the fragment polls.
     */
    private static class DeadlineApproachingLoader extends AsyncTaskLoader<ArrayList<Post>> {
        /**
         * -1 means there are no more pages; any other value is the page the next load requests.
         */
        private int mNextPageToken = -1;
        private boolean mIsLoading;
        private boolean mHasError;
        private List<Post> mList;
        private Context mContext;

        public DeadlineApproachingLoader(Context context){
            super(context);
            // Keeps the application context, so the loader, which the LoaderManager can keep
            // beyond a single view, holds no activity.
            mContext = context.getApplicationContext();
            init();
        }

        private void init(){
            mHasError = false;
            // A new loader starts at pageCount with nothing accumulated.
            mNextPageToken = pageCount;
            mIsLoading = true;
            mList = null;
        }
        @Nullable
        @Override
        public ArrayList<Post> loadInBackground() {
            mIsLoading = true;
            ArrayList<Post> list = new ArrayList<>();
            String responseBody = null;
            // The global setting picks the plain base path; otherwise the stored country code is
            // added as a path segment.
            boolean isGlobal = PrefsHelper.getGlobalPrefs(mContext);
            String base_url = "https://www.opportunity-board.example/";
            if (!isGlobal) {
                base_url = "https://www.opportunity-board.example/" + PrefsHelper.getCountryCodePrefs(mContext) + "/";
            }
            L.d(mNextPageToken+" ");
            if (YOAplication.getmInstance().isInternetAvailable()){

                try {
                    // A blocking call, which is allowed here because this runs off the main
                    // thread; the body is read as the text of a JSON array.
                    responseBody = ServiceGenerator.createService(YOApiClient.class, base_url).
                            getDeadlineApproaching(postPerPage, mNextPageToken).execute().body();

                    if (responseBody != null && !TextUtils.isEmpty(responseBody)) {
                        mHasError = false;

                        JSONArray dataArray = new JSONArray(responseBody);
                        if(dataArray.length()>0) {
                            // Paging rule: a page token from 1 up advances by one after each
                            // non-empty page; a token below 1 ends paging with mHasError raised.
                            if (mNextPageToken >= 1) {
                                mNextPageToken = mNextPageToken + 1;
                            } else {
                                mNextPageToken = -1;
                                mHasError = true;
                            }

                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                Post post = new Post();
                                post.setId(jsonObject.getString("id"));
                                post.setGmtDate(" ");
                                post.setTitle(jsonObject.getString("title"));

                                // A null deadline marks an open-ended post, which is stored with
                                // the text "On Going".
                                if (jsonObject.isNull("deadline")) {
                                    post.setHasDeadline(false);
                                    post.setDeadline("On Going");
                                } else {
                                    post.setHasDeadline(true);
                                    post.setDeadline(jsonObject.getString("deadline"));
                                }
                                post.setRegion(jsonObject.getString("region"));

                                // A missing category or thumbnail object throws JSONException,
                                // which drops the whole page and returns null.
                                JSONObject postCat = jsonObject.getJSONObject("category");
                                post.setCategoryID(postCat.getString("id"));
                                post.setCategoryName(postCat.getString("name"));

                                JSONObject postThum = jsonObject.getJSONObject("thumbnail");
                                post.setThubSquare(postThum.getString("thumbnail-square"));
                                post.setThumbMedium(postThum.getString("medium"));
                                post.setThumbFull(postThum.getString("full"));
                                list.add(post);
                            }
                        }else{
                            // An empty array ends the list: paging stops and hasError turns true,
                            // which hides the loader row's wheel.
                            mHasError= true;
                            mNextPageToken= -1;
                        }
                    } else {
                        mHasError = true;
                        mNextPageToken = -1;
                    }

                }catch (JSONException e){
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d(e.getMessage()+" ");
                    // Returning null leaves mList as it was, so deliverResult sends again the
                    // pages already held.
                    return null;
                }catch (Exception e) {
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d(e.getMessage()+" ");
                    return null;
                }

            } else{
                // When offline, an empty list is returned and paging stops.
                mHasError = true;
                mNextPageToken = -1;
            }
            return list;
        }

        @Override
        public void deliverResult(@Nullable ArrayList<Post> data) {
            // Runs on the main thread, so clearing mIsLoading here lets the scroll listener ask
            // for the next page.
            mIsLoading = false;

            // Each page is appended, so the result holds all pages in order. Example: two pages of
            // 25 give mList 50 posts.
            if (data != null) {
                if (mList == null) {
                    mList = data;
                } else {
                    mList.addAll(data);
                }
            }

            if (isStarted()) {
                // A copy goes out, so the fragment's dList is never the list this loader appends
                // to later; a first load that failed delivers null.
                super.deliverResult(mList == null ? null : new ArrayList<>(mList));
            }
        }

        @Override
        protected void onStartLoading() {
            // On restart, a loader that already holds posts sends them again instead of fetching.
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
            // Cancelling clears the loading flag, so the scroll listener is not blocked by a load
            // that will not deliver.
            mIsLoading = false;
            cancelLoad();
        }

        @Override
        protected void onReset() {
            // Reset drops the accumulated posts; the page token stays as it is.
            super.onReset();

            onStopLoading();
            mList = null;
        }

        public boolean isLoading() {
            return mIsLoading;
        }

        /**
         * True until a failure, an empty page or an offline load sets the token to -1.
         */
        public boolean hasMoreResults() {
            return mNextPageToken != -1;
        }

        public boolean hasError() {
            return mHasError;
        }

        public void refresh() {
            // reset clears mList, so the following startLoading reaches forceLoad in
            // onStartLoading and fetches again from the current token.
            reset();
            startLoading();
        }
    }

}
