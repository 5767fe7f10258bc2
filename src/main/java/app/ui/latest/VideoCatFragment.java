/*
 * Shows video categories in a two-column grid, with a search filter and an empty panel that has a
 * retry button. onCreateView binds the views and calls loadCategories, which either reports that
 * there is no network or runs a CategoryListTask; its onResult appends the categories, builds a
 * CategoryAdapter and lets updateVisibility choose between the grid and the empty panel. Taps go
 * to helper.performAction, and the ErrorCallback given to the helper opens ByCatVideoActivity with
 * the tapped category's cid and cname.
 */
package app.ui.latest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import app.callbacks.ErrorCallback;
import app.callbacks.WallpaperItemsCallback;
import app.model.CategoryItem;
import app.network.tasks.CategoryListTask;

import com.nexor.akstatus.R;
import com.dorvaza.akstatus.ByCatVideoActivity;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.RecyclerTouchListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class VideoCatFragment extends Fragment {

    private RecyclerView recyclerView;
    private CircularProgressBar progressBar;
    private CategoryAdapter adapter;
    private LinearLayout emptyLayout;
    private ActivityHelper helper;
    private AppCompatButton retryButton;
    private TextView emptyText;

    /**
     * Each successful load appends to this list, and both the adapter and updateVisibility work
     * from it.
     */
    private ArrayList<CategoryItem> categories;
    /**
     * Text for the empty panel, set before each updateVisibility call so the panel explains why
     * nothing is shown.
     */
    private String emptyMessage = "";

    // filters the category list by the search text
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // The adapter exists only after a successful load, so typing before then filters
            // nothing.
            if (adapter != null) {
                adapter.getFilter().filter(query);
                adapter.notifyDataSetChanged();
            }
            // Returning true marks the typed text as handled.
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String text) {
            // Submitting is not handled here; the filter follows the typed text.
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        // The search item sits in the bar when there is room and collapses back to an icon when
        // closed.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView sv = (SearchView) item.getActionView();
        sv.setOnQueryTextListener(queryListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cat, container, false);

        // Reads the category at pos from the adapter, so it needs adapter to be set; the id goes
        // out as "cid" and the name as "cname".
        helper = new ActivityHelper(getActivity(), new ErrorCallback() {
            @Override
            public void onError(int pos, String type) {
                Intent intent = new Intent(getContext(), ByCatVideoActivity.class);
                intent.putExtra("cid", adapter.getItem(pos).getId());
                intent.putExtra("cname", adapter.getItem(pos).getName());
                startActivity(intent);
            }
        });

        categories = new ArrayList<>();

        progressBar = (CircularProgressBar) rootView.findViewById(R.id.pb);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        retryButton = (AppCompatButton) rootView.findViewById(R.id.btn_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_cat);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                helper.performAction(position, "");
            }
        }));

        // Loads straight away; setHasOptionsMenu then makes onCreateOptionsMenu run for this
        // fragment.
        loadCategories();
        setHasOptionsMenu(true);
        return rootView;
    }

    private void loadCategories() {
        // Without a connection no request is sent, and the no-network text appears if the list is
        // empty.
        if (!helper.isNetworkAvailable()) {
            emptyMessage = getString(R.string.error_net_not_conn);
            updateVisibility();
            return;
        }

        // The request carries the action "video_cat_list"; the remaining arguments are left blank
        // or null.
        new CategoryListTask(new WallpaperItemsCallback() {
            @Override
            public void onResult(String result, String status, String msg, ArrayList<CategoryItem> items) {

                // The reply can arrive after the fragment is detached; getString needs an attached
                // context, so the callback stops here.
                if (getActivity() == null) return;

                if (result.equals("1")) {
                    // Result "1" with status "-1" counts as unauthorised and shows msg in a dialog
                    // and in the panel; result "0" shows the server-error text.
                    if (!status.equals("-1")) {
                        categories.addAll(items);
                        // Set first so that an empty reply leaves the no-categories text in the
                        // panel.
                        emptyMessage = getString(R.string.error_no_cat_found);
                        showAdapter();
                    } else {
                        emptyMessage = msg;
                        helper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                        updateVisibility();
                    }

                } else {
                    emptyMessage = getString(R.string.err_server);
                    updateVisibility();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }, helper.getApiRequest("video_cat_list", 0, "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                null, null)).execute();
    }

    private void showAdapter() {
        // A new adapter is built over categories on each successful load, replacing any earlier
        // adapter and its filter.
        adapter = new CategoryAdapter(getActivity(), categories);
        recyclerView.setAdapter(adapter);
        updateVisibility();
    }

    private void updateVisibility() {
        // One or more categories shows the grid; zero shows the empty panel with emptyMessage,
        // such as the server-error text.
        if (categories.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(emptyMessage);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


}
