/*
 * Lists in-app store rows of mixed kinds. Each item is an InappAdapterInterface that reports its
 * RowType ordinal and builds its own view; this adapter only forwards to it with a shared
 * inflater.
 */
package br.com.norrilia.playnotreino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class InappAdapter extends ArrayAdapter<InappAdapterInterface> {

    private LayoutInflater inflater;

    /**
     * The ordinals are the view type numbers, so the count of values must cover every type an item
     * returns.
     */
    public enum RowType {
        LIST_PURCHASE(),
        LIST_TRAINING(),
        HEADER();

        private RowType() {
        }
    }

    public InappAdapter(Context context, List<InappAdapterInterface> rowItems) {
        super(context, 0, rowItems);

        inflater = LayoutInflater.from(context);
    }

    public int getViewTypeCount() {
        return InappAdapter.RowType.values().length;
    }

    public int getItemViewType(int position) {
        // Android only recycles views between positions of equal type, so a header never receives
        // a purchase row's view.
        return getItem(position).getViewType();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, convertView);
    }
}
