/*
 * Binds Day items to the cells of a month grid inflated from item_calendar, showing the day number
 * and coloring the cell from the day's flags. Each bind first resets text and background to the
 * defaults. It then applies the out-of-month, marked, today and selected rules in that order, so a
 * later rule overrides an earlier one. setData swaps the day list, and getCount and getItem return
 * 0 and null when the list is null.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.Day;

import java.util.List;

/**
 * Adaptador do Calendario mensal
 *
 */
public class CalendarAdapter extends BaseAdapter {

    private static final String TAG = "CalendarAdapter";

    private List<Day> eDias;
    private Activity eActivity;
    private LayoutInflater inflater;

    public CalendarAdapter(Activity activity, List<Day> dias) {
        eActivity = activity;
        eDias = dias;
        inflater = (LayoutInflater) eActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<Day> dias) {
        eDias = dias;
    }

    @Override
    public int getCount() {
        return eDias != null ? eDias.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return eDias != null ? eDias.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view = convertView;

        // A new cell is inflated and its layout and text views are cached in a ViewHolder tag;
        // recycled cells reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_calendar, null);
            view.setTag(holder);

            holder.lytCell = (RelativeLayout)view.findViewById(R.id.cell_grif_calendar);
            holder.diaCell = (TextView)view.findViewById(R.id.txt_dia_calendar);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Day item = eDias.get(position);
        holder.diaCell.setText(String.valueOf(item.getDay()));
        // The reset is needed because a recycled cell keeps the colors of the day it showed
        // before; without it, for example, a selected highlight would stay on a plain day.
        holder.diaCell.setTextColor(eActivity.getResources().getColor(R.color.text1));
        holder.lytCell.setBackgroundColor(eActivity.getResources().getColor(R.color.white));

        //Verifica se o dia não é do mes atual
        if (item.getOutMonth()) {
            holder.diaCell.setTextColor(eActivity.getResources().getColor(R.color.text2));
        }

        //Se a data for marcada, ele define com outra cor
        if (item.getMarked()) {
            holder.diaCell.setTextColor(eActivity.getResources().getColor(R.color.white));
            holder.lytCell.setBackgroundColor(eActivity.getResources().getColor(R.color.marked_day));
        }

        //Se a data for hoje, ele define a cor atual do dia
        if (item.getToday()) {
            holder.diaCell.setTextColor(eActivity.getResources().getColor(R.color.white));
            holder.lytCell.setBackgroundColor(eActivity.getResources().getColor(R.color.today_day));
        }

        //Se a data for selecionada, ele define uma cor diferente para aquela data
        if (item.getSelected()) {
            holder.diaCell.setTextColor(eActivity.getResources().getColor(R.color.white));
            holder.lytCell.setBackgroundColor(eActivity.getResources().getColor(R.color.text4));
        }

        return view;
    }

    public static class ViewHolder {
        public TextView diaCell;
        public RelativeLayout lytCell;
    }
}
