/*
 * Shows the user's saved opportunities from the local database in a two-column staggered grid and
 * opens the details screen for a tapped item. onCreateView only inflates and finds views.
 * onViewCreated builds the database helper, the list and the grid adapter, so GetList can only
 * work after it has run. onResume and pull-to-refresh both call GetList, which rebuilds Post
 * objects from the bookmark cursor and hands them to the adapter. Taps come back through the
 * adapter's click callback with a position and the thumbnail view used for the shared-element
 * transition.
 */
package com.cydalia.youthopportunities.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.cydalia.youthopportunities.BookmarkOpportunityDetailsActivity;
import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.adapter.BookmarkListAdapter;
import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.model.Post;

import java.util.ArrayList;

public class BookmarkFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BookmarkListAdapter.BookmarkViewHolder.BookmarkItenClickListener {
    /**
     * Spinner shown until the first load; GetList hides it whether or not any bookmarks were
     * found.
     */
    private ProgressWheel progress_wheel;
    private SwipeRefreshLayout swContainer;
    private RecyclerView rvBookmark;
    private BookmarkListAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private YODBAdapter db;
    private ArrayList<Post> pList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bookmark_fragment_layout, container, false);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        swContainer = (SwipeRefreshLayout) view.findViewById(R.id.swContainer);
        rvBookmark = (RecyclerView) view.findViewById(R.id.rvBookmark);

        swContainer.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        db = new YODBAdapter(getActivity());
        pList = new ArrayList<Post>();
        // Two columns of variable-height cells stacked vertically.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvBookmark.setLayoutManager(mLayoutManager);
        rvBookmark.setHasFixedSize(true);
        // The fragment passes itself as the click listener, so taps arrive in onBookmarkItemClick.
        adapter = new BookmarkListAdapter(pList, this);
        rvBookmark.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means changes made to the bookmark table while another screen
        // was in front show up on return.
        GetList();
    }

    /**
     * Maps each bookmark row to a Post by column index. Columns 0 to 26 are read except 21, so the
     * query's column order must match these indexes.
     */
    private void GetList() {
        db.open();
        Cursor cur = db.getBookmarkList();
        if (cur.getCount() > 0) {
            ArrayList<Post> pl = new ArrayList<Post>();
            while (cur.moveToNext()) {
                Post p = new Post();
                p.setId(cur.getString(0));
                p.setTitle(cur.getString(1));
                p.setContent(cur.getString(2));
                p.setBenefits(cur.getString(3));
                p.setApplicationProcess(cur.getString(4));
                p.setFurtherQueries(cur.getString(5));
                p.setEligibilities(cur.getString(6));
                p.setEligibleRegions(cur.getString(7));
                p.setApplyLink(cur.getString(8));
                p.setOfficialLink(cur.getString(9));
                p.setFundingType(cur.getString(10));
                p.setDeadline(cur.getString(11));
                // Column 12 is text: only "1", with case ignored, means the post has a deadline;
                // "0" or any other value means it has none.
                if (cur.getString(12).equalsIgnoreCase("1")) {
                    p.setHasDeadline(true);
                } else {
                    p.setHasDeadline(false);
                }
                p.setCategoryID(cur.getString(13));
                p.setCategoryName(cur.getString(14));
                p.setRegion(cur.getString(15));
                p.setLocation(cur.getString(16));
                p.setThubSquare(cur.getString(17));
                p.setThumbMedium(cur.getString(18));
                p.setThumbFull(cur.getString(19));
                p.setLikes(cur.getString(20));
                p.setStartDate(cur.getString(22));
                p.setEndDate(cur.getString(23));
                // Columns 24 and 25 are integers where exactly 1 means bookmarked or liked; any
                // other value, such as 0 or 2, gives false.
                p.setBookmark(cur.getInt(24) == 1 ? true : false);
                p.setLiked(cur.getInt(25) == 1 ? true : false);
                p.setLink(cur.getString(26));
                pl.add(p);
            }
            // The old list is emptied before pList is pointed at the new one; the adapter receives
            // the fresh list through addOpp.
            pList.clear();
            pList = pl;
            adapter.addOpp(pl);

            progress_wheel.setVisibility(View.GONE);
            rvBookmark.setVisibility(View.VISIBLE);
            // Stops the pull-to-refresh indicator started by a swipe; on a plain resume this call
            // changes nothing visible.
            swContainer.setRefreshing(false);
        } else {
            // With no bookmarks the grid is hidden, and the spinner and the refresh indicator are
            // stopped as in the other branch.
            rvBookmark.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.GONE);
            swContainer.setRefreshing(false);
        }
        // Runs on both branches so the cursor and connection are released even when the query
        // returned no rows.
        cur.close();
        db.close();
    }

    @Override
    public void onRefresh() {
        // A swipe reloads through the same path as onResume, and GetList ends the refresh
        // indicator itself.
        GetList();
    }

    @Override
    public void onBookmarkItemClick(int data, ImageView imageView, String transitionName) {
        // Ignores the tap unless the adapter holds at least one item, so get(data) is not reached
        // on an empty list.
        if (adapter != null && adapter.getOpportunities() != null &&
                adapter.getOpportunities().size() > 0) {
            // data is the tapped position in the adapter's list; its items need a cast to Post.
            Post p = (Post) adapter.getOpportunities().get(data);
            Intent intent = new Intent(getActivity(), BookmarkOpportunityDetailsActivity.class);
            intent.putExtra("post_details", p);
            // The thumbnail's transition name is sent along with the same value the scene
            // transition below uses.
            intent.putExtra("post_image_transition_name", ViewCompat.getTransitionName(imageView));

            // Shared-element transitions need API 21 or later, so this branch animates the
            // thumbnail into the details screen.
            if (android.os.Build.VERSION.SDK_INT >=
                    android.os.Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView, ViewCompat.getTransitionName(imageView));
                getActivity().startActivity(intent, options.toBundle());
            } else {
                // Older devices get a plain slide-in from the right instead.
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }
}
