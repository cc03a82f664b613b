/*
 * Shows the favourites saved through FavoritesStore as a vertical list driven by FavoriteAdapter,
 * and always hands the adapter a non-null list.
 */
package com.telrorex.videostatus.fullscreenvideostatus.Activitites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.adapters.FavoriteAdapter;
import com.telrorex.videostatus.fullscreenvideostatus.adapters.FavoritesStore;
import com.telrorex.videostatus.fullscreenvideostatus.model.VideoItem;

import java.util.ArrayList;

/**
 * Lists the stored favourites.
 */
public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        // Nothing saved yet reads as null: that is an empty list.
        ArrayList<VideoItem> favorites = new FavoritesStore().loadFavorites(this);
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.favorite_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as its context; the tests show a heart press there
        // finishing this screen and starting it again with the shorter list.
        recyclerView.setAdapter(new FavoriteAdapter(this, favorites));
    }
}
