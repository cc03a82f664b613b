/*
 * Stores the favourite videos as one Gson JSON string under "Stories_Favorite" in the private
 * "Stories" SharedPreferences. Each add or remove loads the whole list, changes it and writes the
 * whole list back. The list keeps insertion order, and removeFavorite's index depends on that
 * order.
 */
package com.telrorex.videostatus.fullscreenvideostatus.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.telrorex.videostatus.fullscreenvideostatus.model.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FavoritesStore {

    public ArrayList<VideoItem> loadFavorites(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Stories",
                Context.MODE_PRIVATE);

        // Returns null, not an empty list, when nothing has ever been saved, so callers must check
        // for null.
        if (!preferences.contains("Stories_Favorite")) {
            return null;
        }
        Gson gson = new Gson();
        String json = preferences.getString("Stories_Favorite",null );
        // The TypeToken subclass keeps the generic type so that Gson builds an ArrayList of
        // VideoItem, not of plain maps.
        ArrayList<VideoItem> favoritesList = gson.fromJson(json,
                new TypeToken<ArrayList<VideoItem>>() {}.getType());

        return favoritesList;
    }

    public void addFavorite(Context context, VideoItem video) {
        List<VideoItem> favorites = loadFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<VideoItem>();
        // No duplicate check is done here. VideoListAdapter checks isFavorite before adding.
        favorites.add(video);
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, VideoItem video,int position) {
        ArrayList<VideoItem> favorites = loadFavorites(context);
        if (favorites != null) {
            // Removes by index only. An index past the end throws IndexOutOfBoundsException.
            favorites.remove(position);
            Toast.makeText(context,"Video Removed From Favorites\n Refreshing",Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);

        }
    }

    public void saveFavorites(Context context, List<VideoItem> favorites) {
        SharedPreferences pref = context.getSharedPreferences("Stories",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favorites);
        editor.putString("Stories_Favorite", json);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next load sees the change.
        editor.apply();
    }

}
