/*
 * List adapter for the demo exercises screen whose rows render themselves. Each element implements
 * ExerciciosDemoAdapterInterface, and the adapter forwards getItemViewType and getView to the
 * element at that position, sharing one LayoutInflater. The declared view-type count equals the
 * number of RowType values.
 */
package br.com.norrilia.playnotreino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.List;

public class ExerciciosDemoAdapter extends ArrayAdapter<ExerciciosDemoAdapterInterface> {

    public enum RowType {
        /**
         * Ordinals 0 to 2; every row's getViewType must return one of these to stay below
         * getViewTypeCount.
         */
        LIST_ITEM_DO, HEADER_ITEM, HEADER_DESC
    }

    private LayoutInflater inflater;

    public ExerciciosDemoAdapter(Context context, List<ExerciciosDemoAdapterInterface> objects) {
        // Resource id 0 is given because the overridden getView never uses the default text
        // layout.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        UtilLog.LOGD("ExerciciosDemoAdapter","getViewTypeCount");
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, convertView);
    }

}
