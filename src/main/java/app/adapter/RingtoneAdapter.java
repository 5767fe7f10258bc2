/*
 * Binds each ringtone's title and image into a home row, one row per entry of the list the caller
 * passed. The constructor keeps that list itself, so the caller must notify the adapter after
 * changing it.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.Ringtone;

/**
 * Home's row of ringtones; HomeFragment handles the taps.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ArrayList<Ringtone> ringtones;

    public RingtoneAdapter(Activity activity, ArrayList<Ringtone> ringtones) {
        this.activity = activity;
        this.ringtones = ringtones;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The anonymous subclass exists only because RecyclerView.ViewHolder is abstract; all view
        // lookups happen in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_home, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_row_title)).setText(ringtones.get(position).getTitle());
        // Picasso fetches the image off the main thread and sets it on the row's image view once
        // it arrives.
        Picasso.get().load(ringtones.get(position).getImageUrl())
                .into((ImageView) holder.itemView.findViewById(R.id.iv_row));
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }
}
