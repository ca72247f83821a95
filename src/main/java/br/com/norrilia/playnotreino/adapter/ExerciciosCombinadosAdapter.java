/*
 * List adapter whose rows render themselves: each element implements
 * ExerciciosCombinadosAdapterInterface and supplies its own view type and view. The adapter only
 * forwards by position, passing one shared LayoutInflater, and declares one view type per RowType
 * value.
 */
package br.com.norrilia.playnotreino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ExerciciosCombinadosAdapter extends ArrayAdapter<ExerciciosCombinadosAdapterInterface> {

    public enum RowType {
        LIST_ITEM, HEADER_DESC
    }

    private LayoutInflater inflater;

    public ExerciciosCombinadosAdapter(Context context, List<ExerciciosCombinadosAdapterInterface> objects) {
        // Resource id 0 is passed because getView is overridden, so the built-in text row layout
        // is never used.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The element's type must be a RowType ordinal, which keeps it below getViewTypeCount.
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, convertView);
    }

}
