/*
 * Feeds a ListView with notification rows. Each row shows the post title, category, location and
 * deadline line, and thumbnail, and the row is tinted when the read flag is 1. Views are recycled
 * through a ViewHolder kept in each row's tag. A tap opens OpportunityDetailsActivity for that
 * notification's post. A read one opens straight away. An unread one is first marked read through
 * YODBAdapter, and only if that update succeeds is it opened and then reported to the
 * OnListRefreshListener so the owner can reload. TakeAction copies the notification fields into a
 * Post for the detail screen.
 */
package com.cydalia.youthopportunities.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydalia.youthopportunities.OpportunityDetailsActivity;
import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.model.Notification;
import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.util.DisplayUtility;
import com.cydalia.youthopportunities.util.L;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {

    /**
     * An AppCompatActivity because TakeAction starts activities and sets their transition
     * animations through it.
     */
    private AppCompatActivity context;
    private ArrayList<Notification> nList;
    private OnListRefreshListener listener;

    public NotificationListAdapter(AppCompatActivity context, final ArrayList<Notification> list, final OnListRefreshListener listener) {
        this.context = context;
        this.nList = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list.
        return nList.size();
    }

    @Override
    public Object getItem(int position) {
        return nList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {

        ViewHolder holder;
        // A fresh row is inflated once and its holder stored in the tag. Recycled rows reuse that
        // holder, so findViewById runs only on creation.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.notification_list_row, parent, false);
            holder = new NotificationListAdapter.ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (NotificationListAdapter.ViewHolder) itemView.getTag();
        }

        holder.bind(nList.get(position), position);

        return itemView;
    }

    private class ViewHolder {

        private TextView txtTitle, txtType, txtDuration;
        private ImageView imgOpp;
        private LinearLayout layoutCliclable;
        private View mainView;


        public ViewHolder(View view) {
            mainView = view;
            layoutCliclable = view.findViewById(R.id.layoutCliclable);
            imgOpp = view.findViewById(R.id.imgOpp);
            txtType = view.findViewById(R.id.txtType);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtDuration = view.findViewById(R.id.txtDuration);
        }

        public void bind(final Notification notification, final int position) {

            L.d("ntf", notification.getpTitle());
            // The read flag is text. Only 1, ignoring case, counts as read, and both colours are
            // set each time because a recycled row may carry the other one.
            if (notification.getRead().equalsIgnoreCase("1")) {
                mainView.setBackgroundColor(Color.parseColor("#faefef"));
            } else {
                mainView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            txtType.setText(notification.getpCategory());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtTitle.setText(Html.fromHtml(notification.getpTitle(), Html.FROM_HTML_MODE_COMPACT));
            } else
                txtTitle.setText(Html.fromHtml(notification.getpTitle()));

            // Also compared as text: any value other than 1 means no deadline, and the line shows
            // On Going.
            if (!notification.getHasDeadline().equalsIgnoreCase("1"))
                txtDuration.setText(notification.getpLocation() + " | " + "On Going");
            else
                txtDuration.setText(notification.getpLocation() + " | " + DisplayUtility.getDeadlineDays(notification.getpDeadline()));

            // String concatenation, so pid 42 at position 3 gives 423. The click listener below
            // captures it together with imgOpp.
            final String transitionName = notification.getPid() + String.valueOf(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                imgOpp.setTransitionName(transitionName);

            Glide.with(context)
                    .load(Uri.parse(notification.getpThumb()))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .thumbnail(0.5f).placeholder(R.drawable.place_zoom).error(R.drawable.place_zoom).into(imgOpp);

            // The position is stored in the clickable layout's view id and overwritten on every
            // bind. The listener therefore reads the position of the notification now shown in
            // this recycled row.
            layoutCliclable.setId(position);

            // A new listener replaces the previous one on every bind.
            layoutCliclable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    int position = v.getId();
                    final Notification blogDetail = nList.get(position);
                    if (blogDetail.getRead().equalsIgnoreCase("1")) {
                        TakeAction(blogDetail, transitionName, imgOpp);
                    } else {

                        // The database is opened only for unread notifications. Read ones never
                        // touch it.
                        YODBAdapter dbAdapter = new YODBAdapter(context);
                        dbAdapter.open();
                        // If the update fails, nothing opens and no refresh is requested, so the
                        // tap has no visible effect.
                        final boolean b = dbAdapter.updateNotification(blogDetail.getId());
                        if (b) {
                            dbAdapter.close();
                            TakeAction(blogDetail, transitionName, imgOpp);
                            // Runs after the detail screen is started so the owner can reload and
                            // show the row as read.
                            listener.OnListRefresh();
                        }
                        dbAdapter.close();
                    }
                }
            });
        }

    }

    private void TakeAction(final Notification take, final String transitionName, final ImageView view) {

        if (take != null) {
            // Only fields a notification stores are copied into the new Post. Anything else stays
            // as the Post constructor leaves it.
            Post details = new Post();
            details.setId(take.getPid());
            details.setTitle(take.getpTitle());
            details.setDeadline(take.getpDeadline());

            if (take.getHasDeadline().equalsIgnoreCase("1"))
                details.setHasDeadline(true);
            else
                details.setHasDeadline(false);

            details.setThubSquare(take.getpThumb());
            details.setThumbFull(take.getpFull());
            details.setCategoryName(take.getpCategory());

            // The Post goes under post_details, and the transition name under
            // post_image_transition_name so the detail screen can match the shared image.
            Intent intent = new Intent(context, OpportunityDetailsActivity.class);
            intent.putExtra("post_details", details);
            intent.putExtra("post_image_transition_name", transitionName);
            // From API 21 the thumbnail animates as a shared element under transitionName. Earlier
            // versions get a slide animation, which overridePendingTransition applies only when
            // called right after startActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, transitionName);
                context.startActivity(intent, options.toBundle());
            } else {
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }

    }

    public interface OnListRefreshListener {
        void OnListRefresh();
    }

}
