/*
 * Shows wallpapers as home rows labelled by category name and opens the wallpaper detail screen on
 * a tap. The click handler is set once per holder, not on every bind. It reads the holder's
 * adapter position at tap time, so the position stays correct after rows are recycled.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.akstatus.DetailWallpaper;
import com.dorvaza.utils.AppConfig;
import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.WallpaperSummary;

/**
 * Home's row of wallpapers; a tap opens the detail screen paging through them.
 */
public class WallpaperSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ArrayList<WallpaperSummary> wallpapers;

    public WallpaperSummaryAdapter(Activity activity, ArrayList<WallpaperSummary> wallpapers) {
        this.activity = activity;
        this.wallpapers = wallpapers;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_home, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            // The detail screen receives the list through this shared AppConfig.wallpapers copy
            // rather than the intent, and pos indexes into that copy. For example, a tap on the
            // third row passes pos 2.
            AppConfig.wallpapers = new ArrayList<>(wallpapers);
            activity.startActivity(new Intent(activity, DetailWallpaper.class)
                    .putExtra("pos", holder.getAdapterPosition()).putExtra("user", false));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_row_title)).setText(wallpapers.get(position).getCategoryName());
        Picasso.get().load(wallpapers.get(position).getThumbUrl())
                .into((ImageView) holder.itemView.findViewById(R.id.iv_row));
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }
}
