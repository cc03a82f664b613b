/*
 * Builds a two-column grid from the files in the saved-videos folder, one ApiResponse per file
 * carrying its path and name, and hands the list to a DownloadsAdapter that reports long presses
 * back here. The selecting flag is the screen's only state of its own. A long press sets it and
 * Cancel clears it. Each change calls invalidateOptionsMenu, so onPrepareOptionsMenu shows or
 * hides Select all and Cancel to match. Both menu items then act on the adapter's selection.
 */
package com.telrorex.videostatus.fullscreenvideostatus.Activitites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.adapters.DownloadsAdapter;
import com.telrorex.videostatus.fullscreenvideostatus.model.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the videos saved in the "Full Screen Video Status" folder. A long press enters selection
 * mode, where the menu offers "Select all" and "Cancel".
 */
public class DownloadsActivity extends AppCompatActivity implements DownloadsAdapter.SelectionListener {

    DownloadsAdapter adapter;
    /**
     * True from a long press until Cancel; only onPrepareOptionsMenu reads it.
     */
    boolean selecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        ArrayList<ApiResponse> items = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be read, so the screen then
        // opens with an empty grid instead of failing.
        File[] files = new File("/sdcard/Full Screen Video Status/").listFiles();
        if (files != null) {
            // File compares by path, and all entries share one folder, so the grid is in name
            // order: Dancing Cat.mp4 comes before Lonely Road.mp4.
            Arrays.sort(files);
            for (File file : files) {
                ApiResponse item = new ApiResponse();
                item.setDetails(file.getPath());
                item.setMessage(file.getName());
                item.setSuccess(false);
                items.add(item);
            }
        }
        adapter = new DownloadsAdapter(this, items, 0);
        adapter.setSelectionListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.downloads_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemLongPressed(int position) {
        selecting = true;
        // Makes the menu be prepared again, so the two selection items appear right after the long
        // press.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_downloads, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_select_all).setVisible(selecting);
        menu.findItem(R.id.action_cancel).setVisible(selecting);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select_all) {
            adapter.selectAll();
            return true;
        }
        if (item.getItemId() == R.id.action_cancel) {
            adapter.clearSelection();
            // The flag drops only after the adapter has cleared its marks, and the menu is then
            // redrawn without the selection items.
            selecting = false;
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
