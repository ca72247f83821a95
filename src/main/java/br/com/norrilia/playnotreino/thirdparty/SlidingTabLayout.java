/*
 * Builds one bold, centred TextView per adapter page inside an inner LinearLayout and keeps tabs
 * and pager in step both ways. A tap sets the pager's current item. The pager's page-selected
 * callback calls selectTab, which marks that child selected, stores its index in the strip and
 * scrolls to it. The strip draws the indicator under the stored index in onDraw.
 * setDistributeEvenly has to be called before setViewPager, because its value is read only while
 * the tabs are built.
 */
package br.com.norrilia.playnotreino.thirdparty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page of a ViewPager, with a line under the selected one. A tap selects
 * its page and the strip follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private final TabStrip mTabStrip;
	private boolean mDistributeEvenly;
	private TabColorizer mTabColorizer;
	private ViewPager mViewPager;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to the view's width when the tabs are narrower, which lets evenly
		// distributed tabs fill the whole width.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabColorizer = tabColorizer;
		// Redraws so the indicator takes the new colour at once.
		mTabStrip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Clears tabs left from an earlier pager before building new ones.
		mTabStrip.removeAllViews();

		PagerAdapter adapter = viewPager.getAdapter();
		// 16dp in pixels; at density 2.0 this is 32 px on each side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);

		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setPadding(padding, padding, padding, padding);

			if (mDistributeEvenly) {
				// Width 0 with weight 1 gives each tab an equal share of the strip.
				tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}

			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});

			mTabStrip.addView(tab);
		}

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		// Marks the current page once at setup, since onPageSelected fires only on later changes.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
		mTabStrip.selected = position;
		mTabStrip.invalidate();

		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			// Scrolls the selected tab's left edge to the start of the view; an index with no
			// child skips the scroll.
			smoothScrollTo(tab.getLeft(), 0);
		}
	}

	private class TabStrip extends LinearLayout {

		private final Paint mPaint = new Paint();
		/**
		 * Written by selectTab and read by onDraw; starts at 0.
		 */
		private int selected;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; this turns drawing on so the indicator
			// appears.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// getChildAt returns null for an index out of range, and then no line is drawn.
			View tab = getChildAt(selected);

			// The selected tab gets a 3dp line along the bottom, in the colorizer's colour.
			if (tab != null && mTabColorizer != null) {
				mPaint.setColor(mTabColorizer.getIndicatorColor(selected));
				float thickness = 3 * getResources().getDisplayMetrics().density;
				canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), mPaint);
			}
		}
	}
}
