/*
 * Binds video rows with title, category and image, and searches over title, category and tags
 * joined by spaces. Passing the same list as rows and items puts the base class in its computed ad
 * mode.
 */
package app.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.akstatus.DetailVideos;
import com.dorvaza.utils.AppConfig;
import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.WallpaperDetails;

/**
 * Video rows.
 */
public class VideoAdapter extends AdListAdapter<WallpaperDetails> {

    public VideoAdapter(Context context, boolean user, ArrayList<WallpaperDetails> videos) {
        super(context, user, videos, videos, R.layout.row_list);
    }

    @Override
    void bind(View view, WallpaperDetails item) {
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getCategoryName());
        Picasso.get().load(item.getImageUrl()).into((ImageView) view.findViewById(R.id.iv_row));
    }

    @Override
    String text(WallpaperDetails item) {
        // The spaces keep a query from matching across two fields, as "unse" would in "Sun"
        // followed by "Set".
        return item.getTitle() + " " + item.getCategoryName() + " " + item.getTags();
    }

    @Override
    void open(int pos) {
        // The detail screen reads this copy, and pos always indexes items, so the two line up.
        AppConfig.videoList = new ArrayList<>(items);
        context.startActivity(new Intent(context, DetailVideos.class).putExtra("pos", pos).putExtra("user", user));
    }
}
