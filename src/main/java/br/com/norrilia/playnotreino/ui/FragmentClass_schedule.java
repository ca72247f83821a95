/*
 * Lists the classes of one weekday in a ListView, with a placeholder view for a day that has none.
 * init stores the tab index as the "val" argument and onCreate reads it back. onResume turns the
 * index into a weekday code, loads that day's rows from TableClassSchedule and fills or refreshes
 * the adapter. Tapping a row opens ActivityClassscheduleMais with that row's id, and showContent
 * switches between the list and the placeholder.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.ClassScheduleAdapter;
import br.com.norrilia.playnotreino.database.TableClassSchedule;
import br.com.norrilia.playnotreino.objects.ClassSchedule;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.List;

public class FragmentClass_schedule extends Fragment  {

    private static final String TAG = "FragmentClass_schedule";

    private int fragVal;

    private ClassScheduleAdapter mAdapter;
    private ListView lstvClassSchedule;
    private List<ClassSchedule> classschedules;
    private LinearLayout without;

    /**
     * The tab index travels in the arguments bundle, which the framework keeps when it recreates
     * the fragment, so the index survives recreation.
     */
    public static FragmentClass_schedule init(int val) {
        UtilLog.LOGD(TAG, "init");
        FragmentClass_schedule fragment = new FragmentClass_schedule();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("val", val);
        UtilLog.LOGD(TAG, "val:" + val);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Retrieving this instance's number from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLog.LOGD(TAG, "onCreate");
        // Without arguments the index defaults to 1, which the switch in onResume maps to the
        // Tuesday code.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;

    }

    /**
     * Inflates the class list and the view shown when there are no classes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UtilLog.LOGD(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_classschedule, container, false);
        lstvClassSchedule = (ListView) v.findViewById(R.id.lst_class);
        without = (LinearLayout) v.findViewById(R.id.without_class);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();


        UtilLog.LOGD(TAG, "OnResume");

        String dayWeek = "";

        // Index 0 is Monday, matching the Monday-first tabs, while the stored codes follow
        // Calendar numbering with Sunday as "1". For example, index 2 (Wednesday) queries code
        // "4".
        switch (fragVal) {

            case 0:
                dayWeek =  WEEKDAY_SEGUNDA;
                break;
            case 1:
                dayWeek =  WEEKDAY_TERCA;
                break;
            case 2:
                dayWeek = WEEKDAY_QUARTA;
                break;
            case 3:
                dayWeek = WEEKDAY_QUINTA;
                break;
            case 4:
                dayWeek = WEEKDAY_SEXTA;
                break;
            case 5:
                dayWeek = WEEKDAY_SABADO;
                break;
            case 6:
                dayWeek = WEEKDAY_DOMINGO;
                break;

        }

        TableClassSchedule tableClassSchedule = new TableClassSchedule(this.getActivity());
        // The rows are reloaded on every resume, so coming back from another screen shows what the
        // table holds now.
        classschedules = tableClassSchedule.getAllClassScheduleByWeekday(dayWeek);


        // The adapter is created only the first time; later resumes hand it the new list and
        // notify it instead of replacing it.
        if (lstvClassSchedule.getAdapter() == null) {
            mAdapter = new ClassScheduleAdapter(this.getActivity(), classschedules);
            lstvClassSchedule.setAdapter(mAdapter);
        } else
            // just update listview data instead of creating new object and reset the adapter
        {
            mAdapter.setData(classschedules);
            mAdapter.notifyDataSetChanged();
        }


        // The listener is set again on each resume, replacing the previous one. The clicked item
        // is read from the adapter at its position, and its id is sent as the "idclass" extra.
        lstvClassSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UtilLog.LOGD(TAG, "Click: " + position);

                ClassSchedule c = (ClassSchedule) parent.getAdapter().getItem(position);

                Intent i = new Intent(getActivity(), ActivityClassscheduleMais.class);
                i.putExtra("idclass", c.get_id());
                startActivity(i);

            }

        });


        // show count
        showContent(classschedules.size());


    }


    /**
     * A size of zero or less shows the placeholder and hides the list; any positive size does the
     * reverse.
     */
    public void showContent(int size) {
        if (size <= 0) {
            // show no data
            without.setVisibility(View.VISIBLE);
            lstvClassSchedule.setVisibility(View.GONE);
        } else {
            lstvClassSchedule.setVisibility(View.VISIBLE);
            without.setVisibility(View.GONE);
        }
    }


    /**
     * Weekday codes passed to getAllClassScheduleByWeekday, numbered like Calendar with Sunday
     * first.
     */
    public static final String WEEKDAY_DOMINGO = "1";
    public static final String WEEKDAY_SEGUNDA = "2";
    public static final String WEEKDAY_TERCA = "3";
    public static final String WEEKDAY_QUARTA = "4";
    public static final String WEEKDAY_QUINTA = "5";
    public static final String WEEKDAY_SEXTA = "6";
    public static final String WEEKDAY_SABADO = "7";


}
