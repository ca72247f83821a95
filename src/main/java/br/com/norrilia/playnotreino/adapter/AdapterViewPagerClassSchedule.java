/*
 * Supplies a view pager with schedule pages, one FragmentClass_schedule per position 0 to 6, all
 * created up front in the constructor. getItem hands the pager the pre-built fragment for a
 * position after calling init with that position. Titles and the page count come from the caller.
 * getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the pager drops every page
 * and asks getItem again.
 */
package br.com.norrilia.playnotreino.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.norrilia.playnotreino.ui.FragmentClass_schedule;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class AdapterViewPagerClassSchedule extends FragmentStatePagerAdapter {

	private static final String TAG = "AdapterViewPagerClassSch";

	FragmentClass_schedule fragment0;
	FragmentClass_schedule fragment1;
	FragmentClass_schedule fragment2;
	FragmentClass_schedule fragment3;
	FragmentClass_schedule fragment4;
	FragmentClass_schedule fragment5;
	FragmentClass_schedule fragment6;

	/**
	 * getPageTitle indexes this array by position, so it needs at least NumbOfTabs entries.
	 */
	CharSequence Titles[];
	int NumbOfTabs;

	public AdapterViewPagerClassSchedule(FragmentManager fm, CharSequence mTitles[], int numbOfTabs) {
		super(fm);
		UtilLog.LOGD(TAG, "AdapterViewPagerClassSchedule");
		Titles = mTitles;
		NumbOfTabs = numbOfTabs;

		fragment0 = new FragmentClass_schedule();
		fragment1 = new FragmentClass_schedule();
		fragment2 = new FragmentClass_schedule();
		fragment3 = new FragmentClass_schedule();
		fragment4 = new FragmentClass_schedule();
		fragment5 = new FragmentClass_schedule();
		fragment6 = new FragmentClass_schedule();
	}

	@Override
	public Fragment getItem(int position) {
		UtilLog.LOGD(TAG, "getItem position: " + position);


		// Each case returns whatever init returns for that position's fragment; positions above 6
		// fall through to null, so a tab count of up to 7 has a fragment for every page.
		switch(position){

			case 0 :

				return fragment0.init(position);

			case 1 :

				return fragment1.init(position);
			case 2 :

				return fragment2.init(position);

			case 3 :

				return fragment3.init(position);

			case 4 :

				return fragment4.init(position);

			case 5 :

				return fragment5.init(position);

			case 6 :

				return fragment6.init(position);

		}

		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged
		// instead of keeping the existing ones.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Titles[position];
	}

	// This method return the Number of tabs for the tabs Strip

	@Override
	public int getCount() {
		return NumbOfTabs;
	}
}
