/*
 * Fills the drawer with one text cell per title resource, using the row view itself as the
 * TextView. The only state read at bind time is the login check, which is made fresh each time the
 * last cell is bound.
 */
package app.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.utils.UserSession;
import com.nexor.akstatus.R;

/**
 * The drawer grid, in the order of MainActivity's positions; the last cell reads Logout while a
 * user is logged in.
 */
public class NavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each title's index is its drawer position, so nav_login must stay last for the logout swap
     * to reach it.
     */
    private static final int[] TITLES = {R.string.nav_home, R.string.nav_wallpapers, R.string.nav_ringtones,
            R.string.nav_videos, R.string.nav_favourites, R.string.nav_upload, R.string.nav_profile,
            R.string.nav_rate, R.string.nav_share, R.string.nav_settings, R.string.nav_login};
    private final Context context;

    public NavAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_nav, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(position == TITLES.length - 1 && new UserSession(context).isLoggedIn()
                ? R.string.nav_logout : TITLES[position]);
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }
}
