/*
 * Lists the details of an in-app item as a header followed by series rows. Each item reports its
 * RowType ordinal and builds its own view, while this adapter supplies a shared inflater and the
 * type count.
 */
package br.com.norrilia.playnotreino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class InappDetailsAdapter extends ArrayAdapter<InappDetailsAdapterInterface> {

    private LayoutInflater inflater;

    /**
     * The HEADER and LIST_SERIE ordinals are the view type numbers that the row classes return.
     */
    public enum RowType {
        HEADER(),
        LIST_SERIE();
        private RowType() {
        }
    }

    public InappDetailsAdapter(Context context, List<InappDetailsAdapterInterface> rowItems) {
        super(context, 0, rowItems);
        inflater = LayoutInflater.from(context);
    }


    public int getViewTypeCount() {
        return InappDetailsAdapter.RowType.values().length;
    }

    public int getItemViewType(int position) {
        // Matching types keep recycled views within one kind of row.
        return getItem(position).getViewType();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, convertView);
    }


}
