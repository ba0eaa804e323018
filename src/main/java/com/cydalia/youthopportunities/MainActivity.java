/*
 * Hosts the home UI. onCreate wires the toolbar and drawer toggle, fills the drawer through
 * buildMenu, and routes each bottom-bar selection through showTab into the single R.id.container.
 * Drawer taps arrive in onMenuItemClick, which does one of four things: switches back to the
 * Latest tab, swaps in a Circle or category fragment, flips the local/global preference, or opens
 * links. The saved country code in PrefsHelper is shared state that shapes the drawer's second
 * group and the flag in the options menu. That code is set either from the country picker result
 * or, while none is saved, from a geo-IP lookup run by CountryLoader; both paths end in
 * countryChanged. A static reference to the latest created instance lets fragments show a retry
 * snackbar or hide the bottom bar.
 */
package com.cydalia.youthopportunities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.youthopportunities.adapter.YOMenuAdapter;
import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.dialog.CountrySearchDialog;
import com.cydalia.youthopportunities.event.LocalEvent;
import com.cydalia.youthopportunities.fragment.BookmarkFragment;
import com.cydalia.youthopportunities.fragment.DeadlineFragment;
import com.cydalia.youthopportunities.fragment.GlobalOpportunityFragment;
import com.cydalia.youthopportunities.fragment.LatestAdditionFragment;
import com.cydalia.youthopportunities.fragment.PopularFragment;
import com.cydalia.youthopportunities.fragment.TrendingFragment;
import com.cydalia.youthopportunities.fragment.YoCircleFragment;
import com.cydalia.youthopportunities.listener.NetworkDiscoveryListener;
import com.cydalia.youthopportunities.loader.CountryLoader;
import com.cydalia.youthopportunities.model.Country;
import com.cydalia.youthopportunities.model.YOMenu;
import com.cydalia.youthopportunities.util.NavMenuUtil;
import com.cydalia.youthopportunities.util.PrefsHelper;
import com.cydalia.youthopportunities.util.UITool;
import com.cydalia.youthopportunities.util.WebUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: toolbar, drawer menu, the home lists behind the bottom bar, and the drawer's
 * category and Circle screens in the same container.
 */
public class MainActivity extends AppCompatActivity implements
        YOMenuAdapter.YOMenuViewHolder.MenuItenClickListener, LoaderManager.LoaderCallbacks<String> {

    /**
     * Endpoint handed to CountryLoader. Its reply is looked up as a code in the countries table in
     * onLoadFinished.
     */
    private static final String GEO_IP_URL = "http://ip-api.example/";
    /**
     * Loader id for the country lookup, the only loader this activity starts.
     */
    private static final int COUNTRY_LOADER = 301;
    /**
     * Request code matched in onActivityResult for the country picker.
     */
    private static final int COUNTRY_REQUEST = 401;

    /**
     * Set on every onCreate so the static helpers below reach the current activity. It is null
     * until the first onCreate, which those helpers check for.
     */
    private static MainActivity mInstance;

    private DrawerLayout drawer;
    private Toolbar toolbar;
    private BottomNavigationView bottomBar;
    /**
     * Kept as a field because buildMenu refills it and onMenuItemClick resolves clicked positions
     * through it.
     */
    private YOMenuAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // Zero is passed for both the open and close description string resources.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0);
        drawer.addDrawerListener(toggle);
        // syncState aligns the toolbar icon with the drawer's current open or closed state once
        // the toggle is attached.
        toggle.syncState();

        RecyclerView rvMenu = findViewById(R.id.rvMenu);
        rvMenu.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new YOMenuAdapter(this);
        rvMenu.setAdapter(menuAdapter);
        buildMenu();

        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.inflateMenu(R.menu.bottom_menu);
        // Returning true lets the bar mark the tapped item as selected.
        bottomBar.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // that was shown, and adding Latest again would replace it.
        if (savedInstanceState == null) {
            showTab(R.id.tabLatest);
        }

        // The geo-IP lookup runs only while no country code is saved. forceLoad starts the load at
        // once.
        if (PrefsHelper.getCountryCode(this) == null) {
            LoaderManager.getInstance(this).initLoader(COUNTRY_LOADER, null, this).forceLoad();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count may have changed on another screen.
        invalidateOptionsMenu();
    }

    /**
     * Rebuilds the drawer items as three groups in a fixed order. The second group depends on the
     * saved country code, so this runs again after a country or scope change. The whole list is
     * handed to the adapter each time.
     */
    private void buildMenu() {
        List<Object> list = new ArrayList<>();
        list.addAll(NavMenuUtil.getGroupOne());
        list.addAll(NavMenuUtil.getGroupTwo(this, PrefsHelper.getCountryCode(this)));
        list.addAll(NavMenuUtil.getGroupThree());
        menuAdapter.addList(list);
    }

    /**
     * Maps a bottom-bar id to a new fragment. Any unmatched id, including R.id.tabLatest, yields
     * the latest-additions list. It also restores the app title and shows the bar, undoing what a
     * drawer screen or hideBottombar changed.
     */
    private void showTab(int tabId) {
        Fragment fragment;
        if (tabId == R.id.tabTrending) {
            fragment = new TrendingFragment();
        } else if (tabId == R.id.tabDeadline) {
            fragment = new DeadlineFragment();
        } else if (tabId == R.id.tabPopular) {
            fragment = new PopularFragment();
        } else if (tabId == R.id.tabBookmark) {
            fragment = new BookmarkFragment();
        } else {
            fragment = new LatestAdditionFragment();
        }
        toolbar.setTitle(R.string.app_name);
        bottomBar.setVisibility(View.VISIBLE);
        showFragment(fragment);
    }

    /**
     * Replaces whatever the container holds without adding to the back stack, so Back leaves the
     * activity rather than stepping through earlier screens.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onMenuItemClick(int position) {
        // The position indexes the adapter's list in the order buildMenu built it. The drawer
        // closes before any branch runs.
        YOMenu menu = menuAdapter.getMenuItem(position);
        drawer.closeDrawer(GravityCompat.START);
        switch (menu.getId()) {
            case NavMenuUtil.HOME_MENU:
                bottomBar.setSelectedItemId(R.id.tabLatest);
                showTab(R.id.tabLatest);
                break;
            case NavMenuUtil.YO_CIRCLE_MENU:
                toolbar.setTitle(menu.getTitle());
                showFragment(new YoCircleFragment());
                break;
            case NavMenuUtil.LOCAL_MENU:
            case NavMenuUtil.GLOBAL_MENU:
                // The local and global items share one branch. The flag is true only for the
                // global item, and the current country code is stored again with it. A LocalEvent
                // goes to the default EventBus for any registered subscriber, and the drawer is
                // rebuilt because its second group reflects the scope.
                PrefsHelper.setCountryPrefs(this, menu.getId() == NavMenuUtil.GLOBAL_MENU, PrefsHelper.getCountryCode(this));
                EventBus.getDefault().post(new LocalEvent());
                buildMenu();
                break;
            case NavMenuUtil.FAQ_MENU:
                openLink(WebUtil.POST_OPP_URL);
                break;
            case NavMenuUtil.CONTACT_MENU:
                // The dialog lists the raw link strings, and the tapped index picks the same entry
                // to open.
                String[] links = {WebUtil.ETL_URL, WebUtil.ICTD_URL};
                new AlertDialog.Builder(this).setTitle(menu.getTitle())
                        .setItems(links, (dialog, which) -> openLink(links[which])).show();
                break;
            default:
                // Any other menu id is used as the category id for the opportunity list, with the
                // menu title in the toolbar.
                GlobalOpportunityFragment fragment = new GlobalOpportunityFragment();
                fragment.setCategoryId(menu.getId());
                toolbar.setTitle(menu.getTitle());
                showFragment(fragment);
                break;
        }
    }

    private void openLink(String url) {
        // Hands the url to whichever app handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again on each invalidateOptionsMenu, so the unread count and flag are read fresh
        // from the database each time.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        YODBAdapter db = new YODBAdapter(this);
        db.open();
        int unread = db.getReadNotification();
        String code = PrefsHelper.getCountryCode(this);
        Country country = code == null ? null : db.getCountry(code);
        db.close();
        // A count of 0 keeps the title from the menu resource. For example, 3 unread gives
        // "Notifications (3)".
        if (unread > 0) {
            menu.findItem(R.id.action_notifications).setTitle("Notifications (" + unread + ")");
        }
        // With no saved code the lookup is skipped; a code missing from the table also leaves the
        // country item as inflated.
        if (country != null) {
            Drawable flag = UITool.getFlags(this, country.getImgName());
            UITool.updateMenuWithIcon(menu.findItem(R.id.action_country), country.getName(), flag, this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_country) {
            // The picker returns the chosen Country under the "CNT" extra, which onActivityResult
            // handles.
            startActivityForResult(new Intent(this, CountrySearchDialog.class), COUNTRY_REQUEST);
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, are ignored.
        if (requestCode == COUNTRY_REQUEST && resultCode == RESULT_OK && data != null) {
            Country country = data.getParcelableExtra("CNT");
            // The last argument is true here, while the geo-IP path in onLoadFinished passes
            // false.
            PrefsHelper.setCountryCode(this, country.getCountryCode(), country.getName(), true);
            countryChanged();
        }
    }

    /**
     * Shared tail of both country paths: the options menu shows the flag, and the drawer's second
     * group depends on the code.
     */
    private void countryChanged() {
        invalidateOptionsMenu();
        buildMenu();
    }

    @NonNull
    @Override
    public Loader<String> onCreateLoader(int id, @Nullable Bundle args) {
        // Only COUNTRY_LOADER is ever started here, so the id is not checked.
        return new CountryLoader(this, GEO_IP_URL);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<String> loader, String code) {
        // A failed lookup saves nothing, so the next onCreate runs the lookup again.
        if (code == null) {
            return;
        }
        YODBAdapter db = new YODBAdapter(this);
        db.open();
        Country country = db.getCountry(code);
        db.close();
        // A code missing from the countries table is dropped without saving anything.
        if (country != null) {
            PrefsHelper.setCountryCode(this, country.getCountryCode(), country.getName(), false);
            countryChanged();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<String> loader) {
    }

    /**
     * Tells that there is no connection; Retry hands the fragment its onNetworkAvailable().
     */
    public static void showNetworkSnackBar(Fragment fragment) {
        // Does nothing before any MainActivity has been created.
        if (mInstance == null) {
            return;
        }
        // The snackbar stays until it is dismissed or replaced. The fragment must implement
        // NetworkDiscoveryListener; the cast happens only when Retry is tapped.
        Snackbar.make(mInstance.findViewById(R.id.container), "No internet connection", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", v -> ((NetworkDiscoveryListener) fragment).onNetworkAvailable())
                .show();
    }

    /**
     * The bar stays hidden until showTab runs again and sets it visible.
     */
    public static void hideBottombar() {
        if (mInstance != null) {
            mInstance.bottomBar.setVisibility(View.GONE);
        }
    }
}
