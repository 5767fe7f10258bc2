/*
 * Builds one pager page per video from the home row layout, showing the video's title and image.
 * The pager asks for pages by position through instantiateItem, matches them by the returned view
 * and removes them through destroyItem. All three methods rely on the page object being the page's
 * own view.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.WallpaperDetails;

/**
 * Home's pages of videos, an image and a title each; the pager reports the taps.
 */
public class VideoAdapter extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<WallpaperDetails> videos;

    public VideoAdapter(Activity activity, ArrayList<WallpaperDetails> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added by hand, because instantiateItem must
        // both attach the page and return it.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_home, container, false);
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(videos.get(position).getTitle());
        Picasso.get().load(videos.get(position).getImageUrl()).into((ImageView) view.findViewById(R.id.iv_row));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because instantiateItem returns the very view it added to
        // the container.
        return view == object;
    }

    @Override
    public int getCount() {
        return videos.size();
    }
}
