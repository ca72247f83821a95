/*
 * Header row for the demo list that shows a single text label under the HEADER_DESC type. Since
 * the list recycles only views of the same type into it, any convertView it receives can be
 * refilled directly.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;

public class ExerciciosDemoAdapterDesc implements ExerciciosDemoAdapterInterface {

    private final String name;

    public ExerciciosDemoAdapterDesc(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return ExerciciosDemoAdapter.RowType.HEADER_DESC.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            // Inflated with a null root, so layout_ attributes on the layout's root element are
            // not applied against a parent.
            view = inflater.inflate(R.layout.item_exercicios_demodesc, null);
        } else {
            view = convertView;
        }

        TextView text = (TextView) view.findViewById(R.id.desc);
        // Text is set on both fresh and recycled views, so an earlier header's label never
        // remains.
        text.setText(name);
        view.setClickable(false);

        return view;
    }

}
