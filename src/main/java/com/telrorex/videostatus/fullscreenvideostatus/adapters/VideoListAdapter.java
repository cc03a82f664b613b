/*
 * Shows a growing list of remote videos, each row with a title, poster, heart button and a banner
 * ad on every fifth row. Videos are appended with addVideo or addVideos, and each append announces
 * its own insertion. Favourite state is read from FavoritesStore on each bind and each heart tap
 * by scanning the stored list for a matching id. The heart's "red"/"grey" tag mirrors that state.
 * Tapping a card opens VideoViewActivity with the VideoItem.
 */
package com.telrorex.videostatus.fullscreenvideostatus.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.VideoViewActivity;
import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.Utilities.ActionHelper;
import com.telrorex.videostatus.fullscreenvideostatus.model.VideoItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VideoItem> videos;
    private Context context;
    private Context appContext;
    FavoritesStore favorites;

    public VideoListAdapter(Context ctx) {
        this.context = ctx;
        this.appContext = ctx;
        favorites = new FavoritesStore();
        videos = new ArrayList<>();
    }

    public void addVideo(VideoItem videoItem) {
        videos.add(videoItem);
        // The new item's index is the size after adding minus one. For example, a list of 4
        // becomes 5 and the insert is reported at 4.
        notifyItemInserted(videos.size() - 1);
    }

    public void addVideos(List<VideoItem> videoItems) {
        // Each item is announced separately, so a batch of n items triggers n insert
        // notifications.
        for (VideoItem videoItem : videoItems) {
            addVideo(videoItem);
        }
    }

    /**
     * Videos match by id alone. A null id on the first video throws NullPointerException.
     */
    public boolean isSameVideo(VideoItem video1, VideoItem video2) {
        String id1 = video1.getId();
        String id2 = video2.getId();
        if (id1.equals(id2))
            return true;
        else
            return false;

    }

    @Override
    public int getItemCount() {
        if (videos == null)
            return 0;
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so the guard in onBindViewHolder never returns early.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoItem video = videos.get(position);
        if (getItemViewType(position) != 0)
            return;

        final VideoViewHolder viewHolder = (VideoViewHolder) holder;

        // Show the banner on every fifth item
        if (position % 5 == 0) {
            // Positions 0, 5, 10 and so on show the banner, so the first row has one. For example,
            // 7 % 5 = 2, so row 7 hides it. Both branches are needed because recycled holders keep
            // their last visibility.
            viewHolder.adView.setVisibility(View.VISIBLE);
        } else {

            viewHolder.adView.setVisibility(View.GONE);
        }


        viewHolder.titleView.setText(video.getTitle());
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoViewActivity.class);
                intent.putExtra("VideosResult", video);
                context.startActivity(intent);
            }
        });

        // Reads and parses the whole stored list from SharedPreferences on every bind.
        if (viewHolder.isFavorite(video)) {
            viewHolder.moreButton.setImageResource(R.drawable.ic_favourite);
            viewHolder.moreButton.setTag("red");
        } else {
            viewHolder.moreButton.setImageResource(R.drawable.heart);
            viewHolder.moreButton.setTag("grey");
        }


        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ActionHelper.onUserAction(context);
                // Shows the message only when the video is stored and the heart is red. Otherwise
                // it stores the video and turns the heart red.
                if (viewHolder.isFavorite(video) && viewHolder.moreButton.getTag().toString().equalsIgnoreCase("red")) {

                    Toast.makeText(context, "Video Already added Favorite", Toast.LENGTH_SHORT).show();
                }else{
                    favorites.addFavorite(context, video);
                    viewHolder.moreButton.setImageResource(R.drawable.ic_favourite);
                    viewHolder.moreButton.setTag("red");
                    Toast.makeText(context, "Video Added to Favorites", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Newlines are removed from the URL before loading, as on the favourites screen.
        String thumbnailUrl = video.getThumbnailUrl().replace("\n", "");
        Glide.with(context).load(thumbnailUrl).placeholder(R.drawable.placeholdericon).into(viewHolder.posterView);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent,
                false);
        return new VideoViewHolder(root);
    }


    /**
     * View holder to display each RecylerView item
     */
    protected class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView posterView;
        ImageView moreButton;
        AdView adView;

        LinearLayout cardView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            // The ad is requested once, when the holder is created, with the emulator as a test
            // device. Recycled holders keep their loaded ad, and binding only switches its
            // visibility.
            adView = (AdView) itemView.findViewById(R.id.adViewad);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            adView.loadAd(adRequest);


            titleView = (TextView) itemView.findViewById(R.id.movie_title);
            moreButton = (ImageView) itemView.findViewById(R.id.listmore);
            posterView = (ImageView) itemView.findViewById(R.id.movie_poster);
            cardView = (LinearLayout) itemView.findViewById(R.id.videocard);

        }

        /**
         * Scans the stored favourites in order and stops at the first id match. It returns false
         * when nothing has been saved.
         */
        public boolean isFavorite(VideoItem video) {
            List<VideoItem> favoriteList = favorites.loadFavorites(context);
            Boolean isFound = false;
            if (favoriteList != null) {
                for (VideoItem favorite : favoriteList) {
                    if (isSameVideo(favorite, video)) {
                        isFound = true;
                        break;
                    }
                }
            }
            return isFound;
        }

    }
}
