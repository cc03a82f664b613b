/*
 * Shows the latest videos, with no category filter, in a vertical list. onCreateView binds the
 * views, sets up the adapter and the scroll-to-top button, creates the Retrofit service and calls
 * loadVideos. loadVideos enqueues getVideos and waits for a callback. On success the progress view
 * is hidden and the parsed items go to the adapter. On failure, or on an error status, the video
 * frame is swapped for the error container, and its reload button shows the frame again and
 * repeats the request.
 */
package com.telrorex.videostatus.fullscreenvideostatus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.Utilities.ActionHelper;
import com.telrorex.videostatus.fullscreenvideostatus.adapters.VideoListAdapter;
import com.telrorex.videostatus.fullscreenvideostatus.api.ApiClient;
import com.telrorex.videostatus.fullscreenvideostatus.api.VideoService;
import com.telrorex.videostatus.fullscreenvideostatus.model.VideoItem;
import com.telrorex.videostatus.fullscreenvideostatus.model.VideoListResponse;
import com.melnykov.fab.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LatestFragment extends Fragment {
    View rootView;

    RecyclerView recyclerView;
    FrameLayout videosFrame;


    Context context;


    public boolean isLoading = false;
    public boolean isRefreshing = false;

    public String categoryName;


    VideoListAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Overwritten by each successful response, so it holds only the latest list.
     */
    List<VideoItem> videos = new ArrayList<>();

    LinearLayout progressLayout;
    LinearLayout errorLayout;

    Button retryButton;
    TextView errorCause;


    public VideoService videoService;

    LinearLayout errorContainer;
    Button reloadButton;

    FloatingActionButton fab;


    /**
     * An empty Bundle is still attached, so getArguments() in onCreateView returns an object and
     * getString can fall back to its default.
     */
    public static LatestFragment newInstance(){
        LatestFragment frag = new LatestFragment();
        Bundle bundle = new Bundle();
        frag.setArguments(bundle);
        return frag;
    }



    /**
     * Reached only after a successful status, because Retrofit returns no parsed body for error
     * codes.
     */
    private List<VideoItem> parseVideos(Response<VideoListResponse> response){
        VideoListResponse videoListResponse = response.body();
        return videoListResponse.getVideos();

    }

    /**
     * Asynchronous: enqueue returns immediately and one of the two callbacks below runs later.
     * Each load builds a new Call, because a Retrofit Call cannot be executed twice.
     */
    private void loadVideos(){
        Call<VideoListResponse> videoDataCall = getVideoCall();
        videoDataCall.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                // An error status comes without a body, so it is shown as a failed request.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                videos = parseVideos(response);
                // Only the success path hides the progress view.
                progressLayout.setVisibility(View.GONE);
                adapter.addVideos(videos);

            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                // reload restores these two views in the opposite direction before requesting
                // again.
                videosFrame.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
                t.printStackTrace();

            }
        });

    }

    /**
     * Depends on videoService, which onCreateView assigns right before the first load.
     */
    private Call<VideoListResponse> getVideoCall() {


        return videoService.getVideos();

    }

    /**
     * Needs onCreateView to have run, because it uses the bound views and videoService. The frame
     * becomes visible first, so another failure hides it again.
     */
    public void reload(){
        videosFrame.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);

        loadVideos();

    }



    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_latest, container, false);

        // With the empty Bundle from newInstance, this always yields "popularstatus".
        categoryName = getArguments().getString("categoryname","popularstatus");

        TextView pageLabel = (TextView)rootView.findViewById(R.id.page_number_label);

        videosFrame = (FrameLayout)rootView.findViewById(R.id.videosframelayout);

        reloadButton = (Button)rootView.findViewById(R.id.btnReload);
        errorContainer = (LinearLayout)rootView.findViewById(R.id.layoutError);
        // Kept hidden until a request fails.
        errorContainer.setVisibility(View.GONE);



        recyclerView = (RecyclerView) rootView.findViewById(R.id.main_recycler);
        fab = (FloatingActionButton)rootView.findViewById(R.id.fab);
        progressLayout = (LinearLayout)rootView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout)rootView.findViewById(R.id.error_layout);
        retryButton = (Button)rootView.findViewById(R.id.error_btn_retry);
        errorCause = (TextView)rootView.findViewById(R.id.error_txt_cause);



        adapter = new VideoListAdapter(getActivity());

        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Lets the button library respond to list scrolling, besides the explicit hide and show
        // calls in the scroll listener.
        fab.attachToRecyclerView(recyclerView);



        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Toggle the scroll-to-top button by the first fully visible item
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Only positions 0 and 10 act. At 0 the button hides; when item 10 becomes the
                // first fully visible one it shows. Positions 1 to 9 and -1 (no fully visible
                // item) change nothing.
                if (firstVisibleItem == 0) {
                    fab.hide();
                }
                if (firstVisibleItem == 10) {
                    fab.show();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action is reported before the button hides and the list animates to position
                // 0.
                ActionHelper.onUserAction(getContext());
                fab.hide();
                recyclerView.smoothScrollToPosition(0);
            }
        });


        // Created before loadVideos, because getVideoCall calls it.
        videoService = ApiClient.getClient().create(VideoService.class);
        loadVideos();

        // Reload reuses this view, adapter and service rather than rebuilding them.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();

            }
        });



        return rootView;
    }




}
