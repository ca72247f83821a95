/*
 * Header row for the combined-exercises list that shows one text label. It reports the HEADER_DESC
 * type, so the list only recycles views of this same type into it, and a non-null convertView can
 * be refilled directly.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;

public class ExerciciosCombinadosAdapterDesc implements ExerciciosCombinadosAdapterInterface {

    private final String name;

    public ExerciciosCombinadosAdapterDesc(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return ExerciciosCombinadosAdapter.RowType.HEADER_DESC.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            // Inflated with a null root, so layout_ attributes on the layout's root element are
            // not applied against a parent.
            view = inflater.inflate(R.layout.item_exercicios_combinados_seriedesc, null);
        } else {
            view = convertView;
        }

        TextView text = (TextView) view.findViewById(R.id.desc);
        text.setText(name);
        view.setClickable(false);

        return view;
    }

}
