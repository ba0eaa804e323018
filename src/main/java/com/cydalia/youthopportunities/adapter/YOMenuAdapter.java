/*
 * Renders a menu made of Divider and YOMenu entries in one list. getItemViewType returns
 * DIVIDER_VIEW for Divider instances and ITEM_VIEW for everything else, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder binds titles only for item rows. addList
 * replaces the contents, and a click reports only the adapter position, which getMenuItem turns
 * back into the entry. The list field is static, so all instances share it, and each constructor
 * replaces it with a new empty list.
 */
package com.cydalia.youthopportunities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.model.Divider;
import com.cydalia.youthopportunities.model.YOMenu;

import java.util.ArrayList;
import java.util.List;

public class YOMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every YOMenuAdapter reads and writes this one list; it holds Divider and YOMenu
     * objects, and each non-Divider element is cast to YOMenu when bound.
     */
    private static List<Object> list = null;
    private YOMenuViewHolder.MenuItenClickListener listener = null;

    private final int DIVIDER_VIEW = 0;
    private final int ITEM_VIEW = 1;

    public YOMenuAdapter(YOMenuViewHolder.MenuItenClickListener listener) {
        this.listener = listener;
        list = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == DIVIDER_VIEW) {
            return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.divider_item_layout, parent, false));
        } else {
            return new YOMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.yomenu_item_row, parent, false), listener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Divider rows carry no data, so only item rows are bound.
        if (holder.getItemViewType() == ITEM_VIEW) {
            ((YOMenuViewHolder) holder).bind((YOMenu) list.get(position));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For example, [YOMenu, Divider, YOMenu] gives view types 1, 0, 1.
        if (list.get(position) instanceof Divider) {
            return DIVIDER_VIEW;
        } else {
            return ITEM_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears the old shared list unless the caller hands the same list back, then adopts the
     * caller's list itself; later changes the caller makes show up here. Null or empty input is
     * ignored.
     */
    public void addList(List<Object> list) {
        if (list != null && list.size() > 0) {
            if (this.list != list) {
                this.list.clear();
            }
            this.list = list;
            notifyDataSetChanged();

        }
    }

    /**
     * Casts without a type check, so the position must point at a YOMenu rather than a Divider; it
     * returns null only when the list is empty.
     */
    public YOMenu getMenuItem(int position) {

        if (list != null && list.size() > 0) {
            return (YOMenu) this.list.get(position);
        }
        return null;

    }

    public static class YOMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtTitle;
        private MenuItenClickListener mListener;

        public YOMenuViewHolder(@NonNull View itemView, MenuItenClickListener listener) {
            super(itemView);
            mListener = listener;
            txtTitle = itemView.findViewById(R.id.txtTitle);

            itemView.setOnClickListener(this);
        }

        private void bind(YOMenu o) {
            txtTitle.setText(o.getTitle());
        }

        @Override
        public void onClick(View v) {
            if (null != mListener) {
                // The listener receives only the position; getMenuItem resolves it to the YOMenu
                // entry.
                mListener.onMenuItemClick(getAdapterPosition());
            }
        }

        public interface MenuItenClickListener {
            void onMenuItemClick(int position);
        }
    }

    private static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

}
