/*
 * Merges several list adapters into one ListView adapter, with a header row in front of each
 * section's own rows. Sections sit in a LinkedHashMap in the order added, and their titles go into
 * an ArrayAdapter in that same order, so the n-th section's header is headers item n. getItem,
 * getItemViewType and getView all walk the sections the same way. Each subtracts a section's size
 * plus one from the position until it falls inside a section.
 */
package com.cydalia.youthopportunities.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.cydalia.youthopportunities.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationSectionAdapter extends BaseAdapter {

    /**
     * Iteration order must match the order titles were added to headers, since getView counts
     * header indices while walking this map.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    public static final int TYPE_SECTION_HEADER = 0;
    private ArrayAdapter<String> headers;


    public NotificationSectionAdapter(Context context) {
        // An ArrayAdapter built with only a layout requires that layout's root to be a TextView.
        headers = new ArrayAdapter<String>(context, R.layout.list_header);
    }

    /**
     * Titles must be distinct. A repeated title replaces its map entry but still appends a header,
     * and then header indices and sections no longer line up.
     */
    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
    }

    public void refresh() {
        // Every sub-adapter is cast to NotificationListAdapter. Sections of any other type make
        // this throw ClassCastException.
        for (Object section : this.sections.keySet()) {
            Adapter subAdapter = sections.get(section);
            ((NotificationListAdapter) subAdapter).notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            // With section A holding 2 items and B holding 3, position 4 is past A's 3 rows and
            // becomes 1. Within B that gives B.getItem(0).
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        // Reached only for a position past the last section.
        return null;
    }

    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        // For sections of 2 and 3 items this gives 3 + 4 = 7 rows.
        for (Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        // Headers take type 0 and each section gets its own block of types after it, so ListView
        // never offers one section's recycled row to another.
        for (Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return TYPE_SECTION_HEADER;
            // If both sections report one type, A's rows return 1 and B's rows return 2. Positions
            // past the end return -1.
            if (position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be tapped.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // convertView is passed straight through. The view types ensure ListView only supplies
            // a view of the matching kind.
            if (position == 0) return headers.getView(sectionnum, convertView, parent);
            if (position < size) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Flattened position is the id, so ids shift when any section changes size.
        return position;
    }

}
