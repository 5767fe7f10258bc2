/*
 * A ViewPager that asks a TouchImageView child whether it can still pan sideways before taking a
 * horizontal drag. The pager switches pages only when the image reports it cannot pan further.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ExtendedViewPager extends ViewPager {
    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view instanceof TouchImageView) {
            // The drag delta is negated before asking the image; a true result makes the pager
            // leave the drag to the image.
            return ((TouchImageView) view).canPanHorizontally(-dx);
        } else {
            return super.canScroll(view, checkV, dx, x, y);
        }
    }
}
