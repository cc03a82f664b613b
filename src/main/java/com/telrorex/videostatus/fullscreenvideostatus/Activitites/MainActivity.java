/*
 * Sets up the home screen. It loads the tab titles from resources into the shared static tabTitles
 * list, then gives the ViewPager a MainPagerAdapter built on the support fragment manager. The
 * menu routes its two items to FavoriteActivity and DownloadsActivity. The titles are replaced
 * before the adapter is attached, so the list is filled by the time the pager is set up.
 */
package com.telrorex.videostatus.fullscreenvideostatus.Activitites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.adapters.MainPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start screen: a tab of the latest videos, then one tab per category, and a menu that leads
 * to the favourites and the downloads.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * "Latest" first, then the category names in the order of the server's category ids.
     */
    public static List<String> tabTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Copied into a new ArrayList because Arrays.asList alone is fixed-size; each onCreate
        // replaces the static list with a fresh one.
        tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tab_titles)));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true is what makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            startActivity(new Intent(this, FavoriteActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_downloads) {
            startActivity(new Intent(this, DownloadsActivity.class));
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
