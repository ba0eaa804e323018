/*
 * Shows search results as rows built from search_list_row, with one Post per row.
 * onCreateViewHolder gives every holder the same click listener. onBindViewHolder first sets the
 * row's divider and then calls bind, which fills in the category, the HTML title, the region with
 * deadline text, and a square image loaded through Glide. bind also stores a transition name that
 * onClick later passes to the listener together with the image view, so a row must be bound before
 * its click means anything.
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

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's own list object, not a copy, so addOpp and removeList change the list the
     * caller passed in; getItemCount treats null as zero rows.
     */
    private ArrayList<Post> nList = null;
    private SerchItemViewHolder.OpportunityClickListener listener = null;

    public SearchListAdapter(ArrayList<Post> list, SerchItemViewHolder.OpportunityClickListener listener) {
        this.nList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.search_list_row, parent, false);
        return new SerchItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only the final position hides its divider; all other positions set it visible again
        // because holders move between positions. With 5 posts, position 4 hides it and 0 to 3
        // show it.
        if (position == nList.size() - 1) {
            ((SerchItemViewHolder) holder).hideDivider();
        } else {
            ((SerchItemViewHolder) holder).showDivider();
        }

        ((SerchItemViewHolder) holder).bind(nList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return nList != null ? nList.size() : 0;
    }

    /**
     * Refills the same list in place and redraws every row; a null or empty argument leaves the
     * current rows untouched, so clearing goes through removeList.
     */
    public void addOpp(ArrayList<Post> post) {
        if (post != null && post.size() > 0) {
            nList.clear();
            nList.addAll(post);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, or null rather than an empty list when there are no rows.
     */
    public List<Post> getOpportunities() {
        if (nList.size() > 0) {
            return nList;
        }
        return null;
    }

    public void removeList() {
        if (nList != null && nList.size() > 0) {
            nList.clear();
            notifyDataSetChanged();
        }
    }

    public static class SerchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtType, txtTitle, txtDuration;
        private ImageView imgOpp;
        private OpportunityClickListener mListener;
        /**
         * Written by bind and read by onClick, so a click reports the name from the post last
         * bound to this holder.
         */
        private String transitionName;
        private LinearLayout divider;
        private LinearLayout layoutCliclable;

        public SerchItemViewHolder(@NonNull View itemView, OpportunityClickListener listener) {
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

            // The overload with a mode flag exists only from Android N; older releases use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtTitle.setText(Html.fromHtml(o.getTitle(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtTitle.setText(Html.fromHtml(o.getTitle()));
            }

            if (!o.isHasDeadline()) {
                txtDuration.setText(o.getRegion() + " | " + "On Going");
            } else {
                txtDuration.setText(o.getRegion() + " | " + DisplayUtility.getDeadlineDays(o.getDeadline()));
            }

            // Post id and row position are concatenated, e.g. id 42 at position 3 gives "423"; the
            // same string goes on the image and to the listener.
            transitionName = o.getId() + "" + position;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgOpp.setTransitionName(transitionName);
            }

            // Shows the drawable while loading and again if the load fails; thumbnail(0.5f) first
            // displays a half-size version of the same image.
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
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter's data
                // is being updated, and that value is passed on unchanged.
                mListener.onOpportunityClick(getAdapterPosition(), imgOpp, transitionName);
            }
        }

        public interface OpportunityClickListener {
            void onOpportunityClick(int position, ImageView rvLogo, String transitionName);
        }
    }

}
