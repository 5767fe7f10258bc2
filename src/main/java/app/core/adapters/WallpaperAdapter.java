/*
 * Binds ringtone rows with title, category and image, and opens the ringtone detail screen on a
 * tap. The same list is passed as rows and items, so the base class runs in its computed ad mode.
 */
package app.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.akstatus.DetailRingtone;
import com.dorvaza.utils.AppConfig;
import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.Ringtone;

/**
 * Ringtone rows.
 */
public class WallpaperAdapter extends AdListAdapter<Ringtone> {

    public WallpaperAdapter(Context context, boolean user, ArrayList<Ringtone> ringtones) {
        super(context, user, ringtones, ringtones, R.layout.row_list);
    }

    @Override
    void bind(View view, Ringtone item) {
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getCategoryName());
        Picasso.get().load(item.getImageUrl()).into((ImageView) view.findViewById(R.id.iv_row));
    }

    @Override
    String text(Ringtone item) {
        // Uses the same space-joined search text as the video rows, so typing a category name
        // finds every ringtone in that category.
        return item.getTitle() + " " + item.getCategoryName() + " " + item.getTags();
    }

    @Override
    void open(int pos) {
        // pos indexes this copy, which the detail screen reads instead of a list in the intent.
        AppConfig.ringtoneList = new ArrayList<>(items);
        context.startActivity(new Intent(context, DetailRingtone.class).putExtra("pos", pos).putExtra("user", user));
    }
}
