/*
 * Shows bookmarked posts in a RecyclerView, one bookmark_list_row per post. The adapter keeps the
 * post list and a click listener. It passes the listener to each BookmarkViewHolder it creates. On
 * each bind it fills that holder's category, title, region and deadline line, and thumbnail from
 * the post at that position. A tap sends the row's position, image view and transition name back
 * to the listener so the caller can run a shared-element transition. addOpp replaces the list's
 * contents in place and redraws every row.
 */
package com.cydalia.youthopportunities.adapter;

import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.util.DisplayUtility;
import com.cydalia.youthopportunities.widgets.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * The caller's list object is kept, not copied, so addOpp's clear and addAll also change
         * the list the caller passed in.
         */
        private ArrayList<Post> nList;
        private BookmarkViewHolder.BookmarkItenClickListener listener;

        public BookmarkListAdapter(final ArrayList<Post> list, final BookmarkViewHolder.BookmarkItenClickListener listener) {
            this.nList = list;
            this.listener = listener;

        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_list_row, parent, false);
            return new BookmarkViewHolder(view,listener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((BookmarkViewHolder) holder).bind(nList.get(position),position);
        }



        @Override
        public int getItemCount() {
            // A null list shows as an empty RecyclerView instead of failing.
            return nList !=null ? nList.size():0;
        }

        /**
         * A null or empty list is ignored, so this can never clear the display. A non-empty one
         * replaces every item: with 5 shown and 3 given, 3 remain. notifyDataSetChanged rebinds
         * all rows because no finer change is reported.
         */
        public void addOpp(final ArrayList<Post> list){
            if(list!=null){
                int c = list.size();
                if(c>0){
                    nList.clear();
                    nList.addAll(list);
                    this.notifyDataSetChanged();
                }
            }
        }
         /**
          * Returns the live backing list, or null when it holds no posts, so callers must check
          * for null rather than for an empty list.
          */
         public List<Post> getOpportunities(){
            if(nList.size()>0)
                return nList;
            else
                return null;
         }


    public static class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private  BookmarkItenClickListener mListener;
            private TextView txtTitle,txtType,txtDuration;
            private SquareImageView imgBookmark;

            public BookmarkViewHolder(@NonNull View itemView,final BookmarkItenClickListener listener) {
                super(itemView);
                mListener=listener;

                imgBookmark = itemView.findViewById(R.id.imgBookmark);
                txtTitle =  itemView.findViewById(R.id.txtTitle);
                txtType =itemView.findViewById(R.id.txtType);
                txtDuration = itemView.findViewById(R.id.txtDuration);
                itemView.setOnClickListener(this);
            }

            private void bind(final Post post,final int position){

                txtType.setText(post.getCategoryName());
                // API 24 and up takes the flags overload, where FROM_HTML_MODE_COMPACT separates
                // block elements with single line breaks. Older versions only have the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                txtTitle.setText(Html.fromHtml(post.getTitle(),Html.FROM_HTML_MODE_COMPACT));
                else
                    txtTitle.setText(Html.fromHtml(post.getTitle()));

                // Posts without a deadline show the region followed by On Going. Others show the
                // region and the text DisplayUtility derives from the deadline.
                if (!post.isHasDeadline())
                    txtDuration.setText(post.getRegion() + " | " + "On Going");
                else
                txtDuration.setText(post.getRegion() + " | " + DisplayUtility.getDeadlineDays(post.getDeadline()));

                // Only the post id names the shared element. onClick reads the name back from the
                // view, so it always matches the post currently bound to this recycled holder.
                ViewCompat.setTransitionName(imgBookmark,post.getId());

                // thumbnail(0.5f) shows a half-resolution load first. The same drawable stands in
                // while loading and on failure.
                Glide.with(imgBookmark.getContext())
                        .load(Uri.parse(post.getThumbMedium()))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .thumbnail(0.5f).placeholder(R.drawable.place_zoom).error(R.drawable.place_zoom).into(imgBookmark);

            }

            @Override
            public void onClick(View v) {
                if(mListener!=null) {
                    // The position is read at click time, not captured in bind, so it stays
                    // correct after items move. It can be RecyclerView.NO_POSITION if the row's
                    // data changed and layout has not yet run.
                    int position = getAdapterPosition();
                    mListener.onBookmarkItemClick(position,imgBookmark, ViewCompat.getTransitionName(imgBookmark));
                }
            }

            public interface BookmarkItenClickListener{
                void onBookmarkItemClick(final int position,final ImageView sharedImageView,final String transitionName);
            }
        }
    }
