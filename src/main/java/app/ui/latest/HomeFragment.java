/*
 * Builds a home screen with three horizontal rows of wallpapers, ringtones and videos, all filled
 * from one "get_home" request. onCreateView finds the views, sets up the row layouts and
 * listeners, and starts the request only when the network is available; otherwise it shows a toast
 * and the rows stay empty. The result callback copies the three lists into the fragment, attaches
 * new adapters and hides any row with no items. Ringtone and video taps go to
 * activityHelper.performAction with a type string, and the callback given to ActivityHelper opens
 * the detail screen for that type.
 */
package app.ui.latest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexor.akstatus.R;
import com.dorvaza.akstatus.DetailRingtone;
import com.dorvaza.akstatus.DetailVideos;
import com.dorvaza.akstatus.RingtoneActivity;
import com.dorvaza.akstatus.VideosActivity;
import com.dorvaza.akstatus.WallpaperActivity;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.ClickableViewPager;
import com.dorvaza.utils.RecyclerTouchListener;
import com.dorvaza.utils.UserSession;
import app.adapter.RingtoneAdapter;
import app.adapter.VideoAdapter;
import app.adapter.WallpaperSummaryAdapter;
import app.callbacks.ErrorCallback;
import app.callbacks.MultiListCallback;
import app.network.tasks.MediaListTask;
import app.model.Ringtone;
import app.model.WallpaperDetails;
import app.model.WallpaperSummary;

import java.util.ArrayList;

/**
 * The adapters stay null until the first successful result arrives, which the null checks in
 * onResume rely on.
 */
public class HomeFragment extends Fragment {

    private ArrayList<WallpaperSummary> wallpapers;
    /**
     * These are the lists the click callback copies into the shared AppConfig lists, so a tapped
     * position indexes the same item in both places.
     */
    private ArrayList<Ringtone> ringtones;
    private ArrayList<WallpaperDetails> videos;

    private LinearLayout wallpaperLayout, ringtoneLayout, videoLayout;
    private AppCompatButton moreWallpaperButton, moreRingtoneButton, moreVideoButton;
    private RecyclerView wallpaperList, ringtoneList;

    private ClickableViewPager videoPager;

    private WallpaperSummaryAdapter wallpaperAdapter;
    private RingtoneAdapter ringtoneAdapter;
    private VideoAdapter videoAdapter;

    private ActivityHelper activityHelper;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // performAction is called here with "ringtone" and "video", the only cases this switch
        // handles; any other type string does nothing.
        activityHelper = new ActivityHelper(getActivity(), new ErrorCallback() {
            @Override
            public void onError(int pos, String type) {
                switch (type) {
                    case "ringtone": {
                        // The shared list is cleared and refilled with this fragment's ringtones
                        // so that pos, a position in this fragment's list, points to the same item
                        // there; DetailRingtone receives only pos and user=false as extras.
                        AppConfig.ringtoneList.clear();
                        AppConfig.ringtoneList.addAll(ringtones);

                        Intent intent = new Intent(getActivity(), DetailRingtone.class);
                        intent.putExtra("pos", pos);
                        intent.putExtra("user", false);
                        startActivity(intent);
                        break;
                    }

                    case "video": {
                        // Same hand-off as the ringtone case, using AppConfig.videoList and
                        // DetailVideos.
                        AppConfig.videoList.clear();
                        AppConfig.videoList.addAll(videos);

                        Intent intent = new Intent(getActivity(), DetailVideos.class);
                        intent.putExtra("pos", pos);
                        intent.putExtra("user", false);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));

        wallpapers = new ArrayList<>();
        ringtones = new ArrayList<>();
        videos = new ArrayList<>();

        wallpaperLayout = (LinearLayout) rootView.findViewById(R.id.ll_wallpaper);
        ringtoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_ringtone);
        videoLayout = (LinearLayout) rootView.findViewById(R.id.ll_video);

        moreWallpaperButton = (AppCompatButton) rootView.findViewById(R.id.button_more_wall);
        moreRingtoneButton = (AppCompatButton) rootView.findViewById(R.id.button_more_ring);
        moreVideoButton = (AppCompatButton) rootView.findViewById(R.id.button_more_video);

        wallpaperList = (RecyclerView) rootView.findViewById(R.id.rv_home_wallpaper);
        ringtoneList = (RecyclerView) rootView.findViewById(R.id.rv_home_ringtone);
        videoPager = (ClickableViewPager) rootView.findViewById(R.id.vp_home_video);

        // Padding is in pixels, and turning clipping off lets the neighbouring pages show at the
        // left and right edges, with a 20-pixel gap between pages.
        videoPager.setPadding(20, 0, 20, 0);
        videoPager.setClipToPadding(false);
        videoPager.setPageMargin(20);
        videoPager.setClipChildren(false);

        // Each RecyclerView gets its own manager because a LayoutManager can be attached to only
        // one RecyclerView at a time.
        LinearLayoutManager wallpaperManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        LinearLayoutManager ringtoneManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        wallpaperList.setLayoutManager(wallpaperManager);
        ringtoneList.setLayoutManager(ringtoneManager);

        // Fixed size tells RecyclerView that changes to the adapter do not alter the view's own
        // size, so it can skip a full relayout.
        wallpaperList.setHasFixedSize(true);
        ringtoneList.setHasFixedSize(true);

        // The load runs only here, so after a failed network check nothing retries until the view
        // is created again.
        if (activityHelper.isNetworkAvailable()) {
            loadHome();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_net_not_conn),
                    Toast.LENGTH_SHORT).show();
        }

        moreWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WallpaperActivity.class);
                startActivity(intent);
            }
        });

        moreRingtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RingtoneActivity.class);
                startActivity(intent);
            }
        });

        moreVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideosActivity.class);
                startActivity(intent);
            }
        });

        // Ringtone item taps and video page taps both pass their position to performAction.
        ringtoneList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        activityHelper.performAction(pos, "ringtone");
                    }
                }));

        videoPager.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                activityHelper.performAction(pos, "video");
            }
        });

        return rootView;
    }

    /**
     * The arguments to getApiRequest are positional. Only the action name and the user id carry
     * values here, so their slots must not shift.
     */
    private void loadHome() {

        // onStart shows the dialog before the request runs, and onResult closes it first thing,
        // whatever the status or fragment state.
        MediaListTask loadTask = new MediaListTask(new MultiListCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String status, ArrayList<WallpaperSummary> wallpaperResults, ArrayList<WallpaperDetails> videoResults, ArrayList<Ringtone> ringtoneResults) {
                // A result arriving after the fragment is detached only closes the dialog, without
                // touching any other view.
                progressDialog.dismiss();
                if (getActivity() != null) {
                    // Status "1" is the only success case; any other status shows a toast and
                    // leaves the rows unchanged.
                    if (status.equals("1")) {
                        // The results are appended rather than swapped in; the lists start empty
                        // in onCreateView and loadHome runs once per created view, so each list
                        // holds one response.
                        wallpapers.addAll(wallpaperResults);
                        ringtones.addAll(ringtoneResults);
                        videos.addAll(videoResults);

                        wallpaperAdapter = new WallpaperSummaryAdapter(getActivity(), wallpapers);
                        wallpaperList.setAdapter(wallpaperAdapter);

                        // A row with no items hides its whole section layout; for example, zero
                        // ringtones returned hides ringtoneLayout while the other two rows stay
                        // shown.
                        if (wallpapers.size() == 0)
                            wallpaperLayout.setVisibility(View.GONE);
                        else wallpaperLayout.setVisibility(View.VISIBLE);

                        ringtoneAdapter = new RingtoneAdapter(getActivity(), ringtones);
                        ringtoneList.setAdapter(ringtoneAdapter);

                        if (ringtones.size() == 0)
                            ringtoneLayout.setVisibility(View.GONE);
                        else ringtoneLayout.setVisibility(View.VISIBLE);

                        videoAdapter = new VideoAdapter(getActivity(), videos);
                        videoPager.setAdapter(videoAdapter);

                        if (videos.size() == 0)
                            videoLayout.setVisibility(View.GONE);
                        else videoLayout.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.server_no_conn),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }, activityHelper.getApiRequest("get_home", 0, "", "", "", "",
                "", "", "", "", "", "", "", "",
                new UserSession(getActivity()).getUserId(), "", "", "", "",
                null, null));
        loadTask.execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu before calling super leaves no option items showing while this
        // fragment is active.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        // Before the first successful load the adapters are null and the redraw is skipped; the
        // ringtone adapter is not refreshed here.
        if (wallpaperAdapter != null) {
            wallpaperAdapter.notifyDataSetChanged();
        }
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Same clearing as in onCreateOptionsMenu, repeated each time the menu is prepared.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }
}
