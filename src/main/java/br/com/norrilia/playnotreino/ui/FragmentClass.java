/*
 * Shows the weekly class schedule as seven swipeable tabs in Monday-first order and opens on
 * today's tab. onCreateView maps the current Calendar weekday to a tab index, builds
 * AdapterViewPagerClassSchedule from the seven titles and binds the pager to SlidingTabLayout. The
 * fragment contributes a sync menu item. Choosing it runs DoGetClassScheduleTask, and when the
 * task calls back the pager adapter is re-set so the pages are recreated while the selected tab is
 * kept.
 */
package br.com.norrilia.playnotreino.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.AdapterViewPagerClassSchedule;
import br.com.norrilia.playnotreino.tasks.DoGetClassScheduleTask;
import br.com.norrilia.playnotreino.thirdparty.CustomViewPager;
import br.com.norrilia.playnotreino.thirdparty.SlidingTabLayout;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.Calendar;

public class FragmentClass extends Fragment {


    private static final String TAG = "FragmentClass";
    /**
     * Single-letter titles in Monday-first order. Their positions line up with the weekday mapping
     * in onCreateView and with the fragVal switch in FragmentClass_schedule.
     */
    private CharSequence Titles[] = {"S", "T", "Q", "Q", "S", "S", "D"};
    /**
     * Passed with Titles to the adapter as the page count.
     */
    int Numboftabs = 7;

    private SlidingTabLayout tabs;
    private AdapterViewPagerClassSchedule adapter;
    private CustomViewPager pager;
    private SharedUtils shared;

    private int mPosition = 0;


    boolean isAttached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UtilLog.LOGD(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_class, container, false);


        int dayOfWeek = AndroidUtils.getCurrentDayOfWeek();

        // Calendar numbers Sunday 1 through Saturday 7, while the tabs start on Monday. So
        // Wednesday (4) maps to index 2 and Sunday (1) to 6. Any value outside 1 to 7 falls back
        // to Monday at 0.
        if (dayOfWeek > 0 && dayOfWeek <= 7) {
            if (dayOfWeek == Calendar.SUNDAY) mPosition = 6;
            if (dayOfWeek == Calendar.MONDAY) mPosition = 0;
            if (dayOfWeek == Calendar.TUESDAY) mPosition = 1;
            if (dayOfWeek == Calendar.WEDNESDAY) mPosition = 2;
            if (dayOfWeek == Calendar.THURSDAY) mPosition = 3;
            if (dayOfWeek == Calendar.FRIDAY) mPosition = 4;
            if (dayOfWeek == Calendar.SATURDAY) mPosition = 5;
        } else {
            mPosition = 0;
        }

        UtilLog.LOGD(TAG, "dayOfWeek:" + dayOfWeek);
        UtilLog.LOGD(TAG, "mPosition:" + mPosition);


        adapter = new AdapterViewPagerClassSchedule(getChildFragmentManager(), Titles, Numboftabs);

        pager = (CustomViewPager) v.findViewById(R.id.pager);
        // The adapter is attached before setCurrentItem, because ViewPager limits the current item
        // to the adapter's page count.
        pager.setAdapter(adapter);

        // SET number of pager current day
        pager.setCurrentItem(mPosition);

        tabs = (SlidingTabLayout) v.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width


        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The primary colour is formatted as hex and parsed back, giving the same
                // indicator colour whatever the tab position.
                return Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
            }

        });


        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);

        shared = new SharedUtils(getActivity());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.LOGD(TAG, "onResume");
        // Declaring the options menu on resume lets onCreateOptionsMenu add the sync item while
        // this fragment is showing.
        setHasOptionsMenu(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UtilLog.LOGD(TAG, "onActivityCreated");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UtilLog.LOGD(TAG, "onViewCreated");
        isAttached = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        UtilLog.LOGD(TAG, "setUserVisibleHint: " + isVisibleToUser);
        // When the fragment becomes hidden, the activity rebuilds its menu; when it becomes
        // visible, the menu is declared again. isAdded keeps both branches from running before the
        // fragment is attached, when getActivity may be null.
        if (!isVisibleToUser && isAdded()) {
            UtilLog.LOGD(TAG, "1");
            getActivity().invalidateOptionsMenu(); // will call onCreateOptionsMenu()
        }


        if (isVisibleToUser && isAdded()) {
            UtilLog.LOGD(TAG, "2");
            setHasOptionsMenu(true);
        }

    }

    /**
     * Does nothing without an activity or without a network. On completion the callback sets the
     * same adapter again, which makes the pager recreate its pages, and then restores the tab the
     * user was on.
     */
    private void getClassSchedule() {
        if (getActivity() != null)
            if (AndroidUtils.isNetworkAvailable(getActivity())) {
                DoGetClassScheduleTask task = new DoGetClassScheduleTask(getActivity(), new DoGetClassScheduleTask.DoGetClassScheduleCallBack() {
                    @Override
                    public void back() {
                        if (adapter != null) {
                            mPosition = pager.getCurrentItem();
                            pager.setAdapter(adapter);
                            pager.setCurrentItem(mPosition);
                        }
                    }
                });

                task.execute();
            }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the sync item is handled here and consumed by returning true; every other item goes
        // to the superclass.
        if (id == R.id.action_sync) {

            UtilLog.LOGD(TAG, "getClassSchedule");
            getClassSchedule();

        } else {
            return super.onOptionsItemSelected(item);
        }


        return true;
    }


}
