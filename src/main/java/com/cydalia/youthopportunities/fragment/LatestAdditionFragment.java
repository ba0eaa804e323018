/*
 * Shows a scrolling list of the latest posts with native ad rows mixed in, filling it first from
 * the local database and then from a paged web request. GetOffLine reads the cached rows into
 * nList, and GetList restarts a LatestAdditionLoader that fetches one page per load on a worker
 * thread, appends each page to its own list and hands the fragment a copy through onLoadFinished.
 * Each non-empty result replaces both the cached posts in the database and nList. The adapter
 * works out every row from nList's size, the ads manager and the loader's state. Scrolling near
 * the end forces the same loader to fetch the next page, while a swipe, a network event or a
 * LocalEvent restarts it from the first page.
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
import androidx.fragment.app.FragmentActivity;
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

import retrofit2.Call;

/**
 * The fragment is its own refresh listener, loader callback and network listener, so every reload
 * path goes through GetList and every network result arrives in onLoadFinished.
 */
public class LatestAdditionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<ArrayList<Post>>, NetworkDiscoveryListener {

    /**
     * Posts on screen; GetOffLine and onLoadFinished replace the reference rather than editing it,
     * and the adapter reads it on every count and bind, so a notifyDataSetChanged must follow each
     * swap.
     */
    private ArrayList<Post> nList = new ArrayList<>();

    private RecyclerView rvLatestAdditions;
    private ProgressWheel progress_wheel;
    private SwipeRefreshLayout swContainer;
    private RecyclerViewHeader header;
    private TextView txtHeader;

    private YODBAdapter db;
    private FragmentActivity activity;

    private LinearLayoutManager layoutManager;
    /**
     * The adapter is an inner class, so it reads nList, mAdItems and mNativeAdsManager of this
     * fragment directly instead of holding its own data.
     */
    private LatestAdditionListAdapter adapter = new LatestAdditionListAdapter(getActivity());

    /**
     * True for loads started on first display, by a network event or by a LocalEvent; onRefresh
     * clears it so GetList leaves the spinner hidden while the swipe indicator shows.
     */
    private boolean isLoading;
    /**
     * The one id under which the loader is created, looked up by the scroll and footer checks, and
     * destroyed.
     */
    private static final int LATEST_ADD_LOADER = 110;
    /**
     * First page number given to every new loader; each loader then counts pages from it on its
     * own.
     */
    private static int pageCount = 1;
    private static int postPerPage = 25;

    /**
     * Ads already shown, indexed by ad slot, so a slot keeps the same ad each time its row is
     * bound again.
     */
    private ArrayList<NativeAd> mAdItems;
    private NativeAdsManager mNativeAdsManager;

    public LatestAdditionFragment() {
        isLoading = true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because the loader lookups, the ads manager and the error toast use the
        // activity outside calls to getActivity.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.latest_addition_fragment_layout, container, false);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        swContainer = (SwipeRefreshLayout) view.findViewById(R.id.swContainer);

        rvLatestAdditions = (RecyclerView) view.findViewById(R.id.rvLatestAdditions);
        swContainer.setOnRefreshListener(this);
        txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        header = (RecyclerViewHeader) view.findViewById(R.id.header);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stops before wiring anything if the fragment is no longer attached, since the database
        // adapter and layout manager need the activity.
        if (!isAdded()) {
            return;
        }
        db = new YODBAdapter(getActivity());
        isLoading = true;
        nList = new ArrayList<Post>();
        txtHeader.setText("Latest Additions");

        // Stable ids let RecyclerView keep rows matched to posts across notifyDataSetChanged;
        // getItemId supplies them.
        adapter.setHasStableIds(true);
        layoutManager = new LinearLayoutManager(getActivity());

        rvLatestAdditions.setLayoutManager(layoutManager);
        // Size is not fixed because rows are added as pages arrive and as ads load.
        rvLatestAdditions.setHasFixedSize(false);
        rvLatestAdditions.setAdapter(adapter);
        rvLatestAdditions.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-to-refresh is enabled only while the first visible row's top is at or
                // below the list's top edge, so the gesture refreshes only when the list is
                // scrolled to its top.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swContainer.setEnabled(topRowVerticalPosition >= 0);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // Asks for the next page once the last visible row reaches the second-to-last row,
                // as long as no load runs and the loader still holds a page token. For example,
                // with 27 rows, the first visible at 20 and 6 visible, 20 + 6 = 26 >= 26, so a
                // load starts.
                boolean loadMore = !isStreamLoading() && streamHasMoreResults() && visibleItemCount != 0 && (pastVisibleItems + visibleItemCount) >= (totalItemCount-1);
                if (loadMore) {
                    loadMoreResults();
                }
            }
        });

        mAdItems = new ArrayList<>();
        LoadsNativeAds();
        header.attachTo(rvLatestAdditions);
        // Shows cached posts right away; the ad callbacks call GetOffLine again, so the list is
        // rebuilt once ads are ready or have failed, and the ad rows are then counted.
        GetOffLine();
    }

    /**
     * Asks the ads manager for up to 5 native ads; either callback re-reads the cache, which in
     * turn starts another network load through GetOffLine.
     */
    private void LoadsNativeAds() {
        mNativeAdsManager = new NativeAdsManager(activity, "YOUR_NATIVE_AD_PLACEMENT_ID", 5);
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                GetOffLine();
                L.d("onAdsLoaded");
            }

            @Override
            public void onAdError(AdError adError) {
                L.d(adError.getErrorMessage() + " ");
                GetOffLine();
                L.d("onAdError");
            }
        });
    }

    /**
     * Copies every cached latest post from the cursor into a new list, reading columns by fixed
     * index, so these indexes must match the column order that getLatestPost returns.
     */
    private void GetOffLine(){
        db.open();
        Cursor c = db.getLatestPost();
        // With cached rows the list shows at once and a network load follows half a second later
        // with the list kept visible; with none the spinner replaces the list and the load starts
        // now.
        if (c.getCount() > 0) {
            ArrayList<Post> lst = new ArrayList<>();
            while(c.moveToNext()) {
                Post p = new Post();
                p.setId(c.getString(0));
                p.setTitle(c.getString(1));
                p.setContent(c.getString(2));

                p.setBenefits(c.getString(3));
                p.setApplicationProcess(c.getString(4));
                p.setFurtherQueries(c.getString(5));
                p.setEligibilities(c.getString(6));

                p.setEligibleRegions(c.getString(7));
                p.setApplyLink(c.getString(8));
                p.setOfficialLink(c.getString(9));
                p.setFundingType(c.getString(10));

                p.setDeadline(c.getString(11));

                // Column 12 holds the deadline flag as text: "1" in any letter case means the post
                // has a deadline, any other value means it does not.
                if (c.getString(12).equalsIgnoreCase("1")) {
                    p.setHasDeadline(true);
                } else {
                    p.setHasDeadline(false);
                }

                p.setCategoryID(c.getString(13));
                p.setCategoryName(c.getString(14));
                p.setRegion(c.getString(15));
                p.setLocation(c.getString(16));

                p.setThubSquare(c.getString(17));
                p.setThumbMedium(c.getString(18));
                p.setThumbFull(c.getString(19));

                p.setLikes(c.getString(20));

                p.setStartDate(c.getString(22));
                p.setEndDate(c.getString(23));

                lst.add(p);
            }
            // The cursor's list replaces nList outright, so the adapter counts and binds from the
            // new rows after the notify below.
            nList.clear();
            nList = lst;
            progress_wheel.setVisibility(View.GONE);
            rvLatestAdditions.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

            // GetList(true) keeps the cached list on screen instead of the spinner while the
            // loader runs.
            new Handler().postDelayed(() -> GetList(true),500);

        } else {
            rvLatestAdditions.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.VISIBLE);

            GetList(false);
        }
        // The cursor and database are closed in both branches, after the list is built.
        c.close();
        db.close();
    }

    /**
     * Restarts the loader from the first page after choosing what stays visible: with isLoading
     * false only the spinner is hidden, with isRefresh true the list stays up, and otherwise the
     * spinner replaces the list.
     */
    private void GetList(boolean isRefresh) {
        // Leaves when detached, since the network check and the loader manager both need the
        // activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (NetworkManager.isInternetAvailable(getActivity())) {
            if (!isLoading) {
                progress_wheel.setVisibility(View.GONE);
            } else {
                if (isRefresh) {
                    progress_wheel.setVisibility(View.GONE);
                    rvLatestAdditions.setVisibility(View.VISIBLE);
                } else {
                    progress_wheel.setVisibility(View.VISIBLE);
                    rvLatestAdditions.setVisibility(View.GONE);
                }
            }
            // Destroying first makes initLoader create a new loader, whose init sets the page
            // token back to pageCount and holds no pages yet; initLoader alone would reuse the old
            // loader and only hand back its existing list.
            LoaderManager.getInstance(getActivity()).destroyLoader(LATEST_ADD_LOADER);
            LoaderManager.getInstance(getActivity()).initLoader(LATEST_ADD_LOADER, null, this);

        } else {
            // Offline, the spinner is hidden and the snackbar is shown; the loader and the list
            // are left as they were.
            progress_wheel.setVisibility(View.GONE);
            MainActivity.showNetworkSnackBar(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.d("onDetach Latest");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so LocalEvent reloads reach the fragment
        // only while it is started; register and unregister stay paired in these two callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Removing the listener keeps onAdsLoaded and onAdError from calling GetOffLine after the
        // fragment is destroyed.
        if (mNativeAdsManager != null) {
            mNativeAdsManager.setListener(null);
            mNativeAdsManager = null;
        }
        // Uses the saved activity field and removes the loader, so no further result is delivered
        // to this fragment.
        LoaderManager.getInstance(activity).destroyLoader(LATEST_ADD_LOADER);
        super.onDestroy();
    }

    /**
     * Lays out rows as posts with an ad at every fifth position and an optional footer last,
     * working out each row's kind and post index from nList's size and the ads manager's state on
     * every call rather than storing a row list.
     */
    public class LatestAdditionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Spacing of ad rows: positions 5, 10, 15 and so on, while ads are held.
         */
        private static final int AD_DISPLAY_FREQUENCY = 5;
        private static final int VIEW_TYPE_OPP = 0;
        private static final int VIEW_TYPE_LOADER = 1;
        private static final int AD_TYPE = 2;
        private Context context;

        public LatestAdditionListAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Footer, ad and post rows each inflate their own layout; the ad layout's root must be
            // a NativeAdLayout because it is cast to one.
            if (viewType == VIEW_TYPE_LOADER) {
                return new ProgressViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.opp_item_progress, parent, false));
            } else if(viewType == AD_TYPE) {
                    NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.native_ad_unit, parent, false);
                    return new AdHolder(adView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_addition_list_row, parent, false);
                return new LatestAdditionViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_OPP:
                    // The last post hides its divider; postIndex removes the ad rows above, so
                    // with ten posts and two ad rows position 11 maps to post 9, the last.
                    if (postIndex(position) == nList.size()-1) {
                        ((LatestAdditionViewHolder) holder).hideDivider();
                    } else {
                        ((LatestAdditionViewHolder) holder).showDivider();
                    }
                    ((LatestAdditionViewHolder) holder).bind(nList.get(postIndex(position)),position);
                    break;
                case VIEW_TYPE_LOADER:
                    ProgressViewHolder lholder = (ProgressViewHolder) holder;
                    // On error the footer hides its spinner; in both cases its text is set to a
                    // blank.
                    if (streamHasError()) {
                        lholder.progress.setVisibility(View.GONE);
                        lholder.text1.setText(" ");
                    } else {
                        lholder.progress.setVisibility(View.VISIBLE);
                        lholder.text1.setText(" ");
                    }
                    break;
                case AD_TYPE:
                    NativeAd ad;
                    // Ads are kept by slot. Position 10 / 5 - 1 = slot 1, so scrolling back reuses
                    // the same ad instead of pulling a new one.
                    int ind = position/AD_DISPLAY_FREQUENCY - 1;
                    // Check if an ad for this position is already in the list. If it is not,
                    // get the next ad from the ads manager and add it to the list.
                    if (mAdItems.size() > ind) {
                        ad = mAdItems.get(ind);
                    } else {
                        // A slot not yet filled asks the manager for another ad; only a non-null
                        // ad that is still valid is stored, so a later bind of this slot asks
                        // again if none was kept.
                        ad = mNativeAdsManager.nextNativeAd();
                        if (ad != null && !ad.isAdInvalidated()) {
                            mAdItems.add(ad);
                        } else {
                            L.d("Ad is invalidated!");
                        }
                    }
                    AdHolder vholder = (AdHolder) holder;
                    // Set ad's text, image, and click listener views.
                    vholder.adChoicesContainer.removeAllViews();
                    // With no ad the row keeps whatever text it showed before, with only its
                    // choices container emptied.
                    if (ad != null) {
                        L.d("Native Ad loaded");
                        // The view may have been registered for a different ad earlier, so that ad
                        // is unregistered before the new registration, as is this ad's earlier view.
                        if (vholder.boundAd != null) {
                            vholder.boundAd.unregisterView();
                        }
                        vholder.boundAd = ad;
                        ad.unregisterView();
                        vholder.tvAdTitle.setText(ad.getAdvertiserName());
                        vholder.tvAdBody.setText(ad.getAdBodyText());
                        vholder.tvAdSocialContext.setText(ad.getAdSocialContext());
                        vholder.tvAdSponsoredLabel.setText(R.string.sponsored);
                        vholder.btnAdCallToAction.setText(ad.getAdCallToAction());
                        // The call-to-action is made INVISIBLE rather than GONE, so the row keeps
                        // its layout when the ad has none.
                        vholder.btnAdCallToAction.setVisibility(
                                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                        // "Why Ad" button to provide users more information about the ad
                        AdOptionsView adOptionsView =
                                new AdOptionsView(activity, ad, vholder.nativeAdLayout);
                        // Added at index 0 into the container emptied above, so a rebound row
                        // never stacks two options views.
                        vholder.adChoicesContainer.addView(adOptionsView, 0);
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(vholder.ivAdIcon);
                        clickableViews.add(vholder.mvAdMedia);
                        clickableViews.add(vholder.btnAdCallToAction);
                        // Registers the whole ad layout with the media view for the ad's media,
                        // the icon view for its icon, and the icon, media and button as the
                        // tappable views.
                        ad.registerViewForInteraction(vholder.nativeAdLayout, vholder.mvAdMedia, vholder.ivAdIcon, clickableViews);
                    }
                    break;
            }
        }

        /**
         * For example, with 10 posts, ads loaded and a next page pending: 10 posts + 2 ad rows + 1
         * footer = 13 rows.
         */
        @Override
        public int getItemCount() {
            // The ad rows sit between the posts. When the loader is busy with an empty list, has
            // more pages or has an error, one extra row is added for the footer.
            return nList.size() + adRows() + ((isStreamLoading() && nList.size() == 0) || (streamHasMoreResults() ||
                    streamHasError()) ? 1 : 0);
        }

        /**
         * Ad rows are inserted between the posts, and only while the manager holds ads.
         */
        private int adRows() {
            // Integer division counts one ad for every four posts after the first two: 6 posts
            // give 1, 10 give 2 and 14 give 3, while 0 to 5 posts give 0, since Java truncates the
            // negative quotients for 0 or 1 posts toward zero.
            return mNativeAdsManager != null && mNativeAdsManager.isLoaded() ? (nList.size() - 2) / (AD_DISPLAY_FREQUENCY - 1) : 0;
        }

        /**
         * The post shown at a row: its position less the ad rows above it.
         */
        private int postIndex(int position) {
            // For a post row, (position - 1) / 5 counts the multiples of 5 below it, the ad rows
            // above, capped at the ad count. Position 12 with two ads gives 12 - min(2, 2) = 10,
            // and position 0 gives 0 because (0 - 1) / 5 truncates to 0.
            return position - Math.min(adRows(), (position - 1) / AD_DISPLAY_FREQUENCY);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the posts and ads render the footer row.
            if (position >= nList.size() + adRows()) {
                return VIEW_TYPE_LOADER;
            } else {
                // Every fifth position, except position 0, shows an ad while ads are held. For
                // example, positions 5, 10 and 15 are ads, and 0 to 4 and 6 to 9 are posts.
                if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0 && position / AD_DISPLAY_FREQUENCY <= adRows()) {
                    return AD_TYPE;
                } else {
                    return VIEW_TYPE_OPP;
                }
            }
        }

        /**
         * For example, an ad at position 5 gets id -6 and a footer at position 12 gets -13.
         */
        @Override
        public long getItemId(int position) {
            // Post rows get stable ids from the post's hashCode. Every other row gets its own
            // negative id from its position.
            return (getItemViewType(position) == VIEW_TYPE_OPP)? nList.get(postIndex(position)).hashCode() : -1 - position;
        }

        /**
         * Shows one post's category, title, region and deadline, and opens the details screen when
         * its clickable layout is tapped.
         */
        private class LatestAdditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private LinearLayout layoutCliclable;
            private ImageView imgOpp;
            private TextView txtType;
            private TextView txtTitle;
            private TextView txtDuration;
            private LinearLayout divider;

            public LatestAdditionViewHolder(View itemView) {
                super(itemView);
                layoutCliclable = (LinearLayout) itemView.findViewById(R.id.layoutCliclable);
                imgOpp = (ImageView) itemView.findViewById(R.id.imgOpp);
                txtType = (TextView) itemView.findViewById(R.id.txtType);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
                // Only the inner clickable layout takes taps, not the whole row view.
                layoutCliclable.setOnClickListener(this);
                divider = itemView.findViewById(R.id.divider);
            }

            public void hideDivider() {
                divider.setVisibility(View.GONE);
            }

            public void showDivider() {
                divider.setVisibility(View.VISIBLE);
            }

            /**
             * pos is the adapter position at bind time and is used only to build the image's
             * transition name.
             */
            private void bind(Post post, int pos) {
                txtType.setText(post.getCategoryName());
                // Titles are parsed as HTML; the overload taking a mode exists only from API 24,
                // so older devices use the single-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtTitle.setText(Html.fromHtml(post.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    txtTitle.setText(Html.fromHtml(post.getTitle()));
                }

                // Posts without a deadline show the region with "On Going"; others show the region
                // with the text DisplayUtility.getDeadlineDays builds from the deadline.
                if (!post.isHasDeadline()) {
                    txtDuration.setText(post.getRegion() + " | On Going");
                } else {
                    txtDuration.setText(post.getRegion() + " | " + DisplayUtility.getDeadlineDays(post.getDeadline()));
                }

                // The post id plus the row position gives each row's image its own transition
                // name, which onClick passes on so the details screen can match the shared image.
                ViewCompat.setTransitionName(imgOpp, post.getId() + String.valueOf(pos));
                // Loads the square thumbnail, requesting a half-size version first, with the same
                // placeholder drawable shown while loading and on error.
                Glide.with(imgOpp.getContext())
                        .load(Uri.parse(post.getThubSquare()))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .thumbnail(0.5f).placeholder(R.drawable.place_zoom)
                        .error(R.drawable.place_zoom)
                        .into(imgOpp);
            }

            @Override
            public void onClick(View v) {
                // The position comes from the adapter at click time, not at bind time, so later
                // inserts do not shift which post opens. A row being laid out has none yet.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Post m = nList.get(postIndex(getAdapterPosition()));
                Intent i = new Intent(getActivity(), OpportunityDetailsActivity.class);
                // The details screen receives the post and the image's transition name under these
                // two keys.
                i.putExtra("post_details", m);
                i.putExtra("post_image_transition_name", ViewCompat.getTransitionName(imgOpp));
                // From Lollipop on the image animates as a shared element; on older devices the
                // new activity slides in from the right instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(getActivity(), imgOpp, ViewCompat.getTransitionName(imgOpp));
                    getActivity().startActivity(i, options.toBundle());
                } else {
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }

        /**
         * Footer row: a spinner and a text line that onBindViewHolder sets from the loader's error
         * state.
         */
        private class ProgressViewHolder extends RecyclerView.ViewHolder {
            private ProgressWheel progress;
            private TextView text1;

            public ProgressViewHolder(View v) {
                super(v);
                progress = (ProgressWheel) v.findViewById(R.id.progress);
                text1 = (TextView) v.findViewById(R.id.text1);
            }
        }

        /**
         * Holds the ad row's views and boundAd, the ad last registered on this row, so a rebind
         * can unregister it first.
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

    @NonNull
    @Override
    public Loader<ArrayList<Post>> onCreateLoader(int id, @Nullable Bundle args) {
        // Called by initLoader whenever no loader exists under the id, which GetList ensures by
        // destroying it first, so each new loader starts at pageCount.
        return new LatestAdditionLoader(getActivity());
    }

    /**
     * data is the loader's copy of every page loaded since it was created, so after a second page
     * it holds both pages, and all of them are written to the cache and shown.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<Post>> loader, ArrayList<Post> data) {
        // A non-empty result replaces the cache and the list. An empty or null result shows an
        // error toast, and the cached list stays in nList; the spinner shows only with no list.
        if (data != null && data.size() > 0) {
            LoadToDatabase(data);
            progress_wheel.setVisibility(View.GONE);
            rvLatestAdditions.setVisibility(View.VISIBLE);
            nList = data;
            adapter.notifyDataSetChanged();
        } else {
            // A failed refresh leaves the posts already shown on screen.
            rvLatestAdditions.setVisibility(nList.size() > 0 ? View.VISIBLE : View.GONE);
            progress_wheel.setVisibility(nList.size() > 0 ? View.GONE : View.VISIBLE);
            Toasty.error(activity, "no result found.", Toast.LENGTH_SHORT, true).show();
        }
        // The swipe indicator stops on every delivered result, whether it had posts or not.
        swContainer.setRefreshing(false);
    }

    /**
     * Clears the cached latest posts, then between startexecution and startcommit updates each
     * post that isLatestPostExist reports and inserts the rest, passing "latest" and "latest_post"
     * to every call.
     */
    private void LoadToDatabase(ArrayList<Post> lst) {
        db.open();
        db.deleteLatestPost();
        db.startexecution();
        for (int i = 0; lst.size() > i; i++) {
            Post p = lst.get(i);
            if (db.isLatestPostExist(p.getId())) {
                db.updatePost(p, "latest", "latest_post");
            } else {
                db.insertPost(p, "latest", "latest_post");
            }
        }
        db.startcommit();
        db.close();
    }

    /**
     * Nothing to release here: nList holds its own list, copied from the loader's in
     * deliverResult.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<Post>> loader) {

    }

    /**
     * Forces the existing loader to run again; its page token has already moved on, so this
     * fetches the next page and deliverResult appends it. With no loader nothing happens.
     */
    private void loadMoreResults() {
        Loader<Object> loader = LoaderManager.getInstance(activity).getLoader(LATEST_ADD_LOADER);
        if (loader != null) {
            loader.forceLoad();
        }
    }
    /**
     * With no loader yet this reports loading, so the footer shows on an empty list and scrolling
     * cannot request a page; an IllegalStateException from the loader manager reports not loading.
     * The cast holds because only LatestAdditionLoader is created under this id.
     */
    private boolean isStreamLoading() {
        try {
            Loader<ArrayList<Post>> loader = LoaderManager.getInstance(activity).getLoader(LATEST_ADD_LOADER);
            return loader != null ? ((LatestAdditionLoader) loader).isLoading() : true;
        } catch (IllegalStateException ex) {
            return false;
        }
    }
    /**
     * No loader or an IllegalStateException count as no more pages, so scroll paging does not
     * start and the footer is not added for this reason.
     */
    private boolean streamHasMoreResults() {
        try {
            Loader<ArrayList<Post>> loader = LoaderManager.getInstance(activity).getLoader(LATEST_ADD_LOADER);
            return loader != null ? ((LatestAdditionLoader) loader).hasMoreResults() : false;
        } catch (IllegalStateException ex) {
            L.d(ex.getMessage() + " ");
            return false;
        }
    }
    /**
     * Read by the footer row to hide its spinner; it is also one of the conditions under which
     * getItemCount adds the footer.
     */
    public boolean streamHasError() {
        try {
            Loader<ArrayList<Post>> loader = LoaderManager.getInstance(activity).getLoader(LATEST_ADD_LOADER);
            return loader != null ? ((LatestAdditionLoader) loader).hasError() : false;
        } catch (IllegalStateException ex) {
            L.d(ex.getMessage() + " ");
            return false;
        }
    }

    /**
     * A swipe clears isLoading so GetList hides the spinner, then restarts the loader from page
     * one like any other reload.
     */
    @Override
    public void onRefresh() {
        isLoading = false;
        GetList(false);
    }

    /**
     * Static, so it holds only the application context and no fragment; it keeps the next page
     * token, the error and loading flags, and the list of every page delivered so far across
     * forced loads.
     */
    private static class LatestAdditionLoader extends AsyncTaskLoader<ArrayList<Post>> {

        /**
         * -1 means no further page; every error path and an empty page set it, and hasMoreResults
         * reads it.
         */
        private int mNextPageToken = -1;
        private boolean mHasError;
        private boolean mIsLoading;
        private List<Post> mList;
        private Context mContext;

        public LatestAdditionLoader(Context ctx) {
            super(ctx);
            this.mContext = ctx.getApplicationContext();
            init();
        }

        private void init() {
            mHasError = false;
            // Each new loader begins at pageCount; GetList relies on this when it destroys and
            // recreates the loader.
            mNextPageToken = pageCount;
            // Marked loading from creation, so the scroll check requests no page before the first
            // load is delivered.
            mIsLoading = true;
            mList = null;
        }

        @Override
        public ArrayList<Post> loadInBackground() {
            // Set again on the worker thread; onForceLoad has already set it on the main thread.
            mIsLoading = true;
            ArrayList<Post> lst = new ArrayList<Post>();
            String base_url = "https://www.opportunities.example/";
            // Unless the global preference is on, the country code and a slash are appended, so
            // the request goes to that country's path under the base URL.
            if (!PrefsHelper.getGlobalPrefs(mContext)) {
                base_url = base_url + PrefsHelper.getCountryCodePrefs(mContext) + "/";
            }
            L.d(mNextPageToken + " ");
            if (YOAplication.getmInstance().isInternetAvailable()) {
                try {
                    YOApiClient apiClient = ServiceGenerator.createService(YOApiClient.class, base_url);
                    // A blocking call, which is fine because loadInBackground runs off the main
                    // thread; it asks for postPerPage posts of page mNextPageToken.
                    Call<String> call = apiClient.getLatestPost(postPerPage, mNextPageToken);
                    // Retrofit's body() is null on an unsuccessful HTTP response, which the check
                    // below treats like an empty body: error set and paging ended.
                    String apiSuccessResponse = call.execute().body();
                    if (apiSuccessResponse != null && !TextUtils.isEmpty(apiSuccessResponse)) {
                        mHasError = false;
                        JSONArray postArray = new JSONArray(apiSuccessResponse);
                        // An empty array ends paging, and the error flag keeps the footer row
                        // counted while its spinner stays hidden.
                        if (postArray.length() > 0) {
                            // Pages count from 1: a valid token advances, anything below ends paging.
                            if (mNextPageToken < 1) {
                                mNextPageToken = -1;
                                mHasError = true;
                            } else {
                                mNextPageToken = mNextPageToken + 1;
                            }
                            for (int i = 0; i < postArray.length(); i++) {
                                // Only these fields are read; getString and getJSONObject throw on
                                // a missing key, which the catch below turns into a null result
                                // for the whole page.
                                JSONObject post = postArray.getJSONObject(i);
                                Post p = new Post();
                                p.setId(post.getString("id"));
                                p.setGmtDate(" ");
                                p.setTitle(post.getString("title"));

                                // A JSON null deadline marks an open-ended post, which bind shows
                                // as On Going.
                                if (post.isNull("deadline")) {
                                    p.setHasDeadline(false);
                                    p.setDeadline("On Going");
                                } else {
                                    p.setHasDeadline(true);
                                    p.setDeadline(post.getString("deadline"));
                                }
                                p.setRegion(post.getString("region"));
                                JSONObject cat = post.getJSONObject("category");
                                p.setCategoryID(cat.getString("id"));
                                p.setCategoryName(cat.getString("name"));
                                JSONObject thubnail = post.getJSONObject("thumbnail");
                                p.setThubSquare(thubnail.getString("thumbnail-square"));
                                p.setThumbMedium(thubnail.getString("medium"));
                                p.setThumbFull(thubnail.getString("full"));
                                lst.add(p);
                            }
                        } else {
                            mHasError = true;
                            mNextPageToken = -1;
                        }
                    } else {
                        mHasError = true;
                        mNextPageToken = -1;
                    }
                } catch (JSONException ex) {
                    // Any failure ends paging and returns null, which deliverResult does not
                    // append, so the fragment gets back the pages already held, or null and its
                    // no-result toast if there were none.
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d(ex.getMessage() + " ");
                    return null;
                } catch (Exception err) {
                    mHasError = true;
                    mNextPageToken = -1;
                    L.d(err.getMessage() + " ");
                    return null;
                }
            } else {
                // Offline, an empty list comes back and is appended, so the fragment gets the
                // pages it already had, or an empty list and its toast if there were none.
                mHasError = true;
                mNextPageToken = -1;
            }
            return lst;
        }

        @Override
        public void deliverResult(ArrayList<Post> data) {
            // Runs on the main thread after each load and from onStartLoading; it clears the
            // loading flag, appends any new page, and while started delivers a fresh copy, so the
            // fragment's nList is never the list later pages are appended to.
            mIsLoading = false;
            if (data != null) {
                if (mList == null) {
                    mList = data;
                } else {
                    mList.addAll(data);
                }
            }
            if (isStarted()) {
                super.deliverResult(mList == null ? null : new ArrayList<Post>(mList));
            }
        }

        @Override
        protected void onStartLoading() {
            // When pages are already held they are delivered again without a request; otherwise
            // the first page is loaded.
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
            // Clearing the flag before cancelling means a stopped loader never looks busy to the
            // scroll check.
            mIsLoading = false;
            cancelLoad();
        }

        @Override
        protected void onReset() {
            // Stops any load and drops the pages, so the next start begins with no list held.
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
         * reset drops the held list, so startLoading finds none and forces a new load.
         */
        public void refresh() {
            reset();
            startLoading();
        }
    }

    /**
     * When the network returns, reloads from page one with the spinner behaviour of a first load.
     */
    @Override
    public void onNetworkAvailable() {
        isLoading = true;
        GetList(false);
    }

    /**
     * Any LocalEvent, whatever it carries, triggers the same reload from page one.
     */
    @Subscribe
    public void onEvent(LocalEvent object) {
        isLoading = true;
        GetList(false);
    }
}
