/*
 * Contract for each row of ExerciciosCombinadosAdapter: getViewType must return a RowType ordinal,
 * and getView builds a new row view or refills the given one.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ExerciciosCombinadosAdapterInterface {

    public int getViewType();

    public View getView(LayoutInflater inflater, View convertView);

}
