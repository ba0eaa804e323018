/*
 * Shows a searchable list of countries read from the local database and returns the one the user
 * taps to the calling activity. onCreate sets up the toolbar, the search box and the list, then
 * loads every country. Each edit to the search box reloads the list, filtered by the trimmed text
 * or in full when the text is blank. Every load clears and refills the one countries list the
 * adapter was built on, then notifies the adapter. A tap sends that Country back as the result;
 * the close button and the back key only hide the keyboard and finish.
 */
package com.cydalia.youthopportunities.dialog;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydalia.youthopportunities.R;
import com.cydalia.youthopportunities.adapter.CountryAdapter;
import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.model.Country;
import com.cydalia.youthopportunities.util.DisplayUtility;

import java.util.ArrayList;

public class CountrySearchDialog extends AppCompatActivity implements
        AdapterView.OnItemClickListener
{
    private Toolbar toolbar;
    private EditText etSearch;
    private ListView lvCountryList;

    private CountryAdapter adapter;
    /**
     * Backing list shared with the adapter; loads change it in place rather than replacing it, so
     * a row position always indexes the country shown there.
     */
    private ArrayList<Country> countries;
    /**
     * Opened and closed around each query in GetInfo rather than kept open for the activity's
     * life.
     */
    private YODBAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_search_dialog);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The home button shows a close icon and is handled in onOptionsItemSelected as a cancel.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        etSearch = (EditText) findViewById(R.id.etSearch);

        lvCountryList = (ListView) findViewById(R.id.lvCountryList);
        lvCountryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvCountryList.setOnItemClickListener(this);

        db = new YODBAdapter(this);
        countries = new ArrayList<Country>();
        adapter = new CountryAdapter(this, countries);

        GetInfo();

        etSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged (Editable s)
            {
                // Whitespace-only input trims to empty, so typing only spaces shows the full list
                // again instead of querying with blanks.
                String str = etSearch.getText().toString().trim();
                if (str.length() > 0)
                {
                    GetInfo(str.toString().trim());
                }
                else
                {
                    GetInfo();
                }
            }
        });
    }

    /**
     * Loads every country into countries. Only columns 0, 1, 2 and 5 to 9 are copied into each
     * Country; columns 3 and 4 are skipped, so this mapping depends on the query's column order.
     */
    private void GetInfo() {
        countries.clear();
        db.open();
        Cursor cur = db.getCountries();
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                Country cnt = new Country();
                cnt.setId(cur.getString(0));
                cnt.setName(cur.getString(1));
                cnt.setCountryCode(cur.getString(2));
                cnt.setCurrencyCode(cur.getString(5));
                cnt.setCurrencyName(cur.getString(6));
                cnt.setCurrencySymbol(cur.getString(7));
                cnt.setImgName(cur.getString(8));
                cnt.setPhoneCode(cur.getString(9));
                countries.add(cnt);
            }
        }
        // The cursor is closed before the database so no open cursor outlives its connection.
        cur.close();
        db.close();
        // Reattaching and notifying the adapter makes the list redraw from the refilled countries.
        lvCountryList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same column mapping as GetInfo(), but the rows come from the query overload that takes the
     * search text.
     */
    private void GetInfo(String txtText) {
        countries.clear();
        db.open();
        Cursor cur = db.getCountries(txtText);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                Country cnt = new Country();
                cnt.setId(cur.getString(0));
                cnt.setName(cur.getString(1));
                cnt.setCountryCode(cur.getString(2));
                cnt.setCurrencyCode(cur.getString(5));
                cnt.setCurrencyName(cur.getString(6));
                cnt.setCurrencySymbol(cur.getString(7));
                cnt.setImgName(cur.getString(8));
                cnt.setPhoneCode(cur.getString(9));
                countries.add(cnt);
            }
        }
        cur.close();
        db.close();
        lvCountryList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // With no setResult call, the caller receives RESULT_CANCELED, the default result for
            // a finished activity.
            DisplayUtility.hideKeyboard(this, etSearch);
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key gets the same cancel handling as the close button, so the keyboard is
        // hidden before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            DisplayUtility.hideKeyboard(this, etSearch);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // i indexes countries directly because the adapter displays that same list.
        Country cntr = countries.get(i);
        Intent resultIntent = new Intent();
        // The caller reads the chosen Country from the "CNT" extra; putExtra accepts it only
        // because Country is Parcelable or Serializable.
        resultIntent.putExtra("CNT", cntr);
        setResult(RESULT_OK, resultIntent);

        DisplayUtility.hideKeyboard(this, etSearch);
        this.finish();
    }

}
