/*
 * Shows a mixed exercise list in which each row object builds its own view and reports its own
 * view type. The type count equals the number of RowType constants, so every row's getViewType
 * must return a RowType ordinal. That way ListView hands a row only convertViews of its own kind.
 */
package br.com.norrilia.playnotreino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ExerciciosAdapter extends ArrayAdapter<ExerciciosAdapterInterface> {

    public enum RowType{
        LIST_ITEM_DO, LIST_ITEM_DONE, HEADER_ITEM, HEADER_DESC
    }

    private LayoutInflater inflater;

    // ---------------------------------------------------------------------------------------------

    public ExerciciosAdapter(Context context, List<ExerciciosAdapterInterface> rows) {
        // The resource id is 0 because getView is overridden, so ArrayAdapter's default row
        // inflation is never used.
        super(context, 0, rows);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row object itself inflates a new view or fills the recycled convertView.
        return getItem(position).getView(inflater, convertView);
    }
}
