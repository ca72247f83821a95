/*
 * Contract every exercise-list row meets: report its view type, then build or rebind its view.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ExerciciosAdapterInterface {
    int getViewType();
    View getView(LayoutInflater inflater, View convertView);
}
