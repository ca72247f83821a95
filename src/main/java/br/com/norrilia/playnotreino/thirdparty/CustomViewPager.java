/*
 * A ViewPager that logs which constructor created it and always reports that it cannot scroll
 * horizontally.
 */
package br.com.norrilia.playnotreino.thirdparty;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import br.com.norrilia.playnotreino.utils.UtilLog;

public class CustomViewPager extends ViewPager {

    private static final String TAG = "CustomViewPager";

    public CustomViewPager(Context context) {
        super(context);
        UtilLog.LOGD(TAG, "CustomViewPager1");
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two-argument constructor is the one used by layout inflation, so this tag marks a
        // pager created from XML.
        UtilLog.LOGD(TAG, "CustomViewPager2");
    }

    // Always reports that the pager cannot scroll horizontally
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
