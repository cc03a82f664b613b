/*
 * Lists the saved favourite videos, each row with a thumbnail, a title and a heart button. Tapping
 * a thumbnail opens VideoViewActivity with that VideoItem as the "VideosResult" extra. Each
 * holder's heart starts red. Tapping it while red removes the entry from FavoritesStore by row
 * position, empties the in-memory list and restarts FavoriteActivity so the screen reloads from
 * storage. Removal by index relies on this list having the same order as the stored favourites.
 */
package com.telrorex.videostatus.fullscreenvideostatus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.FavoriteActivity;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.VideoViewActivity;
import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.Utilities.ActionHelper;
import com.telrorex.videostatus.fullscreenvideostatus.model.VideoItem;

import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter{

    Context context;
    /**
     * Used only for removal. It reads and writes SharedPreferences through the context it is given
     * and keeps no state of its own.
     */
    FavoritesStore favorites=new FavoritesStore();
    private ArrayList<VideoItem> videos;

    public FavoriteAdapter(Context context, ArrayList<VideoItem> videos){
        this.videos=videos;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((FavoriteAdapter.FavoriteViewHolder) holder,position);
    }

    public FavoriteAdapter.FavoriteViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_video_fav,parent,false);

        return new FavoriteViewHolder(view);
    }

    public void bindHolder(final FavoriteAdapter.FavoriteViewHolder holder, final int position) {
        final VideoItem currentObj = videos.get(position);
        // Newlines are removed from the stored URL before loading. For example, a URL broken
        // across two lines becomes one string.
        String thumbnailUrl=currentObj.getThumbnailUrl().replace("\n","");
        Glide.with(context).load(thumbnailUrl).into(holder.thumbnail);
        holder.titleView.setText(currentObj.getTitle());


        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, VideoViewActivity.class);
                // Passing the VideoItem as an extra requires it to be Serializable or Parcelable.
                i.putExtra("VideosResult",  videos.get(position));
                context.startActivity(i);
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActionHelper.onUserAction(context);
                // Acts only while the tag is "red". After one removal the tag is "grey", so
                // further taps on that holder do nothing.
                if(holder.moreButton.getTag().toString().equalsIgnoreCase("red")){

                    // Remove the favourite, then reopen the screen to show the refreshed list
                    favorites.removeFavorite(context,videos.get(position),position);
                    holder.moreButton.setTag("grey");
                    holder.moreButton.setImageResource(R.drawable.heart);
                    // Empties the shown list at once, so no stale rows stay visible while the
                    // screen restarts.
                    videos.clear();
                    notifyDataSetChanged();
                    ((Activity)context).finish();
                    // A new FavoriteActivity instance reads the updated store and shows the list
                    // without the removed video.
                    Intent intent = new Intent(context,FavoriteActivity.class);
                    context.startActivity(intent);

                }
            }
        });

    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        ImageView moreButton;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            moreButton= (ImageView) itemView.findViewById(R.id.listmore);
            thumbnail = (ImageView)itemView.findViewById(R.id.imgThumbVideo);
            titleView = (TextView)itemView.findViewById(R.id.txtVideoTitle);

            // Every row on this screen is a favourite, so each holder starts with the filled heart
            // and the "red" tag.
            moreButton.setImageResource(R.drawable.ic_favourite);
            moreButton.setTag("red");
        }
    }


    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return videos.size();
    }
}
