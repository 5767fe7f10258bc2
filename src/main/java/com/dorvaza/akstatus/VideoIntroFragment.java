/*
 * Builds the video intro slide by inflating the shared custom-slide layout and filling its image,
 * title and description with video resources. The three views are looked up by id in the freshly
 * inflated view, so the layout must contain them.
 */
package com.dorvaza.akstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;

public class VideoIntroFragment extends Fragment {

    TextView titleView, descView;
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate a custom layout which is going to be used as the intro slide.
        View view = inflater.inflate(R.layout.fragment_custom_slide, container, false);

        titleView = (TextView) view.findViewById(R.id.tv_intro_title);
        descView = (TextView) view.findViewById(R.id.tv_intro_desc);
        imageView = (ImageView) view.findViewById(R.id.iv_intro);

        // Picasso loads the drawable into the image view asynchronously, while the two text fields
        // are set at once from string resources.
        Picasso.get().load(R.drawable.intro_video).into(imageView);
        titleView.setText(getActivity().getResources().getString(R.string.amazing_videos));
        descView.setText(getActivity().getResources().getString(R.string.get_amazing_video));

        return view;
    }
}
