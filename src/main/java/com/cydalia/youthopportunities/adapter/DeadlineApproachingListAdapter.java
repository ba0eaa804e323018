/*
 * Lists posts in a RecyclerView using the latest_addition_list_row layout, with a divider under
 * every row except the last. The adapter keeps the caller's post list and click listener. It
 * builds LatestAdditionViewHolder rows, sets each row's divider, then binds the post's category,
 * title, region and deadline line, and square thumbnail. During bind the holder also stores a
 * transition name. onClick later sends that name back to the listener with the adapter position
 * and image view. addOpp replaces the list contents in place and redraws all rows.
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

public class DeadlineApproachingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself. addOpp clears and refills this same object, so the caller
     * sees those changes too.
     */
    private ArrayList<Post> sList;
    private LatestAdditionViewHolder.OpportunityClickListener listener;

    public DeadlineApproachingListAdapter(final ArrayList<Post> list, final LatestAdditionViewHolder.OpportunityClickListener listener) {
        this.sList = list;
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

        // Both branches are needed because holders are recycled. A holder last used for the final
        // row would otherwise keep its divider hidden at some other position. In a 4-item list
        // only position 3 hides it.
        if(position==sList.size()-1)
            ((LatestAdditionViewHolder) holder).hideDivider();
        else
            ((LatestAdditionViewHolder) holder).showDivider();

        ((LatestAdditionViewHolder) holder).bind(sList.get(position), position);
    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of failing.
        return sList != null ? sList.size() : 0;
    }

    /**
     * A null or empty list leaves the current items untouched, so this never empties the display.
     * Otherwise every old item is replaced and all rows are rebound.
     */
    public void addOpp(final ArrayList<Post> list) {
        if (list != null) {
            int c = list.size();
            if (c > 0) {
                sList.clear();
                sList.addAll(list);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the live list, or null rather than an empty list when there are no posts.
     */
    public List<Post> getOpportunities() {
        if (sList.size() > 0)
            return sList;
        else
            return null;
    }

    public static class LatestAdditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OpportunityClickListener mListener;
        private LinearLayout layoutCliclable,divider;
        private ImageView imgOpp;
        private TextView txtTitle, txtType, txtDuration;
        /**
         * Set on each bind and read in onClick, so a click reports the name of the post currently
         * bound to this recycled holder.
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
            // Only this inner layout receives taps, so other parts of the row do not call the
            // listener.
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
            // The flags overload needs API 24. COMPACT mode separates block elements with single
            // line breaks, and older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                txtTitle.setText(Html.fromHtml(notification.getTitle(), Html.FROM_HTML_MODE_COMPACT));
            else
                txtTitle.setText(Html.fromHtml(notification.getTitle()));

            // Without a deadline the line reads region, then On Going. Otherwise it shows the
            // region and DisplayUtility's text for the deadline.
            if (!notification.isHasDeadline())
                txtDuration.setText(notification.getRegion() + " | " + "On Going");
            else
                txtDuration.setText(notification.getRegion() + " | " + DisplayUtility.getDeadlineDays(notification.getDeadline()));

            // Id and position are joined as text: id 42 at position 3 gives 423. The same post in
            // two rows therefore gets two different names.
            transitionName = notification.getId() + position;
            // setTransitionName exists only from API 21. Below that the view gets no name, though
            // the field still holds it for onClick.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                imgOpp.setTransitionName(transitionName);

            // Loads the square thumbnail, showing a half-resolution version first. place_zoom
            // stands in while loading and on error.
            Glide.with(imgOpp.getContext())
                    .load(Uri.parse(notification.getThubSquare()))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .thumbnail(0.5f).placeholder(R.drawable.place_zoom).error(R.drawable.place_zoom).into(imgOpp);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Read when tapped so it follows moves. It can be RecyclerView.NO_POSITION if the
                // data changed and layout has not yet run.
                int position = getAdapterPosition();
                mListener.onOpportunityClick(position, imgOpp, transitionName);
            }
        }


        public interface OpportunityClickListener {
            void onOpportunityClick(final int position, final ImageView imageView, final String transitionName);

        }
    }
}
