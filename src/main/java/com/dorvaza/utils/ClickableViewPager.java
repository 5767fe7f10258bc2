/*
 * A ViewPager that reports a single tap as a click on the page being shown. Every touch is passed
 * to a gesture detector. Only when the detector confirms a single tap, and so not a double tap, is
 * the registered listener called with getCurrentItem(). Gestures are wired only by the
 * two-argument constructor, the one used when inflating from XML.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ClickableViewPager extends ViewPager {

    private OnItemClickListener itemClickListener;

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestures();
    }

    private void setupGestures() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returning false leaves the event for the pager itself, so swiping still works.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Without a listener the tap is still detected but ignored.
            if (itemClickListener != null)
                itemClickListener.onItemClick(getCurrentItem());
            return true;
        }
    }
}
