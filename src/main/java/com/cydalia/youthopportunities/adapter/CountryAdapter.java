/*
 * Adapts a list of Country to rows for a list-based picker, inflating country_list_row and filling
 * in its name and flag.
 */
package com.cydalia.youthopportunities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.model.Country;
import com.cydalia.youthopportunities.util.UITool;

import java.util.ArrayList;

/**
 * Country rows for the country picker: flag and name.
 */
public class CountryAdapter extends ArrayAdapter<Country> {

    public CountryAdapter(Context context, ArrayList<Country> countries) {
        super(context, R.layout.country_list_row, countries);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row when one is given. Inflating with attachToRoot false leaves
        // attaching the row to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.country_list_row, parent, false);
        }
        Country country = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(country.getName());
        ((ImageView) convertView.findViewById(R.id.imgFlag)).setImageDrawable(UITool.getFlags(getContext(), country.getImgName()));
        return convertView;
    }
}
