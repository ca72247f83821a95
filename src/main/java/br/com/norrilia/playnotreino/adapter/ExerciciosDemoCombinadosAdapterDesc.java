/*
 * Supplies a non-clickable description row for the combined-exercise demo list. It reports the
 * HEADER_DESC view type, so the list adapter only hands it recycled rows of the same kind, and it
 * fills a text view with the name given at construction.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;

public class ExerciciosDemoCombinadosAdapterDesc implements ExerciciosDemoCombinadosAdapterInterface {

    private final String name;

    public ExerciciosDemoCombinadosAdapterDesc(
            String name) {
        this.name = name;
    }


    public int getViewType() {
        return ExerciciosDemoCombinadosAdapter.RowType.HEADER_DESC.ordinal();
    }

    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters come only from the layout
            // file itself.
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
