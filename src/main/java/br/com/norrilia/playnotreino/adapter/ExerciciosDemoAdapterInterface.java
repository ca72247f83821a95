/*
 * Contract for each row of ExerciciosDemoAdapter: getViewType must return an
 * ExerciciosDemoAdapter.RowType ordinal, and getView builds a new row view or refills the given
 * one.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ExerciciosDemoAdapterInterface {

    public int getViewType();

    public View getView(LayoutInflater inflater, View convertView);

}
