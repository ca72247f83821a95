/*
 * Draws a six-week month grid from the logged-in user's TableHistory rows and lists that month's
 * history below it. updateCalendar is the single rebuild step: it queries the month, marks each
 * cell whose date begins some row's end date, and replaces both adapters. The month buttons and
 * the sync callback all go through it. Tapping an in-month cell replaces only the list with that
 * day's rows and moves the selection highlight, which the next rebuild clears.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.CalendarAdapter;
import br.com.norrilia.playnotreino.adapter.HistSeriesAdapter;
import br.com.norrilia.playnotreino.database.TableHistory;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.Day;
import br.com.norrilia.playnotreino.objects.History;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.tasks.DoUpdateHistoryTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Training history: a month calendar with the days that have history marked, and the history of
 * the month (or of the tapped day) below it.
 */
public class ActivityHistorico extends AppCompatActivity {

    private static final String TAG = ActivityHistorico.class.getSimpleName();

    private GridView grid_calendar;
    private ListView lst_historico;
    private TextView txt_mes;
    private TableHistory tableHistory;
    /**
     * Loaded once in onCreate through the AdminId preference; its server id is the trainee key for
     * every history query.
     */
    private User user;
    /**
     * Kept on day 1, so adding or removing a month never clamps the day, and the grid start is
     * counted back from the first.
     */
    private Calendar month;
    /**
     * Replaced by each updateCalendar call. The grid click handler indexes it by position, so it
     * has to be the list the current CalendarAdapter shows.
     */
    private List<Day> days;
    private CalendarAdapter calendarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico);

        DesignUtils.applyToolbar(this, true, "Histórico");

        tableHistory = new TableHistory(this);
        SharedUtils shared = new SharedUtils(this);
        user = new TableUser(this).getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));

        grid_calendar = (GridView) findViewById(R.id.grid_calendar);
        lst_historico = (ListView) findViewById(R.id.lst_historico);
        txt_mes = (TextView) findViewById(R.id.txt_mes);

        month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);

        findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                updateCalendar();
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                updateCalendar();
            }
        });

        grid_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Day day = days.get(position);
                // Cells that pad the grid from the previous or next month ignore taps.
                if (day.getOutMonth()) return;

                // Only one day is selected at a time. The flags live on the Day objects the
                // adapter draws, so notifyDataSetChanged is enough to repaint.
                for (Day d : days) d.setSelected(false);
                day.setSelected(true);
                calendarAdapter.notifyDataSetChanged();

                // Day months are 1-based, so this rebuilds the same yyyy-MM-dd string that
                // updateCalendar formats. The full day string narrows the query to one day, where
                // the month list uses a yyyy-MM prefix.
                String date = String.format(Locale.US, "%04d-%02d-%02d", day.getYear(), day.getMonth(), day.getDay());
                lst_historico.setAdapter(new HistSeriesAdapter(ActivityHistorico.this, tableHistory.getHistoryByDateAndtraineeId(date, user.getServerid())));
            }
        });

        updateCalendar();
    }

    /**
     * Builds six weeks from the Sunday before the first day of the shown month.
     */
    private void updateCalendar() {
        txt_mes.setText(new SimpleDateFormat("MMMM yyyy", new Locale("pt", "BR")).format(month.getTime()));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The first seven characters of yyyy-MM-dd are yyyy-MM, so the query covers the whole
        // shown month.
        List<History> monthHistory = tableHistory.getHistoryByDateAndtraineeId(format.format(month.getTime()).substring(0, 7), user.getServerid());
        String today = format.format(Calendar.getInstance().getTime());
        UtilLog.LOGD(TAG, "Historico do mes: " + monthHistory.size());

        Calendar c = (Calendar) month.clone();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If the 1st is a Wednesday (4),
        // this steps back 3 days to the Sunday before; a 1st that falls on Sunday stays put.
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        days = new ArrayList<>();
        // The 42 cells make six rows of seven, enough for any month whatever weekday it starts on.
        for (int i = 0; i < 42; i++) {
            String date = format.format(c.getTime());
            boolean marked = false;
            for (History h : monthHistory) {
                // A cell is marked when any row's end date starts with its yyyy-MM-dd, so end
                // dates that carry a time still match.
                if (h.getEndDate().startsWith(date)) marked = true;
            }
            // Calendar months are 0-based, hence the + 1 stored in Day.
            Day day = new Day(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), marked);
            // Comparing only the month field is enough, because the 42 cells span at most three
            // consecutive months.
            day.setOutMonth(c.get(Calendar.MONTH) != month.get(Calendar.MONTH));
            day.setToday(date.equals(today));
            days.add(day);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        calendarAdapter = new CalendarAdapter(this, days);
        grid_calendar.setAdapter(calendarAdapter);
        // Resets the list to the whole month, dropping any day filter left by a previous tap.
        lst_historico.setAdapter(new HistSeriesAdapter(this, monthHistory));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_sync) {
            if (AndroidUtils.isNetworkAvailable(this)) {
                // The callback redraws through updateCalendar, so newly fetched rows show as marks
                // and in the list.
                new DoUpdateHistoryTask(this, user, new DoUpdateHistoryTask.DoUpdateCallBack() {
                    @Override
                    public void back() {
                        updateCalendar();
                    }
                }).execute();
            } else {
                Toast.makeText(this, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
