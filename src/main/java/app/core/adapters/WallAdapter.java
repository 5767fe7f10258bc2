/*
 * Shows wallpaper cells as images only and searches over tags and then category name. The two
 * lists handed to the base class put it in its null-slot ad mode.
 */
package app.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dorvaza.akstatus.DetailWallpaper;
import com.dorvaza.utils.AppConfig;
import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.WallpaperSummary;

/**
 * Wallpaper grid cells; each null of the shown list is a full-width native ad row. Taps page the
 * detail screen through the plain list.
 */
public class WallAdapter extends AdListAdapter<WallpaperSummary> {

    public WallAdapter(Context context, boolean user, ArrayList<WallpaperSummary> itemsWithNullSlots,
                       ArrayList<WallpaperSummary> plainItems) {
        super(context, user, itemsWithNullSlots, plainItems, R.layout.row_wall);
    }

    @Override
    void bind(View view, WallpaperSummary item) {
        Picasso.get().load(item.getThumbUrl()).into((ImageView) view.findViewById(R.id.iv_row));
    }

    @Override
    String text(WallpaperSummary item) {
        // The space keeps a query from matching across the end of the tags and the start of the
        // category name.
        return item.getTags() + " " + item.getCategoryName();
    }

    @Override
    void open(int pos) {
        // Copies the plain list, not the one with nulls, so the pos passed to open lines up with
        // the detail screen's pages.
        AppConfig.wallpapers = new ArrayList<>(items);
        context.startActivity(new Intent(context, DetailWallpaper.class).putExtra("pos", pos).putExtra("user", user));
    }
}
