package com.dorvaza.akstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nexor.akstatus.R;

public class CustomSlideFragment extends Fragment {
    /**
     * The view is inflated unattached, and the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate a custom layout which is going to be used as the intro slide.
        return inflater.inflate(R.layout.fragment_custom_slide, container, false);
    }
}
