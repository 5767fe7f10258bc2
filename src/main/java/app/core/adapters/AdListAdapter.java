/*
 * Base for the list screens: subclasses supply binding, search text and how to open an item, while
 * this class decides which positions are ad rows and which item each other position shows. The
 * mode depends on whether rows and items are the same list. With separate lists, nulls in rows
 * become ad rows. With one list, ad rows are computed from AppConfig.nativeAdInterval once stored
 * ads exist or AppLovin is on. Every position method reads shown, which filtering swaps.
 */
package app.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.dorvaza.utils.AppConfig;
import com.google.android.gms.ads.nativead.NativeAd;
import com.nexor.akstatus.R;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import java.util.ArrayList;

/**
 * Item rows with native ad rows, filterable over the plain items. When the shown rows are a list
 * of their own, each null in it is an ad row; otherwise, once ads are added, an ad row follows
 * every AppConfig.nativeAdInterval items.
 */
abstract class AdListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    final Context context;
    final boolean user;
    /**
     * The plain list with no ad slots. Searches run over it, and taps are mapped back to indexes
     * in it.
     */
    final ArrayList<T> items;
    private final ArrayList<T> rows;
    private final int layout;
    /**
     * Holds AdMob NativeAd and StartApp NativeAdDetails objects side by side; binding tells them
     * apart by type.
     */
    private final ArrayList<Object> ads = new ArrayList<>();
    private ArrayList<T> shown;
    private boolean applovin;

    AdListAdapter(Context context, boolean user, ArrayList<T> rows, ArrayList<T> items, int layout) {
        this.context = context;
        this.user = user;
        this.rows = shown = rows;
        this.items = items;
        this.layout = layout;
    }

    abstract void bind(View view, T item);

    /** The text that a search query is looked for in. */
    abstract String text(T item);

    /** Opens the detail screen at pos of items. */
    abstract void open(int pos);

    public void addNativeAd(NativeAd ad) {
        ads.add(ad);
        notifyDataSetChanged();
    }

    public void addStartAppNativeAds(ArrayList<NativeAdDetails> list) {
        ads.addAll(list);
        notifyDataSetChanged();
    }

    public void setApplovinNativeAds(boolean enabled) {
        applovin = enabled;
        notifyDataSetChanged();
    }

    private boolean interleaved() {
        return rows == items && (applovin || !ads.isEmpty());
    }

    public boolean isNativeAdPosition(int position) {
        // In the computed mode with interval 3, (position + 1) % 4 is 0 at positions 3, 7 and 11,
        // so each ad row follows three items.
        return rows != items ? shown.get(position) == null
                : interleaved() && (position + 1) % (AppConfig.nativeAdInterval + 1) == 0;
    }

    private T item(int position) {
        // Subtracts the ad rows that come before the position. With interval 3, position 4 maps to
        // 4 - 5/4 = 3, the fourth item.
        return shown.get(interleaved() ? position - (position + 1) / (AppConfig.nativeAdInterval + 1) : position);
    }

    @Override
    public int getItemCount() {
        // Adds one ad row per full interval of items. With interval 3, six items give 8 rows, with
        // ads at 3 and 7. Seven items also give two ads, and the last item lands at position 8.
        return shown.size() + (interleaved() ? shown.size() / AppConfig.nativeAdInterval : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isNativeAdPosition(position) ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.row_native_ad : layout, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType == 0)
            view.setOnClickListener(v -> open(items.indexOf(item(holder.getAdapterPosition()))));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!isNativeAdPosition(position)) {
            bind(holder.itemView, item(position));
            return;
        }
        TextView title = holder.itemView.findViewById(R.id.tv_native_ad);
        FrameLayout frame = holder.itemView.findViewById(R.id.fl_native_ad);
        // Holders are recycled, so any ad view left from an earlier bind is cleared first.
        frame.removeAllViews();
        title.setVisibility(ads.isEmpty() ? View.GONE : View.VISIBLE);
        if (!ads.isEmpty()) {
            // Rotates the stored ads by ad-row number. With interval 3, the rows at 3 and 7 are ad
            // rows 0 and 1: two stored ads get one row each, and a single ad fills both rows. Only
            // the title is set for these ads.
            Object ad = ads.get(position / (AppConfig.nativeAdInterval + 1) % ads.size());
            title.setText(ad instanceof NativeAd ? ((NativeAd) ad).getHeadline() : ((NativeAdDetails) ad).getTitle());
        } else if (applovin) {
            // Reached only when no ads are stored; a new loader requests an ad on every bind of an
            // ad row.
            MaxNativeAdLoader loader = new MaxNativeAdLoader(AppConfig.nativeAdId, context);
            loader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView adView, MaxAd ad) {
                    // Cleared again so that several loads finishing for the same frame leave only
                    // the newest view.
                    frame.removeAllViews();
                    frame.addView(adView);
                }
            });
            loader.loadAd();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase();
                ArrayList<T> found = new ArrayList<>();
                for (T item : items) {
                    if (text(item).toLowerCase().contains(query))
                        found.add(item);
                }
                FilterResults results = new FilterResults();
                // An empty query restores rows itself, null slots included. Any other query shows
                // only matching plain items, which contain no nulls, so in the two-list mode the
                // results have no ad rows.
                results.values = query.isEmpty() ? rows : found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
