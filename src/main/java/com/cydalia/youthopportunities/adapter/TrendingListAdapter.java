/*
 * Lists posts as rows built from latest_addition_list_row. The adapter hands every holder one
 * shared click listener, sets the divider for each position and then calls bind. bind writes the
 * category, the HTML-rendered title, a region plus deadline line and a Glide-loaded square image,
 * and it keeps a transition name for that row. A tap on the clickable layout sends the adapter
 * position, the image view and that name to the listener, so the name is valid only after the
 * holder has been bound.
 */
package com.cydalia.youthopportunities.adapter;

import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.util.DisplayUtility;

import java.util.ArrayList;
import java.util.List;

public class TrendingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list reference without copying it, so addOpp's changes
     * are visible to the caller; a null list yields zero rows in getItemCount.
     */
    private ArrayList<Post> nList = null;
    private LatestAdditionViewHolder.OpportunityClickListener listener = null;

    public TrendingListAdapter(ArrayList<Post> list, LatestAdditionViewHolder.OpportunityClickListener listener) {
        this.nList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.latest_addition_list_row, parent, false);
        return new LatestAdditionViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The divider is hidden on the last row; every other row shows it again, because a
        // recycled holder may still carry GONE.
        if (position == nList.size() - 1) {
            ((LatestAdditionViewHolder) holder).hideDivider();
        } else {
            ((LatestAdditionViewHolder) holder).showDivider();
        }

        ((LatestAdditionViewHolder) holder).bind(nList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return nList != null ? nList.size() : 0;
    }

    /**
     * Clears and refills the existing list rather than swapping it, then redraws every row; null
     * or empty input does nothing, so the old rows stay on screen.
     */
    public void addOpp(ArrayList<Post> post) {
        if (post != null && post.size() > 0) {
            nList.clear();
            nList.addAll(post);
            notifyDataSetChanged();
        }
    }

    /**
     * Hands back the backing list itself when it has rows, and null when it is empty.
     */
    public List<Post> getOpportunities() {
        if (nList.size() > 0) {
            return nList;
        }
        return null;
    }

    public static class LatestAdditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtType, txtTitle, txtDuration;
        private ImageView imgOpp;
        private OpportunityClickListener mListener;
        /**
         * bind sets this for the current post and onClick forwards it, so clicks always carry the
         * most recently bound post's name.
         */
        private String transitionName;
        private LinearLayout divider;
        private LinearLayout layoutCliclable;

        public LatestAdditionViewHolder(@NonNull View itemView, OpportunityClickListener listener) {
            super(itemView);
            mListener = listener;

            layoutCliclable = itemView.findViewById(R.id.layoutCliclable);

            imgOpp = itemView.findViewById(R.id.imgOpp);
            txtType = itemView.findViewById(R.id.txtType);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDuration = itemView.findViewById(R.id.txtDuration);

            layoutCliclable.setOnClickListener(this);

            divider = itemView.findViewById(R.id.divider);
        }

        public void hideDivider() {
            divider.setVisibility(View.GONE);
        }

        public void showDivider() {
            divider.setVisibility(View.VISIBLE);
        }

        private void bind(Post o, int position) {

            txtType.setText(o.getCategoryName());

            // FROM_HTML_MODE_COMPACT needs API 24 (Android N); below that the single-argument
            // fromHtml is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtTitle.setText(Html.fromHtml(o.getTitle(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtTitle.setText(Html.fromHtml(o.getTitle()));
            }

            // Posts without a deadline show a fixed "On Going" label after the region instead of a
            // computed deadline text.
            if (!o.isHasDeadline()) {
                txtDuration.setText(o.getRegion() + " | " + "On Going");
            } else {
                txtDuration.setText(o.getRegion() + " | " + DisplayUtility.getDeadlineDays(o.getDeadline()));
            }

            // Concatenates id and position as strings, e.g. id 7 at position 12 gives "712",
            // giving the image a name that the click listener also receives.
            transitionName = o.getId() + "" + position;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgOpp.setTransitionName(transitionName);
            }

            // Glide displays place_zoom while loading and on failure, and a 0.5 thumbnail request
            // may appear before the full square image.
            Glide.with(imgOpp.getContext())
                    .load(Uri.parse(o.getThubSquare()))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.place_zoom)
                    .error(R.drawable.place_zoom)
                    .into(imgOpp);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the click arrives while the
                // adapter is being updated.
                mListener.onOpportunityClick(getAdapterPosition(), imgOpp, transitionName);
            }
        }

        public interface OpportunityClickListener {
            void onOpportunityClick(int position, ImageView rvLogo, String transitionName);
        }
    }

}
