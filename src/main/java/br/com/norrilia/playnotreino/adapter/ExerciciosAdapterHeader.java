/*
 * Renders a section title row in the exercise list. It inflates the separator layout only when no
 * view is passed in for reuse, writes the stored name into it and clears the row's clickable flag.
 * Its view type is the header ordinal, which keeps it apart from exercise rows.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;

public class ExerciciosAdapterHeader implements ExerciciosAdapterInterface {

    private final String name;

    public ExerciciosAdapterHeader(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return ExerciciosAdapter.RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_exercicios_separator, null);
        }

        TextView txtSeparator = (TextView) convertView.findViewById(R.id.separator);
        txtSeparator.setText(name);

        convertView.setClickable(false);
        return convertView;
    }
}
