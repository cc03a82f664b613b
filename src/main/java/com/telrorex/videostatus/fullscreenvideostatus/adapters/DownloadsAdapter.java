/*
 * Shows downloaded media files as rows, each with a thumbnail read from a local file, a name and a
 * checkbox for multi-selection. Each ApiResponse item serves as a row record: getDetails holds the
 * file path, getMessage the display name and getSuccess the selected flag. The shared
 * selectionMode field is a visibility constant. It both shows the checkboxes and decides whether a
 * tap toggles selection or opens DownloadsMediaPlayer. A long press enters selection mode through
 * selectItem and then tells the SelectionListener, and clearSelection leaves it. Selection changes
 * put new ApiResponse objects into the list passed to the constructor instead of editing the old
 * ones.
 */
package com.telrorex.videostatus.fullscreenvideostatus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.DownloadsMediaPlayer;
import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.Utilities.ActionHelper;
import com.telrorex.videostatus.fullscreenvideostatus.Utilities.SmoothCheckBox;
import com.telrorex.videostatus.fullscreenvideostatus.model.ApiResponse;

import java.io.File;
import java.util.ArrayList;

public class DownloadsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts as GONE, so checkboxes are hidden and a tap plays the file until a long press
     * switches every row to VISIBLE.
     */
    int selectionMode = ViewGroup.GONE;
    ArrayList<ApiResponse> items;
    int mediaType;
    /**
     * Static, so it is shared by all adapter instances. It holds the path of the item most
     * recently opened in the player.
     */
    public static String selectedPath;
    /**
     * Must be set through setSelectionListener before a long press. If it is null, the call in the
     * long-press handler throws, the exception is caught and logged, and the row stays selected.
     */
    SelectionListener listener;

    public DownloadsAdapter(Context context, ArrayList<ApiResponse> items, int mediaType) {
        this.context = context;
        this.mediaType = mediaType;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders here and there is a
        // single view type.
        bindItem((DownloadViewHolder) holder, position);
    }

    public DownloadViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_recycler, parent, false);
        return new DownloadViewHolder(view);
    }

    // Selects every item, or clears the selection when all items are already selected
    public void selectAll() {
        ActionHelper.onUserAction(context);
        // Counts selected items to pick a branch. For example, 3 of 3 selected clears all, while 2
        // of 3 selected selects all. An empty list gives 0 == 0, so nothing changes but the rows
        // are still refreshed.
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSuccess()) {
                count = count + 1;
            }
        }

        if (count == items.size()) {
            for (int i = 0; i < items.size(); i++) {
                // Each replacement object carries over the path, the name and the new flag.
                ApiResponse model = new ApiResponse();
                model.setDetails(items.get(i).getDetails());
                model.setMessage(items.get(i).getMessage());
                model.setSuccess(false);
                items.set(i, model);
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                ApiResponse model = new ApiResponse();
                model.setDetails(items.get(i).getDetails());
                model.setMessage(items.get(i).getMessage());
                model.setSuccess(true);

                items.set(i, model);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Sets the mode for every row and marks only this position selected. It never unselects
     * anything. The full refresh rebinds every row so that all checkboxes appear at once.
     */
    public void selectItem(int position, int mode) {
        selectionMode = mode;
        ApiResponse model = new ApiResponse();
        model.setDetails(items.get(position).getDetails());
        model.setMessage(items.get(position).getMessage());
        model.setSuccess(true);

        items.set(position, model);
        notifyDataSetChanged();

    }

    public void bindItem(final DownloadViewHolder holder, final int position) {

        // The cast requires the adapter's context to be an Activity, otherwise it throws
        // ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        ApiResponse videoItem = items.get(position);

        String videoDetails = videoItem.getDetails();
        Boolean isSelected = videoItem.getSuccess();

        // An item with a null path gets no binding at all, so the holder keeps whatever views and
        // listeners it already had.
        if (videoDetails != null) {
            Glide.with(context).load(new File(videoDetails)).placeholder(R.drawable.placeholdericon).into(holder.thumbnail);

            // Checkbox visibility follows the mode shared by all rows, not a per-row value.
            holder.checkBox.setVisibility(selectionMode);
            // A recycled holder still has the listener of the row it showed before, which must not
            // hear this row's state.
            holder.checkBox.setOnCheckedChangeListener((SmoothCheckBox.OnCheckedChangeListener) null);
            // This is set while no listener is attached, so restoring the stored flag does not
            // write back into items.
            holder.checkBox.setChecked(isSelected);
            holder.checkBox.setTag(videoDetails);
            holder.nameView.setText(videoItem.getMessage());

            // Returning true consumes the long press, so the click listener below does not also
            // fire for the same touch.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    ActionHelper.onUserAction(context);
                    try {

                        selectItem(position, ViewGroup.VISIBLE);
                        listener.onItemLongPressed(position);


                    } catch (Exception e) {

                        Log.e("Exception in filemodel arrat list", "");
                    }
                    return true;
                }
            });
            // The listener is attached only in selection mode. Outside it the cleared listener
            // stays null, so checkbox changes are not recorded.
            if (selectionMode == ViewGroup.VISIBLE) {
                ActionHelper.onUserAction(context);

                holder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                                                               @Override
                                                               public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                                                                   // Copies path and name into a new item and stores
                                                                   // the checkbox state as the flag. No refresh is
                                                                   // requested, so only this checkbox redraws.
                                                                   ApiResponse model = new ApiResponse();
                                                                   model.setDetails(items.get(position).getDetails());
                                                                   model.setMessage(items.get(position).getMessage());
                                                                   if (isChecked) {
                                                                       model.setSuccess(true);
                                                                       items.set(position, model);
                                                                       Log.e("checkbox change listener if", "called");
                                                                   } else {
                                                                       model.setSuccess(false);
                                                                       items.set(position, model);
                                                                       Log.e("checkbox change listener else", "called");
                                                                   }
                                                               }
                                                           }
                );

            }

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ActionHelper.onUserAction(context);
                    if (selectionMode == ViewGroup.VISIBLE) {
                        // Flipping the checkbox fires the listener attached above, and that
                        // listener updates the selected flag in items.
                        holder.checkBox.setChecked(holder.checkBox.isChecked() ? false : true);

                    } else {

                        // The player receives the media type, the file path under "Vplay" and the
                        // display name under "VideoName".
                        Intent i = new Intent(context, DownloadsMediaPlayer.class);
                        i.putExtra("type", mediaType);
                        i.putExtra("Vplay", items.get(position).getDetails());
                        i.putExtra("VideoName", items.get(position).getMessage());
                        selectedPath = items.get(position).getDetails();
                        context.startActivity(i);

                    }


                }
            });

            Log.e("position of recycler view", position + "");
        }
    }

    public void setSelectionListener(SelectionListener listener) {

        this.listener = listener;
    }

    public void clearSelection() {
        ActionHelper.onUserAction(context);
        // Leaves selection mode and unchecks every item.
        selectionMode = ViewGroup.GONE;
        for (int i = 0; i < items.size(); i++) {
            ApiResponse model = new ApiResponse();
            model.setDetails(items.get(i).getDetails());
            model.setMessage(items.get(i).getMessage());
            model.setSuccess(false);
            items.set(i, model);


        }
        // The full refresh rebinds every row, which hides each checkbox and leaves it without a
        // change listener.
        notifyDataSetChanged();
    }

    /**
     * Called after a long press, with the row's position, once that row has already been marked
     * selected.
     */
    public interface SelectionListener {
        void onItemLongPressed(int position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }


    /**
     * Caches the thumbnail, checkbox and name views of custom_row_recycler so binding does no view
     * lookups.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        SmoothCheckBox checkBox;
        ImageView thumbnail;
        TextView nameView;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.img);

            checkBox = (SmoothCheckBox) itemView.findViewById(R.id.chkbox);
            nameView = (TextView) itemView.findViewById(R.id.tvSavedVideoname);


        }
    }
}
