/*
 * Fills a RecyclerView with posts, each in a latest_addition_list_row with a divider below every
 * row except the last. The adapter stores the caller's list and one click listener, and hands the
 * listener to every LatestAdditionViewHolder it inflates. onBindViewHolder first sets the divider
 * for the position, then binds category, title, region and deadline text, a square thumbnail and a
 * transition name. The holder keeps that name for onClick, which reports position, image view and
 * name. addOpp refreshes the list in place.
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

public class LatestAdditionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list object, not a copy. Changes made by addOpp are visible to the caller as
     * well.
     */
    private ArrayList<Post> nList;
    private LatestAdditionViewHolder.OpportunityClickListener listener;

    public LatestAdditionListAdapter(final ArrayList<Post> list, final LatestAdditionViewHolder.OpportunityClickListener listener) {
        this.nList = list;
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_addition_list_row, parent, false);
        return new LatestAdditionViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Recycled holders may come from the last row, so the divider is explicitly shown again
        // for every other position. With 6 items only position 5 hides it.
        if(position==nList.size()-1)
            ((LatestAdditionViewHolder) holder).hideDivider();
        else
            ((LatestAdditionViewHolder) holder).showDivider();

        ((LatestAdditionViewHolder) holder).bind(nList.get(position), position);
    }


    @Override
    public int getItemCount() {
        // Treats a null list as empty so the RecyclerView simply shows nothing.
        return nList != null ? nList.size() : 0;
    }

    /**
     * Ignores null or empty input, so a refresh with no results keeps the old items on screen.
     * Non-empty input replaces all items and rebinds every row.
     */
    public void addOpp(final ArrayList<Post> list) {
        if (list != null) {
            int c = list.size();
            if (c > 0) {
                nList.clear();
                nList.addAll(list);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives back the live list when it has posts and null when it has none.
     */
    public List<Post> getOpportunities() {
        if (nList.size() > 0)
            return nList;
        else
            return null;
    }

    public static class LatestAdditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OpportunityClickListener mListener;
        private LinearLayout layoutCliclable, divider;
        private ImageView imgOpp;
        private TextView txtTitle, txtType, txtDuration;
        /**
         * Written during bind and read by onClick, keeping the reported name in step with the post
         * now shown in this holder.
         */
        private String transitionName;


        public LatestAdditionViewHolder(@NonNull View itemView, final OpportunityClickListener listener) {
            super(itemView);
            mListener = listener;

            layoutCliclable = itemView.findViewById(R.id.layoutCliclable);
            imgOpp = itemView.findViewById(R.id.imgOpp);
            txtType = itemView.findViewById(R.id.txtType);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            // Clicks are taken only on this inner layout, not on the whole item view.
            layoutCliclable.setOnClickListener(this);
            divider = itemView.findViewById(R.id.divider);
        }

        public void hideDivider() {
            divider.setVisibility(View.GONE);
        }

        public void showDivider() {
            divider.setVisibility(View.VISIBLE);
        }

        private void bind(final Post notification, final int position) {

            txtType.setText(notification.getCategoryName());
            // Uses the flags overload from API 24, where COMPACT mode puts block elements on
            // single line breaks. Earlier versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                txtTitle.setText(Html.fromHtml(notification.getTitle(), Html.FROM_HTML_MODE_COMPACT));
            else
                txtTitle.setText(Html.fromHtml(notification.getTitle()));

            // A post without a deadline reads region, then On Going. One with a deadline shows
            // region and DisplayUtility's text for it.
            if (!notification.isHasDeadline())
                txtDuration.setText(notification.getRegion() + " | " + "On Going");
            else
                txtDuration.setText(notification.getRegion() + " | " + DisplayUtility.getDeadlineDays(notification.getDeadline()));

            // The id and position are joined as text, for example id 7 at position 12 gives 712.
            // This keeps names distinct when one post fills two rows.
            transitionName = notification.getId() + position;
            // Views only support transition names from API 21. On older devices the field is still
            // set for onClick.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                imgOpp.setTransitionName(transitionName);

            // Square thumbnail with a half-resolution preview first. place_zoom shows during
            // loading and on failure.
            Glide.with(imgOpp.getContext())
                    .load(Uri.parse(notification.getThubSquare()))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .thumbnail(0.5f).placeholder(R.drawable.place_zoom).error(R.drawable.place_zoom).into(imgOpp);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Read at tap time so it reflects moves. It is RecyclerView.NO_POSITION if the
                // row's data changed and layout has not run yet.
                int position = getAdapterPosition();
                mListener.onOpportunityClick(position, imgOpp, transitionName);

            }
        }


        public interface OpportunityClickListener {
            void onOpportunityClick(final int position, final ImageView imageView, final String transitionName);

        }
    }
}
