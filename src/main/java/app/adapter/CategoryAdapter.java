/*
 * Shows category names and thumbnails in a grid and narrows them by a case-insensitive name
 * search. The constructor makes the full list and the shown list the same object. The filter
 * builds a new list from the full one and swaps it into shown. Binding, the count and getItem
 * therefore all follow the latest search, while the full list is never altered.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.CategoryItem;

/**
 * Category grid cells, filterable by name; positions index the filtered list.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private final Activity activity;
    private final ArrayList<CategoryItem> categories;
    /**
     * Only ever reassigned, by publishResults. Any position passed to getItem must come from this
     * list, not from categories.
     */
    private ArrayList<CategoryItem> shown;

    public CategoryAdapter(Activity activity, ArrayList<CategoryItem> categories) {
        this.activity = activity;
        this.categories = shown = categories;
    }

    public CategoryItem getItem(int position) {
        return shown.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the inflated cell.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_wall, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_row_title)).setText(shown.get(position).getName());
        Picasso.get().load(shown.get(position).getThumb()).into((ImageView) holder.itemView.findViewById(R.id.iv_row));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<CategoryItem> found = new ArrayList<>();
                for (CategoryItem item : categories) {
                    // An empty query keeps every category, since every string contains the empty
                    // string. For example, "nat" keeps a category named "Nature" because both
                    // sides are lowercased first.
                    if (item.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                        found.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering finished on a worker thread, so
                // the swap and the refresh happen on the thread the RecyclerView reads from.
                shown = (ArrayList<CategoryItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
